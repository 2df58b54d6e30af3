// Stand-in for AndEngine's PathModifier: moves along the path's points at constant speed (each segment's time is its share of the length).
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.IEaseFunction;

public class PathModifier extends EntityModifier {
    private final Path mPath;

    public PathModifier(final float pDuration, final Path pPath) {
        this(pDuration, pPath, null, null);
    }

    public PathModifier(final float pDuration, final Path pPath, final IEntityModifierListener pListener) {
        this(pDuration, pPath, pListener, null);
    }

    public PathModifier(final float pDuration, final Path pPath, final IEntityModifierListener pListener, final IEaseFunction pEaseFunction) {
        super(pDuration, pListener, pEaseFunction);
        // No check on the path size here, whereas AndEngine throws IllegalArgumentException for a
        // path with fewer than two points.
        mPath = pPath;
    }

    @Override
    protected void onManagedInitialize(final IEntity pItem) {
        pItem.setPosition(mPath.mCoordinatesX[0], mPath.mCoordinatesY[0]);
    }

    @Override
    protected void onManagedUpdate(final float pSecondsElapsed, final IEntity pItem) {
        final float[] xs = mPath.mCoordinatesX, ys = mPath.mCoordinatesY;
        final int last = xs.length - 1;
        if (getPercentage() >= 1) {
            pItem.setPosition(xs[last], ys[last]);
            return;
        }
        float distance = getPercentage() * mPath.getLength();
        for (int i = 0; i < last; i++) {
            final float segment = mPath.getSegmentLength(i);
            if (distance <= segment && segment > 0) {
                final float t = distance / segment;
                pItem.setPosition(xs[i] + (xs[i + 1] - xs[i]) * t, ys[i] + (ys[i + 1] - ys[i]) * t);
                return;
            }
            distance -= segment;
        }
        pItem.setPosition(xs[last], ys[last]);
    }

    public static class Path {
        private final float[] mCoordinatesX, mCoordinatesY;
        private int mIndex;

        public Path(final int pLength) {
            mCoordinatesX = new float[pLength];
            mCoordinatesY = new float[pLength];
        }

        public Path to(final float pX, final float pY) {
            mCoordinatesX[mIndex] = pX;
            mCoordinatesY[mIndex] = pY;
            mIndex++;
            return this;
        }

        public float[] getCoordinatesX() { return mCoordinatesX; }
        public float[] getCoordinatesY() { return mCoordinatesY; }
        public int getSize() { return mCoordinatesX.length; }

        public float getSegmentLength(final int pSegmentIndex) {
            final float dx = mCoordinatesX[pSegmentIndex + 1] - mCoordinatesX[pSegmentIndex];
            final float dy = mCoordinatesY[pSegmentIndex + 1] - mCoordinatesY[pSegmentIndex];
            return (float) Math.sqrt(dx * dx + dy * dy);
        }

        public float getLength() {
            float length = 0;
            for (int i = 0; i < mCoordinatesX.length - 1; i++) {
                length += getSegmentLength(i);
            }
            return length;
        }
    }
}
