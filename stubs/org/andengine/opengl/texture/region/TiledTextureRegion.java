// Stand-in for AndEngine's TiledTextureRegion: an image cut into columns x rows equal tiles; width and height are one tile's.
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;

public class TiledTextureRegion extends TextureRegion implements ITiledTextureRegion {
    private final int mTileColumns, mTileRows;
    private int mCurrentTileIndex;

    public TiledTextureRegion(final ITexture pTexture, final float pImageWidth, final float pImageHeight, final int pTileColumns, final int pTileRows, final String pAssetPath) {
        super(pTexture, 0, 0, pImageWidth / pTileColumns, pImageHeight / pTileRows, pAssetPath);
        mTileColumns = pTileColumns;
        mTileRows = pTileRows;
    }

    @Override public int getTileCount() { return mTileColumns * mTileRows; }
    @Override public int getCurrentTileIndex() { return mCurrentTileIndex; }
    @Override public void setCurrentTileIndex(final int pCurrentTileIndex) { mCurrentTileIndex = pCurrentTileIndex; }
}
