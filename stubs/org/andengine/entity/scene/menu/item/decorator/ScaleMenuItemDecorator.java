// Stand-in for AndEngine's ScaleMenuItemDecorator: the selected scale while pressed, else the unselected one.
package org.andengine.entity.scene.menu.item.decorator;

import org.andengine.entity.scene.menu.item.IMenuItem;

public class ScaleMenuItemDecorator extends BaseMenuItemDecorator {
    private final float mSelectedScale, mUnselectedScale;

    public ScaleMenuItemDecorator(final IMenuItem pMenuItem, final float pSelectedScale, final float pUnselectedScale) {
        super(pMenuItem);
        mSelectedScale = pSelectedScale;
        mUnselectedScale = pUnselectedScale;
        setScale(pUnselectedScale);
    }

    @Override
    protected void onMenuItemSelected(final IMenuItem pMenuItem) {
        // The wrapper is scaled here and the item, as its child, scales with it. AndEngine's
        // decorator sets the scale on the item itself.
        setScale(mSelectedScale);
    }

    @Override
    protected void onMenuItemUnselected(final IMenuItem pMenuItem) {
        setScale(mUnselectedScale);
    }
}
