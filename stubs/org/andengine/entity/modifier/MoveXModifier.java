// Stand-in for AndEngine's MoveXModifier.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.IEaseFunction;

public class MoveXModifier extends EntityModifier {
    private final float mFromX, mToX;

    public MoveXModifier(final float pDuration, final float pFromX, final float pToX) {
        this(pDuration, pFromX, pToX, null, null);
    }

    public MoveXModifier(final float pDuration, final float pFromX, final float pToX, final IEaseFunction pEaseFunction) {
        this(pDuration, pFromX, pToX, null, pEaseFunction);
    }

    public MoveXModifier(final float pDuration, final float pFromX, final float pToX, final IEntityModifierListener pListener) {
        this(pDuration, pFromX, pToX, pListener, null);
    }

    public MoveXModifier(final float pDuration, final float pFromX, final float pToX, final IEntityModifierListener pListener, final IEaseFunction pEaseFunction) {
        super(pDuration, pListener, pEaseFunction);
        mFromX = pFromX;
        mToX = pToX;
    }

    @Override
    protected void onManagedInitialize(final IEntity pItem) {
        pItem.setX(mFromX);
    }

    @Override
    protected void onManagedUpdate(final float pSecondsElapsed, final IEntity pItem) {
        pItem.setX(span(mFromX, mToX));
    }
}
