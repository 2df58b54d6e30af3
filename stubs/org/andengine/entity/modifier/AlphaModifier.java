// Stand-in for AndEngine's AlphaModifier.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.IEaseFunction;

public class AlphaModifier extends EntityModifier {
    private final float mFromAlpha, mToAlpha;

    public AlphaModifier(final float pDuration, final float pFromAlpha, final float pToAlpha) {
        this(pDuration, pFromAlpha, pToAlpha, null, null);
    }

    public AlphaModifier(final float pDuration, final float pFromAlpha, final float pToAlpha, final IEntityModifierListener pListener) {
        this(pDuration, pFromAlpha, pToAlpha, pListener, null);
    }

    public AlphaModifier(final float pDuration, final float pFromAlpha, final float pToAlpha, final IEntityModifierListener pListener, final IEaseFunction pEaseFunction) {
        super(pDuration, pListener, pEaseFunction);
        mFromAlpha = pFromAlpha;
        mToAlpha = pToAlpha;
    }

    @Override
    protected void onManagedInitialize(final IEntity pItem) {
        pItem.setAlpha(mFromAlpha);
    }

    @Override
    protected void onManagedUpdate(final float pSecondsElapsed, final IEntity pItem) {
        pItem.setAlpha(span(mFromAlpha, mToAlpha));
    }
}
