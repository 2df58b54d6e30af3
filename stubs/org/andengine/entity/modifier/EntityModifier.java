// Stand-in for AndEngine's EntityModifier: duration, ease and listeners (started on the first update, finished when the time is used up).
package org.andengine.entity.modifier;

import java.util.ArrayList;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseLinear;
import org.andengine.util.modifier.ease.IEaseFunction;

public abstract class EntityModifier implements IEntityModifier {
    protected float mDuration;
    protected float mSecondsElapsed;
    protected boolean mStarted;
    protected boolean mFinished;
    private boolean mAutoUnregisterWhenFinished = true;
    protected final IEaseFunction mEaseFunction;
    private final ArrayList<IModifierListener<IEntity>> mModifierListeners = new ArrayList<IModifierListener<IEntity>>();

    protected EntityModifier(final float pDuration, final IEntityModifierListener pListener, final IEaseFunction pEaseFunction) {
        mDuration = pDuration;
        mEaseFunction = pEaseFunction == null ? EaseLinear.getInstance() : pEaseFunction;
        if (pListener != null) mModifierListeners.add(pListener);
    }

    @Override
    public float onUpdate(final float pSecondsElapsed, final IEntity pItem) {
        if (mFinished) return 0;
        if (!mStarted) {
            mStarted = true;
            onManagedInitialize(pItem);
            onModifierStarted(pItem);
        }
        final float used;
        if (pSecondsElapsed >= mDuration - mSecondsElapsed) {
            used = Math.max(0, mDuration - mSecondsElapsed);
            mSecondsElapsed = mDuration;
        } else {
            used = pSecondsElapsed;
            mSecondsElapsed += pSecondsElapsed;
        }
        onManagedUpdate(used, pItem);
        if (mSecondsElapsed >= mDuration) {
            mFinished = true;
            onModifierFinished(pItem);
        }
        return used;
    }

    protected void onManagedInitialize(final IEntity pItem) {
    }

    protected void onManagedUpdate(final float pSecondsElapsed, final IEntity pItem) {
    }

    /** The eased progress, exactly 1 once the duration is used up. */
    protected float getPercentage() {
        return mSecondsElapsed >= mDuration ? 1 : mEaseFunction.getPercentage(mSecondsElapsed, mDuration);
    }

    protected float span(final float pFrom, final float pTo) {
        final float percentage = getPercentage();
        return percentage == 1 ? pTo : pFrom + (pTo - pFrom) * percentage;
    }

    protected void onModifierStarted(final IEntity pItem) {
        for (final IModifierListener<IEntity> listener : new ArrayList<IModifierListener<IEntity>>(mModifierListeners)) {
            listener.onModifierStarted(this, pItem);
        }
    }

    protected void onModifierFinished(final IEntity pItem) {
        for (final IModifierListener<IEntity> listener : new ArrayList<IModifierListener<IEntity>>(mModifierListeners)) {
            listener.onModifierFinished(this, pItem);
        }
    }

    @Override
    public void reset() {
        mSecondsElapsed = 0;
        mStarted = false;
        mFinished = false;
    }

    @Override public boolean isFinished() { return mFinished; }
    @Override public boolean isAutoUnregisterWhenFinished() { return mAutoUnregisterWhenFinished; }
    @Override public void setAutoUnregisterWhenFinished(final boolean pAuto) { mAutoUnregisterWhenFinished = pAuto; }
    @Override public float getSecondsElapsed() { return mSecondsElapsed; }
    @Override public float getDuration() { return mDuration; }
    @Override public void addModifierListener(final IModifier.IModifierListener<IEntity> pListener) { mModifierListeners.add(pListener); }
    @Override public boolean removeModifierListener(final IModifier.IModifierListener<IEntity> pListener) { return mModifierListeners.remove(pListener); }
}
