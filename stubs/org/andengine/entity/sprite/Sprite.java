// Stand-in for AndEngine's Sprite: sized by its region (the image asset) unless given; flipping mirrors only the image.
package org.andengine.entity.sprite;

import org.andengine.entity.shape.RectangularShape;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Sprite extends RectangularShape {
    protected final ITextureRegion mTextureRegion;
    protected boolean mFlippedHorizontal;

    public Sprite(final float pX, final float pY, final ITextureRegion pTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
        this(pX, pY, pTextureRegion.getWidth(), pTextureRegion.getHeight(), pTextureRegion, pVertexBufferObjectManager);
    }

    public Sprite(final float pX, final float pY, final float pWidth, final float pHeight, final ITextureRegion pTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pWidth, pHeight, pVertexBufferObjectManager);
        mTextureRegion = pTextureRegion;
    }

    public ITextureRegion getTextureRegion() { return mTextureRegion; }
    public boolean isFlippedHorizontal() { return mFlippedHorizontal; }
    /**
     * Only stores the flag here; AndEngine's Sprite also recomputes its texture coordinates, so
     * the image is drawn mirrored.
     */
    public void setFlippedHorizontal(final boolean pFlippedHorizontal) { mFlippedHorizontal = pFlippedHorizontal; }
}
