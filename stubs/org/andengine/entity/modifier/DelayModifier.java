// Stand-in for AndEngine's DelayModifier.
package org.andengine.entity.modifier;

public class DelayModifier extends EntityModifier {
    public DelayModifier(final float pDuration) {
        this(pDuration, null);
    }

    public DelayModifier(final float pDuration, final IEntityModifierListener pListener) {
        super(pDuration, pListener, null);
    }
}
