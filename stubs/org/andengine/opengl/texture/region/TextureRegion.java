// Stand-in for AndEngine's TextureRegion: a size on a texture; toString() is the asset path the frame print shows.
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;

public class TextureRegion implements ITextureRegion {
    protected final ITexture mTexture;
    protected float mTextureWidth, mTextureHeight;
    protected final String mAssetPath;

    /**
     * Drops the texture x and y, which AndEngine keeps for UV mapping; only the size and asset
     * path are stored.
     */
    public TextureRegion(final ITexture pTexture, final float pTextureX, final float pTextureY, final float pTextureWidth, final float pTextureHeight, final String pAssetPath) {
        mTexture = pTexture;
        mTextureWidth = pTextureWidth;
        mTextureHeight = pTextureHeight;
        mAssetPath = pAssetPath;
    }

    @Override public float getWidth() { return mTextureWidth; }
    @Override public float getHeight() { return mTextureHeight; }
    @Override public ITexture getTexture() { return mTexture; }

    @Override
    public void setTextureSize(final float pTextureWidth, final float pTextureHeight) {
        mTextureWidth = pTextureWidth;
        mTextureHeight = pTextureHeight;
    }

    @Override
    public String toString() {
        return String.valueOf(mAssetPath);
    }
}
