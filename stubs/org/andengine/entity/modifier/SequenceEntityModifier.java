// Stand-in for AndEngine's SequenceEntityModifier: runs its parts in turn; time left when one ends goes to the next.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class SequenceEntityModifier extends EntityModifier {
    private final IEntityModifier[] mModifiers;
    private int mIndex;

    public SequenceEntityModifier(final IEntityModifier... pEntityModifiers) {
        this(null, pEntityModifiers);
    }

    public SequenceEntityModifier(final IEntityModifierListener pListener, final IEntityModifier... pEntityModifiers) {
        // An empty list is accepted here, unlike AndEngine's sequence modifier, which throws
        // IllegalArgumentException for one.
        super(0, pListener, null);
        mModifiers = pEntityModifiers;
        for (final IEntityModifier modifier : pEntityModifiers) {
            mDuration += modifier.getDuration();
        }
    }

    @Override
    public float onUpdate(final float pSecondsElapsed, final IEntity pItem) {
        if (mFinished) return 0;
        if (!mStarted) {
            mStarted = true;
            onModifierStarted(pItem);
        }
        float remaining = pSecondsElapsed;
        while (!mFinished) {
            final IEntityModifier current = mModifiers[mIndex];
            remaining -= current.onUpdate(remaining, pItem);
            if (!current.isFinished()) break;
            if (++mIndex == mModifiers.length) {
                mFinished = true;
                onModifierFinished(pItem);
            } else if (remaining <= 0) {
                break;
            }
        }
        final float used = pSecondsElapsed - remaining;
        mSecondsElapsed += used;
        return used;
    }

    @Override
    public void reset() {
        super.reset();
        mIndex = 0;
        for (final IEntityModifier modifier : mModifiers) {
            modifier.reset();
        }
    }
}
