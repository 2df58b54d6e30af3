// Stand-in for AndEngine's StrokeFont: a Font with a stroke that is never drawn.
package org.andengine.opengl.font;

import org.andengine.opengl.texture.ITexture;

public class StrokeFont extends Font {
    StrokeFont(final ITexture pTexture, final String pAssetPath, final float pSize) {
        super(pTexture, pAssetPath, pSize);
    }
}
