// Stand-in for AndEngine's RotationByModifier: adds its angle to the rotation over its duration.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class RotationByModifier extends EntityModifier {
    private final float mRotation;

    public RotationByModifier(final float pDuration, final float pRotation) {
        this(pDuration, pRotation, null);
    }

    public RotationByModifier(final float pDuration, final float pRotation, final IEntityModifierListener pListener) {
        super(pDuration, pListener, null);
        mRotation = pRotation;
    }

    @Override
    protected void onManagedUpdate(final float pSecondsElapsed, final IEntity pItem) {
        if (mDuration > 0) {
            pItem.setRotation(pItem.getRotation() + mRotation * pSecondsElapsed / mDuration);
        } else {
            pItem.setRotation(pItem.getRotation() + mRotation);
        }
    }
}
