// Stand-in for AndEngine's ScaleModifier.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class ScaleModifier extends EntityModifier {
    private final float mFromX, mToX, mFromY, mToY;

    public ScaleModifier(final float pDuration, final float pFromScale, final float pToScale) {
        this(pDuration, pFromScale, pToScale, pFromScale, pToScale, null);
    }

    public ScaleModifier(final float pDuration, final float pFromScale, final float pToScale, final IEntityModifierListener pListener) {
        this(pDuration, pFromScale, pToScale, pFromScale, pToScale, pListener);
    }

    public ScaleModifier(final float pDuration, final float pFromScaleX, final float pToScaleX, final float pFromScaleY, final float pToScaleY) {
        this(pDuration, pFromScaleX, pToScaleX, pFromScaleY, pToScaleY, null);
    }

    public ScaleModifier(final float pDuration, final float pFromScaleX, final float pToScaleX, final float pFromScaleY, final float pToScaleY, final IEntityModifierListener pListener) {
        super(pDuration, pListener, null);
        mFromX = pFromScaleX;
        mToX = pToScaleX;
        mFromY = pFromScaleY;
        mToY = pToScaleY;
    }

    @Override
    protected void onManagedInitialize(final IEntity pItem) {
        pItem.setScale(mFromX, mFromY);
    }

    @Override
    protected void onManagedUpdate(final float pSecondsElapsed, final IEntity pItem) {
        pItem.setScale(span(mFromX, mToX), span(mFromY, mToY));
    }
}
