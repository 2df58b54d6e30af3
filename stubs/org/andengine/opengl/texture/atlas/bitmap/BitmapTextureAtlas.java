// Stand-in for AndEngine's BitmapTextureAtlas: no GL; remembers its size and regions.
package org.andengine.opengl.texture.atlas.bitmap;

import java.util.ArrayList;

import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.region.ITextureRegion;

public class BitmapTextureAtlas implements ITexture {
    private final int mWidth, mHeight;
    private boolean mLoaded;
    final ArrayList<ITextureRegion> mRegions = new ArrayList<ITextureRegion>();

    public BitmapTextureAtlas(final TextureManager pTextureManager, final int pWidth, final int pHeight, final TextureOptions pTextureOptions) {
        mWidth = pWidth;
        mHeight = pHeight;
    }

    @Override public int getWidth() { return mWidth; }
    @Override public int getHeight() { return mHeight; }
    /**
     * Only sets a flag; AndEngine hands the texture to the TextureManager to upload to the GPU.
     */
    @Override public void load() { mLoaded = true; }
    @Override public void unload() { mLoaded = false; }
    @Override public boolean isLoadedToHardware() { return mLoaded; }
    public void clearTextureAtlasSources() { mRegions.clear(); }
}
