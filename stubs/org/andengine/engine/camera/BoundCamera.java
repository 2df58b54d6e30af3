// Stand-in for AndEngine's BoundCamera: while bounds are enabled, setCenter keeps the camera inside them (centred when they are narrower).
package org.andengine.engine.camera;

public class BoundCamera extends Camera {
    protected boolean mBoundsEnabled;
    protected float mBoundsXMin, mBoundsXMax, mBoundsYMin, mBoundsYMax;

    public BoundCamera(final float pX, final float pY, final float pWidth, final float pHeight) {
        super(pX, pY, pWidth, pHeight);
    }

    public BoundCamera(final float pX, final float pY, final float pWidth, final float pHeight, final float pBoundMinX, final float pBoundMaxX, final float pBoundMinY, final float pBoundMaxY) {
        super(pX, pY, pWidth, pHeight);
        setBounds(pBoundMinX, pBoundMinY, pBoundMaxX, pBoundMaxY);
        mBoundsEnabled = true;
    }

    public void setBoundsEnabled(final boolean pBoundsEnabled) { mBoundsEnabled = pBoundsEnabled; }

    public void setBounds(final float pBoundsXMin, final float pBoundsYMin, final float pBoundsXMax, final float pBoundsYMax) {
        mBoundsXMin = pBoundsXMin;
        mBoundsYMin = pBoundsYMin;
        mBoundsXMax = pBoundsXMax;
        mBoundsYMax = pBoundsYMax;
    }

    public float getBoundsXMin() { return mBoundsXMin; }
    public float getBoundsXMax() { return mBoundsXMax; }
    public float getBoundsYMax() { return mBoundsYMax; }

    @Override
    public void setCenter(final float pCenterX, final float pCenterY) {
        super.setCenter(pCenterX, pCenterY);
        if (mBoundsEnabled) {
            super.setCenter(clamp(getCenterX(), getWidth(), mBoundsXMin, mBoundsXMax), clamp(getCenterY(), getHeight(), mBoundsYMin, mBoundsYMax));
        }
    }

    private static float clamp(final float pCenter, final float pSize, final float pMin, final float pMax) {
        if (pMax - pMin < pSize) return (pMin + pMax) * 0.5f;
        return Math.max(pMin + pSize * 0.5f, Math.min(pMax - pSize * 0.5f, pCenter));
    }
}
