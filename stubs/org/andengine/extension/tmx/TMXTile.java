// Stand-in for AndEngine's TMXTile: a global tile id at a column and row (row 0 at the top).
package org.andengine.extension.tmx;

public class TMXTile {
    private final int mGlobalTileID, mTileColumn, mTileRow;

    public TMXTile(final int pGlobalTileID, final int pTileColumn, final int pTileRow) {
        mGlobalTileID = pGlobalTileID;
        mTileColumn = pTileColumn;
        mTileRow = pTileRow;
    }

}
