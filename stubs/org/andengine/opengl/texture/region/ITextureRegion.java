// Stand-in for AndEngine's ITextureRegion.
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;

public interface ITextureRegion {
    float getWidth();

    float getHeight();

    void setTextureSize(float pTextureWidth, float pTextureHeight);

    ITexture getTexture();
}
