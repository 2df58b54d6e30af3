// Stand-in for AndEngine's EaseStrongOut (quintic ease-out).
package org.andengine.util.modifier.ease;

public class EaseStrongOut implements IEaseFunction {
    private static EaseStrongOut INSTANCE;

    public static EaseStrongOut getInstance() {
        if (INSTANCE == null) INSTANCE = new EaseStrongOut();
        return INSTANCE;
    }

    @Override
    public float getPercentage(final float pSecondsElapsed, final float pDuration) {
        final float t = pSecondsElapsed / pDuration - 1;
        return 1 + t * t * t * t * t;
    }
}
