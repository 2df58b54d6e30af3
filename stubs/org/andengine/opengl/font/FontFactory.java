// Stand-in for AndEngine's FontFactory: opens the font asset (a missing one throws, as Typeface.createFromAsset does); builds no glyphs.
package org.andengine.opengl.font;

import android.content.res.AssetManager;

import java.io.IOException;

import org.andengine.opengl.texture.ITexture;

public class FontFactory {
    private static String sAssetBasePath = "";

    public static void setAssetBasePath(final String pAssetBasePath) {
        sAssetBasePath = pAssetBasePath;
    }

    /**
     * Ignores the manager, anti-alias and color arguments and builds no glyphs, which AndEngine
     * renders from the typeface; it only checks that the asset opens.
     */
    public static Font createFromAsset(final FontManager pFontManager, final ITexture pTexture, final AssetManager pAssetManager, final String pAssetPath, final float pSize, final boolean pAntiAlias, final int pColor) {
        return new Font(pTexture, openAsset(pAssetManager, pAssetPath), pSize);
    }

    public static StrokeFont createStrokeFromAsset(final FontManager pFontManager, final ITexture pTexture, final AssetManager pAssetManager, final String pAssetPath, final float pSize, final boolean pAntiAlias,
            final int pColor, final float pStrokeWidth, final int pStrokeColor) {
        return new StrokeFont(pTexture, openAsset(pAssetManager, pAssetPath), pSize);
    }

    private static String openAsset(final AssetManager pAssetManager, final String pAssetPath) {
        final String path = sAssetBasePath + pAssetPath;
        try {
            pAssetManager.open(path).close();
        } catch (final IOException e) {
            throw new RuntimeException("Font asset not found " + path, e);
        }
        return path;
    }
}
