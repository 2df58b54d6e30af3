// Stand-in for AndEngine's ColorModifier: red, green and blue move together; alpha is kept.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.adt.color.Color;

public class ColorModifier extends EntityModifier {
    private final Color mFrom, mTo;

    public ColorModifier(final float pDuration, final Color pFromColor, final Color pToColor) {
        this(pDuration, pFromColor, pToColor, null);
    }

    public ColorModifier(final float pDuration, final Color pFromColor, final Color pToColor, final IEntityModifierListener pListener) {
        super(pDuration, pListener, null);
        mFrom = new Color(pFromColor);
        mTo = new Color(pToColor);
    }

    @Override
    protected void onManagedInitialize(final IEntity pItem) {
        pItem.setColor(mFrom.getRed(), mFrom.getGreen(), mFrom.getBlue());
    }

    @Override
    protected void onManagedUpdate(final float pSecondsElapsed, final IEntity pItem) {
        pItem.setColor(span(mFrom.getRed(), mTo.getRed()), span(mFrom.getGreen(), mTo.getGreen()), span(mFrom.getBlue(), mTo.getBlue()));
    }
}
