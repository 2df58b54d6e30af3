// Stand-in for AndEngine's Color: four float channels, 0..1.
package org.andengine.util.adt.color;

public class Color {
    public static final Color WHITE = new Color(1, 1, 1, 1);
    public static final Color BLACK = new Color(0, 0, 0, 1);
    public static final Color PINK = new Color(1, 0.5f, 0.5f, 1);
    public static final Color TRANSPARENT = new Color(0, 0, 0, 0);

    private float mRed, mGreen, mBlue, mAlpha;

    public Color(final float pRed, final float pGreen, final float pBlue, final float pAlpha) {
        set(pRed, pGreen, pBlue, pAlpha);
    }

    public Color(final Color pColor) {
        this(pColor.mRed, pColor.mGreen, pColor.mBlue, pColor.mAlpha);
    }

    public float getRed() { return mRed; }
    public float getGreen() { return mGreen; }
    public float getBlue() { return mBlue; }
    public float getAlpha() { return mAlpha; }

    /**
     * Keeps no packed color, unlike AndEngine, which updates packed int and float forms on each
     * set.
     */
    public void set(final float pRed, final float pGreen, final float pBlue, final float pAlpha) {
        mRed = pRed;
        mGreen = pGreen;
        mBlue = pBlue;
        mAlpha = pAlpha;
    }

    public void set(final float pRed, final float pGreen, final float pBlue) {
        set(pRed, pGreen, pBlue, mAlpha);
    }

    public void setAlpha(final float pAlpha) {
        mAlpha = pAlpha;
    }
}
