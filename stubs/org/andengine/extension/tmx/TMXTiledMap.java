// Stand-in for AndEngine's TMXTiledMap: an attachable entity holding tilesets, layers and object groups in file order; tiles are not drawn.
package org.andengine.extension.tmx;

import java.util.ArrayList;
import java.util.HashMap;

import org.andengine.entity.Entity;

public class TMXTiledMap extends Entity {
    private final int mTileColumns, mTileRows, mTileWidth, mTileHeight;
    private final ArrayList<TMXTileSet> mTMXTileSets = new ArrayList<TMXTileSet>();
    private final ArrayList<TMXLayer> mTMXLayers = new ArrayList<TMXLayer>();
    private final ArrayList<TMXObjectGroup> mTMXObjectGroups = new ArrayList<TMXObjectGroup>();
    final HashMap<Integer, TMXProperties<TMXTileProperty>> mTMXTileProperties = new HashMap<Integer, TMXProperties<TMXTileProperty>>();

    public TMXTiledMap(final int pTileColumns, final int pTileRows, final int pTileWidth, final int pTileHeight) {
        super(0, 0, pTileColumns * pTileWidth, pTileRows * pTileHeight);
        mTileColumns = pTileColumns;
        mTileRows = pTileRows;
        mTileWidth = pTileWidth;
        mTileHeight = pTileHeight;
    }

    public int getTileColumns() { return mTileColumns; }
    public int getTileRows() { return mTileRows; }
    public int getTileWidth() { return mTileWidth; }
    public int getTileHeight() { return mTileHeight; }
    public ArrayList<TMXTileSet> getTMXTileSets() { return mTMXTileSets; }
    public ArrayList<TMXLayer> getTMXLayers() { return mTMXLayers; }
    public ArrayList<TMXObjectGroup> getTMXObjectGroups() { return mTMXObjectGroups; }
}
