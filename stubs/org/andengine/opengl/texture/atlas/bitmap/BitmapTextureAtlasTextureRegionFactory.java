// Stand-in for AndEngine's BitmapTextureAtlasTextureRegionFactory: region size from the PNG header (IHDR); tile = size / columns, rows.
package org.andengine.opengl.texture.atlas.bitmap;

import android.content.Context;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.util.debug.Debug;

public class BitmapTextureAtlasTextureRegionFactory {
    private static String sAssetBasePath = "";

    public static void setAssetBasePath(final String pAssetBasePath) {
        sAssetBasePath = pAssetBasePath;
    }

    public static TextureRegion createFromAsset(final BitmapTextureAtlas pBitmapTextureAtlas, final Context pContext, final String pAssetPath, final int pTextureX, final int pTextureY) {
        final String path = sAssetBasePath + pAssetPath;
        final int[] size = readImageSize(pContext, path);
        final TextureRegion region = new TextureRegion(pBitmapTextureAtlas, pTextureX, pTextureY, size[0], size[1], path);
        pBitmapTextureAtlas.mRegions.add(region);
        return region;
    }

    public static TextureRegion createFromAsset(final BuildableBitmapTextureAtlas pBuildableBitmapTextureAtlas, final Context pContext, final String pAssetPath) {
        return createFromAsset(pBuildableBitmapTextureAtlas, pContext, pAssetPath, 0, 0);
    }

    public static TiledTextureRegion createTiledFromAsset(final BuildableBitmapTextureAtlas pBuildableBitmapTextureAtlas, final Context pContext, final String pAssetPath, final int pTileColumns, final int pTileRows) {
        final String path = sAssetBasePath + pAssetPath;
        final int[] size = readImageSize(pContext, path);
        final TiledTextureRegion region = new TiledTextureRegion(pBuildableBitmapTextureAtlas, size[0], size[1], pTileColumns, pTileRows, path);
        pBuildableBitmapTextureAtlas.mRegions.add(region);
        return region;
    }

    /**
     * Takes width and height from the PNG header, big-endian at bytes 16 and 20, without decoding
     * the image; any other format, even one Android's BitmapFactory can decode, logs an error and
     * gives 0x0.
     */
    static int[] readImageSize(final Context pContext, final String pAssetPath) {
        try {
            final InputStream in = pContext.getAssets().open(pAssetPath);
            try {
                final byte[] header = new byte[24];
                new DataInputStream(in).readFully(header);
                if ((header[0] & 0xFF) != 0x89 || header[1] != 'P' || header[2] != 'N' || header[3] != 'G') {
                    throw new IOException("Not a PNG image");
                }
                return new int[] {readInt(header, 16), readInt(header, 20)};
            } finally {
                in.close();
            }
        } catch (final IOException e) {
            Debug.e("Failed loading Bitmap in AssetBitmapTextureAtlasSource. AssetPath: " + pAssetPath, e);
            return new int[] {0, 0};
        }
    }

    private static int readInt(final byte[] pBytes, final int pOffset) {
        return ((pBytes[pOffset] & 0xFF) << 24) | ((pBytes[pOffset + 1] & 0xFF) << 16) | ((pBytes[pOffset + 2] & 0xFF) << 8) | (pBytes[pOffset + 3] & 0xFF);
    }
}
