// Stand-in for AndEngine's Font: no glyphs; keeps its asset path and size (the line height).
package org.andengine.opengl.font;

import org.andengine.opengl.texture.ITexture;

public class Font implements IFont {
    private final ITexture mTexture;
    private final String mAssetPath;
    private final float mSize;

    Font(final ITexture pTexture, final String pAssetPath, final float pSize) {
        mTexture = pTexture;
        mAssetPath = pAssetPath;
        mSize = pSize;
    }

    public ITexture getTexture() { return mTexture; }
    /**
     * Returns the size; AndEngine computes line height from font metrics.
     */
    @Override public float getLineHeight() { return mSize; }
    @Override public void load() { mTexture.load(); }
    @Override public void unload() { mTexture.unload(); }

    @Override
    public String toString() {
        return mAssetPath;
    }
}
