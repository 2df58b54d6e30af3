// Stand-in for AndEngine's TMXLayer: an entity holding the layer's tiles (never drawn).
package org.andengine.extension.tmx;

import org.andengine.entity.Entity;

public class TMXLayer extends Entity {
    private final String mName;
    final TMXTile[][] mTMXTiles;

    public TMXLayer(final TMXTiledMap pTMXTiledMap, final String pName, final int pTileColumns, final int pTileRows) {
        mName = pName;
        mTMXTiles = new TMXTile[pTileRows][pTileColumns];
    }

    public String getName() { return mName; }
    /**
     * With no rows this throws, unlike AndEngine's TMXLayer, which keeps its own column count.
     */
    public int getTileColumns() { return mTMXTiles[0].length; }
    public int getTileRows() { return mTMXTiles.length; }
}
