// Stand-in for AndEngine's TMXLoader: parses the map XML from the assets (base64+zlib/gzip or XML layer data); missing or malformed throws TMXLoadException.
package org.andengine.extension.tmx;

import android.content.res.AssetManager;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.andengine.extension.tmx.util.exception.TMXLoadException;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class TMXLoader {
    private final AssetManager mAssetManager;
    private final TextureManager mTextureManager;
    private final TextureOptions mTextureOptions;
    private final ITMXTilePropertiesListener mTMXTilePropertyListener;

    public TMXLoader(final AssetManager pAssetManager, final TextureManager pTextureManager, final TextureOptions pTextureOptions, final VertexBufferObjectManager pVertexBufferObjectManager, final ITMXTilePropertiesListener pTMXTilePropertyListener) {
        mAssetManager = pAssetManager;
        mTextureManager = pTextureManager;
        mTextureOptions = pTextureOptions;
        mTMXTilePropertyListener = pTMXTilePropertyListener;
    }

    public TMXTiledMap loadFromAsset(final String pAssetPath) throws TMXLoadException {
        final InputStream in;
        try {
            in = mAssetManager.open(pAssetPath);
        } catch (final IOException e) {
            throw new TMXLoadException("Could not load TMXTiledMap from asset: " + pAssetPath, e);
        }
        try {
            return load(in);
        } finally {
            try {
                in.close();
            } catch (final IOException e) {
                // closing an asset stream does not fail
            }
        }
    }

    public TMXTiledMap load(final InputStream pInputStream) throws TMXLoadException {
        try {
            return parse(XMLInputFactory.newDefaultFactory().createXMLStreamReader(pInputStream));
        } catch (final XMLStreamException | IOException | RuntimeException e) {
            throw new TMXLoadException("Malformed TMX: " + e.getMessage(), e);
        }
    }

    private TMXTiledMap parse(final XMLStreamReader r) throws XMLStreamException, IOException {
        TMXTiledMap map = null;
        TMXTileSet tileSet = null;
        TMXLayer layer = null;
        TMXObjectGroup group = null;
        TMXObject object = null;
        int tileSetTileID = -1;
        String encoding = null, compression = null;
        StringBuilder data = null;
        final ArrayList<Integer> xmlGlobalTileIDs = new ArrayList<Integer>();
        while (r.hasNext()) {
            final int event = r.next();
            if (event == XMLStreamConstants.START_ELEMENT) {
                final String tag = r.getLocalName();
                if (tag.equals("map")) {
                    // The orientation attribute is not read, so any map loads as a plain grid,
                    // whereas AndEngine's map throws IllegalArgumentException for an orientation
                    // other than orthogonal.
                    map = new TMXTiledMap(intAttribute(r, "width"), intAttribute(r, "height"), intAttribute(r, "tilewidth"), intAttribute(r, "tileheight"));
                } else if (tag.equals("tileset")) {
                    // Only firstgid is read, so a tileset kept in a separate file (source
                    // attribute) gets no image size or tile properties here, whereas AndEngine
                    // loads that file as well.
                    tileSet = new TMXTileSet(intAttribute(r, "firstgid"), mTextureManager, mTextureOptions);
                    map.getTMXTileSets().add(tileSet);
                } else if (tag.equals("image") && tileSet != null) {
                    // Only the image size is kept; no texture is loaded from the image source,
                    // unlike AndEngine, which loads it into a texture with the given options.
                    tileSet.setImageSize(intAttribute(r, "width"), intAttribute(r, "height"));
                } else if (tag.equals("tile") && data != null) {
                    final String gid = r.getAttributeValue(null, "gid");
                    xmlGlobalTileIDs.add(gid == null ? 0 : (int) (Long.parseLong(gid) & 0x1FFFFFFF));
                } else if (tag.equals("tile") && tileSet != null) {
                    tileSetTileID = intAttribute(r, "id");
                } else if (tag.equals("layer")) {
                    layer = new TMXLayer(map, r.getAttributeValue(null, "name"), intAttribute(r, "width"), intAttribute(r, "height"));
                    map.getTMXLayers().add(layer);
                    map.attachChild(layer);
                } else if (tag.equals("data")) {
                    encoding = r.getAttributeValue(null, "encoding");
                    compression = r.getAttributeValue(null, "compression");
                    data = new StringBuilder();
                    xmlGlobalTileIDs.clear();
                } else if (tag.equals("objectgroup")) {
                    group = new TMXObjectGroup(r.getAttributeValue(null, "name"));
                    map.getTMXObjectGroups().add(group);
                } else if (tag.equals("object")) {
                    object = new TMXObject(intAttribute(r, "x"), intAttribute(r, "y"), intAttribute(r, "width"), intAttribute(r, "height"));
                    group.getTMXObjects().add(object);
                } else if (tag.equals("property")) {
                    final String name = r.getAttributeValue(null, "name");
                    String value = r.getAttributeValue(null, "value");
                    if (value == null) value = r.getElementText();
                    if (object != null) {
                        object.getTMXObjectProperties().add(new TMXObjectProperty(name, value));
                    } else if (tileSet != null && tileSetTileID >= 0) {
                        final int globalTileID = tileSet.getFirstGlobalTileID() + tileSetTileID;
                        TMXProperties<TMXTileProperty> properties = map.mTMXTileProperties.get(globalTileID);
                        if (properties == null) {
                            properties = new TMXProperties<TMXTileProperty>();
                            map.mTMXTileProperties.put(globalTileID, properties);
                        }
                        properties.add(new TMXTileProperty(name, value));
                    }
                }
            } else if ((event == XMLStreamConstants.CHARACTERS || event == XMLStreamConstants.CDATA) && data != null) {
                data.append(r.getText());
            } else if (event == XMLStreamConstants.END_ELEMENT) {
                final String tag = r.getLocalName();
                if (tag.equals("data")) {
                    fillLayer(map, layer, encoding == null ? null : decode(data.toString(), encoding, compression), xmlGlobalTileIDs);
                    data = null;
                } else if (tag.equals("tile") && data == null) {
                    tileSetTileID = -1;
                } else if (tag.equals("tileset")) {
                    tileSet = null;
                } else if (tag.equals("layer")) {
                    layer = null;
                } else if (tag.equals("objectgroup")) {
                    group = null;
                } else if (tag.equals("object")) {
                    object = null;
                }
            }
        }
        if (map == null) throw new IOException("No <map> element");
        return map;
    }

    private static int intAttribute(final XMLStreamReader r, final String pName) {
        final String value = r.getAttributeValue(null, pName);
        return value == null ? 0 : Integer.parseInt(value);
    }

    private static int[] decode(final String pData, final String pEncoding, final String pCompression) throws IOException {
        if (!pEncoding.equals("base64")) {
            throw new IllegalArgumentException("Supplied encoding '" + pEncoding + "' is not supported yet.");
        }
        InputStream in = new ByteArrayInputStream(Base64.getMimeDecoder().decode(pData.trim()));
        if ("zlib".equals(pCompression)) {
            in = new InflaterInputStream(in);
        } else if ("gzip".equals(pCompression)) {
            in = new GZIPInputStream(in);
        } else if (pCompression != null) {
            throw new IllegalArgumentException("Supplied compression '" + pCompression + "' is not supported yet.");
        }
        final DataInputStream dataIn = new DataInputStream(in);
        final ArrayList<Integer> ids = new ArrayList<Integer>();
        final byte[] bytes = new byte[4];
        while (true) {
            final int read = dataIn.read(bytes, 0, 1);
            if (read < 0) break;
            dataIn.readFully(bytes, 1, 3);
            ids.add(((bytes[0] & 0xFF) | (bytes[1] & 0xFF) << 8 | (bytes[2] & 0xFF) << 16 | (bytes[3] & 0xFF) << 24) & 0x1FFFFFFF);
        }
        final int[] result = new int[ids.size()];
        for (int i = 0; i < result.length; i++) result[i] = ids.get(i);
        return result;
    }

    private void fillLayer(final TMXTiledMap pMap, final TMXLayer pLayer, final int[] pDecoded, final ArrayList<Integer> pXmlIDs) {
        final int columns = pLayer.getTileColumns(), count = columns * pLayer.getTileRows();
        final int available = pDecoded != null ? pDecoded.length : pXmlIDs.size();
        if (available < count) throw new IllegalArgumentException("Layer '" + pLayer.getName() + "' has " + available + " of " + count + " tiles");
        for (int i = 0; i < count; i++) {
            final int globalTileID = pDecoded != null ? pDecoded[i] : pXmlIDs.get(i);
            final TMXTile tile = new TMXTile(globalTileID, i % columns, i / columns);
            pLayer.mTMXTiles[i / columns][i % columns] = tile;
            final TMXProperties<TMXTileProperty> properties = pMap.mTMXTileProperties.get(globalTileID);
            if (properties != null && mTMXTilePropertyListener != null) {
                mTMXTilePropertyListener.onTMXTileWithPropertiesCreated(pMap, pLayer, tile, properties);
            }
        }
    }

    public interface ITMXTilePropertiesListener {
        void onTMXTileWithPropertiesCreated(TMXTiledMap pTMXTiledMap, TMXLayer pTMXLayer, TMXTile pTMXTile, TMXProperties<TMXTileProperty> pTMXTileProperties);
    }
}
