// Stand-in for AndEngine's BaseMenuItemDecorator: an entity holding the item as its child at its origin; size and touches come from the item.
package org.andengine.entity.scene.menu.item.decorator;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.input.touch.TouchEvent;

public abstract class BaseMenuItemDecorator extends Entity implements IMenuItem {
    protected final IMenuItem mMenuItem;

    public BaseMenuItemDecorator(final IMenuItem pMenuItem) {
        // AndEngine's decorator forwards every entity call to the wrapped item, whereas here the
        // wrapper is an entity of its own, so position, scale and parent belong to it.
        super(pMenuItem.getX(), pMenuItem.getY());
        mMenuItem = pMenuItem;
        pMenuItem.setPosition(0, 0);
        attachChild(pMenuItem);
    }

    protected abstract void onMenuItemSelected(IMenuItem pMenuItem);

    protected abstract void onMenuItemUnselected(IMenuItem pMenuItem);

    @Override public int getID() { return mMenuItem.getID(); }
    @Override public float getWidth() { return mMenuItem.getWidth(); }
    @Override public float getHeight() { return mMenuItem.getHeight(); }
    @Override public boolean contains(final float pX, final float pY) { return mMenuItem.contains(pX, pY); }
    @Override public float[] convertSceneToLocalCoordinates(final float pX, final float pY) { return mMenuItem.convertSceneToLocalCoordinates(pX, pY); }

    @Override
    public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
        return mMenuItem.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
    }

    @Override
    public void onSelected() {
        mMenuItem.onSelected();
        onMenuItemSelected(mMenuItem);
    }

    @Override
    public void onUnselected() {
        mMenuItem.onUnselected();
        onMenuItemUnselected(mMenuItem);
    }
}
