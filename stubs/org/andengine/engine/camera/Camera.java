// Stand-in for AndEngine's Camera: a rectangle in scene coordinates, (x, y) its bottom-left; each update runs its HUD, then follows the chase entity.
package org.andengine.engine.camera;

import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.IEntity;

public class Camera implements IUpdateHandler {
    protected float mXMin, mXMax, mYMin, mYMax;
    protected HUD mHUD;
    protected IEntity mChaseEntity;

    public Camera(final float pX, final float pY, final float pWidth, final float pHeight) {
        set(pX, pY, pX + pWidth, pY + pHeight);
    }

    public void set(final float pXMin, final float pYMin, final float pXMax, final float pYMax) {
        mXMin = pXMin;
        mYMin = pYMin;
        mXMax = pXMax;
        mYMax = pYMax;
    }

    public float getXMin() { return mXMin; }
    public float getXMax() { return mXMax; }
    public float getYMin() { return mYMin; }
    public float getYMax() { return mYMax; }
    public float getWidth() { return mXMax - mXMin; }
    public float getHeight() { return mYMax - mYMin; }
    public float getCenterX() { return (mXMin + mXMax) * 0.5f; }
    public float getCenterY() { return (mYMin + mYMax) * 0.5f; }

    public void setCenter(final float pCenterX, final float pCenterY) {
        final float dX = pCenterX - getCenterX(), dY = pCenterY - getCenterY();
        mXMin += dX;
        mXMax += dX;
        mYMin += dY;
        mYMax += dY;
    }

    public HUD getHUD() { return mHUD; }

    public void setHUD(final HUD pHUD) {
        mHUD = pHUD;
        if (pHUD != null) pHUD.setCamera(this);
    }

    public void setChaseEntity(final IEntity pChaseEntity) {
        mChaseEntity = pChaseEntity;
    }

    public void updateChaseEntity() {
        if (mChaseEntity != null) {
            final float[] center = mChaseEntity.getSceneCenterCoordinates();
            setCenter(center[0], center[1]);
        }
    }

    @Override
    public void onUpdate(final float pSecondsElapsed) {
        if (mHUD != null) mHUD.onUpdate(pSecondsElapsed);
        updateChaseEntity();
    }

    @Override
    public void reset() {
    }
}
