// Stand-in for AndEngine's MenuScene: pressing an item selects it; releasing over it calls onMenuItemClicked.
package org.andengine.entity.scene.menu;

import java.util.ArrayList;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.scene.CameraScene;
import org.andengine.entity.scene.IOnAreaTouchListener;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.input.touch.TouchEvent;

public class MenuScene extends CameraScene implements IOnAreaTouchListener, IOnSceneTouchListener {
    private final ArrayList<IMenuItem> mMenuItems = new ArrayList<IMenuItem>();
    private IOnMenuItemClickListener mOnMenuItemClickListener;
    private IMenuItem mSelectedMenuItem;

    public MenuScene(final Camera pCamera) {
        super(pCamera);
        setOnSceneTouchListener(this);
        setOnAreaTouchListener(this);
    }

    public void setOnMenuItemClickListener(final IOnMenuItemClickListener pListener) { mOnMenuItemClickListener = pListener; }

    public void addMenuItem(final IMenuItem pMenuItem) {
        mMenuItems.add(pMenuItem);
        attachChild(pMenuItem);
        registerTouchArea(pMenuItem);
    }

    /** Lays the items out in one column centred on the camera, first item on top. */
    public void buildAnimations() {
        float height = 0;
        for (final IMenuItem item : mMenuItems) {
            height += item.getHeightScaled();
        }
        float top = mCamera.getHeight() * 0.5f + height * 0.5f;
        for (final IMenuItem item : mMenuItems) {
            item.setPosition(mCamera.getWidth() * 0.5f, top - item.getHeightScaled() * 0.5f);
            top -= item.getHeightScaled();
        }
    }

    @Override
    public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final ITouchArea pTouchArea, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
        final IMenuItem menuItem = (IMenuItem) pTouchArea;
        switch (pSceneTouchEvent.getAction()) {
            case TouchEvent.ACTION_DOWN:
            case TouchEvent.ACTION_MOVE:
                if (mSelectedMenuItem != null && mSelectedMenuItem != menuItem) {
                    mSelectedMenuItem.onUnselected();
                }
                mSelectedMenuItem = menuItem;
                menuItem.onSelected();
                break;
            case TouchEvent.ACTION_UP:
                if (mOnMenuItemClickListener != null) {
                    final boolean handled = mOnMenuItemClickListener.onMenuItemClicked(this, menuItem, pTouchAreaLocalX, pTouchAreaLocalY);
                    menuItem.onUnselected();
                    mSelectedMenuItem = null;
                    return handled;
                }
                break;
            case TouchEvent.ACTION_CANCEL:
                menuItem.onUnselected();
                mSelectedMenuItem = null;
                break;
        }
        return true;
    }

    @Override
    public boolean onSceneTouchEvent(final Scene pScene, final TouchEvent pSceneTouchEvent) {
        if (mSelectedMenuItem != null) {
            mSelectedMenuItem.onUnselected();
            mSelectedMenuItem = null;
        }
        return false;
    }

    public interface IOnMenuItemClickListener {
        boolean onMenuItemClicked(MenuScene pMenuScene, IMenuItem pMenuItem, float pMenuItemLocalX, float pMenuItemLocalY);
    }
}
