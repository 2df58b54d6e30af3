// Stand-in for AndEngine's TMXTileSet: the image is not opened; the texture is a plain atlas of the stated size.
package org.andengine.extension.tmx;

import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

public class TMXTileSet {
    private final int mFirstGlobalTileID;
    private final TextureManager mTextureManager;
    private final TextureOptions mTextureOptions;
    private ITexture mTexture;

    public TMXTileSet(final int pFirstGlobalTileID, final TextureManager pTextureManager, final TextureOptions pTextureOptions) {
        mFirstGlobalTileID = pFirstGlobalTileID;
        mTextureManager = pTextureManager;
        mTextureOptions = pTextureOptions;
        // Starts as a 0x0 atlas and reads no image, unlike AndEngine, which builds the texture
        // from the tileset image.
        mTexture = new BitmapTextureAtlas(pTextureManager, 0, 0, pTextureOptions);
    }

    void setImageSize(final int pWidth, final int pHeight) {
        mTexture = new BitmapTextureAtlas(mTextureManager, pWidth, pHeight, mTextureOptions);
    }

    public int getFirstGlobalTileID() { return mFirstGlobalTileID; }
    public ITexture getTexture() { return mTexture; }
}
