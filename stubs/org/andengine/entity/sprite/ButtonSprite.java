// Stand-in for AndEngine's ButtonSprite: tile 1 while pressed, tile 0 otherwise; a release inside after a press is a click.
package org.andengine.entity.sprite;

import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class ButtonSprite extends TiledSprite {
    private boolean mPressed;
    private final OnClickListener mOnClickListener;

    public ButtonSprite(final float pX, final float pY, final ITiledTextureRegion pTiledTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
        this(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager, null);
    }

    public ButtonSprite(final float pX, final float pY, final ITiledTextureRegion pTiledTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager, final OnClickListener pOnClickListener) {
        super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
        mOnClickListener = pOnClickListener;
    }

    @Override
    public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
        // The stub has no disabled state. AndEngine's ButtonSprite shows tile 2 and takes no
        // presses while disabled, but here only tiles 0 and 1 are used.
        if (pSceneTouchEvent.isActionDown()) {
            setPressed(true);
        } else if (pSceneTouchEvent.isActionCancel() || !contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY())) {
            setPressed(false);
        } else if (pSceneTouchEvent.isActionUp() && mPressed) {
            setPressed(false);
            if (mOnClickListener != null) {
                mOnClickListener.onClick(this, pTouchAreaLocalX, pTouchAreaLocalY);
            }
        }
        return true;
    }

    private void setPressed(final boolean pPressed) {
        mPressed = pPressed;
        setCurrentTileIndex(pPressed && getTileCount() > 1 ? 1 : 0);
    }

    public interface OnClickListener {
        void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY);
    }
}
