// Stand-in for AndEngine's LoopEntityModifier: repeats its modifier count times, or for ever.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class LoopEntityModifier extends EntityModifier {
    public static final int LOOP_CONTINUOUS = -1;

    private final IEntityModifier mModifier;
    private final int mLoopCount;
    private int mLoop;

    public LoopEntityModifier(final IEntityModifier pEntityModifier) {
        this(pEntityModifier, LOOP_CONTINUOUS);
    }

    public LoopEntityModifier(final IEntityModifier pEntityModifier, final int pLoopCount) {
        this(pEntityModifier, pLoopCount, null);
    }

    public LoopEntityModifier(final IEntityModifier pEntityModifier, final int pLoopCount, final IEntityModifierListener pListener) {
        // A continuous loop reports a duration of -1 in this stub, whereas AndEngine uses positive
        // infinity.
        super(pLoopCount == LOOP_CONTINUOUS ? -1 : pEntityModifier.getDuration() * pLoopCount, pListener, null);
        mModifier = pEntityModifier;
        mLoopCount = pLoopCount;
    }

    @Override
    public float onUpdate(final float pSecondsElapsed, final IEntity pItem) {
        if (mFinished) return 0;
        if (!mStarted) {
            mStarted = true;
            onModifierStarted(pItem);
            if (mLoopCount == 0) {
                mFinished = true;
                onModifierFinished(pItem);
                return 0;
            }
        }
        float remaining = pSecondsElapsed;
        while (remaining > 0 && !mFinished) {
            final float used = mModifier.onUpdate(remaining, pItem);
            remaining -= used;
            if (mModifier.isFinished()) {
                mLoop++;
                if (mLoopCount != LOOP_CONTINUOUS && mLoop >= mLoopCount) {
                    mFinished = true;
                    onModifierFinished(pItem);
                } else {
                    mModifier.reset();
                    if (used <= 0) break;
                }
            }
        }
        final float used = pSecondsElapsed - remaining;
        mSecondsElapsed += used;
        return used;
    }

    @Override
    public void reset() {
        super.reset();
        mLoop = 0;
        mModifier.reset();
    }
}
