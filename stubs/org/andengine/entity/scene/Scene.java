// Stand-in for AndEngine's Scene: child scenes (modal update/touch), touch areas tried last-registered first with binding on action down, then the scene listener.
package org.andengine.entity.scene;

import java.util.ArrayList;
import java.util.HashMap;

import org.andengine.entity.Entity;
import org.andengine.input.touch.TouchEvent;

public class Scene extends Entity {
    private Scene mParentScene;
    private Scene mChildScene;
    /**
     * Modal draw is only stored here; AndEngine's Scene skips drawing itself under a modal-draw
     * child scene.
     */
    private boolean mChildSceneModalDraw, mChildSceneModalUpdate, mChildSceneModalTouch;
    protected final ArrayList<ITouchArea> mTouchAreas = new ArrayList<ITouchArea>();
    private final HashMap<Integer, ITouchArea> mTouchAreaBindings = new HashMap<Integer, ITouchArea>();
    private boolean mTouchAreaBindingOnActionDownEnabled;
    private IOnSceneTouchListener mOnSceneTouchListener;
    private IOnAreaTouchListener mOnAreaTouchListener;

    public Scene() {
    }

    @Override
    protected void onManagedUpdate(final float pSecondsElapsed) {
        if (mChildScene == null || !mChildSceneModalUpdate) {
            super.onManagedUpdate(pSecondsElapsed);
        }
        final Scene childScene = mChildScene;
        if (childScene != null) {
            childScene.onUpdate(pSecondsElapsed);
        }
    }

    // ---- child scenes ----

    public void setParentScene(final Scene pParentScene) { mParentScene = pParentScene; }
    public Scene getChildScene() { return mChildScene; }
    public boolean hasChildScene() { return mChildScene != null; }
    public boolean isChildSceneModalDraw() { return mChildSceneModalDraw; }

    public void setChildScene(final Scene pChildScene) {
        setChildScene(pChildScene, false, false, false);
    }

    public void setChildScene(final Scene pChildScene, final boolean pModalDraw, final boolean pModalUpdate, final boolean pModalTouch) {
        pChildScene.setParentScene(this);
        mChildScene = pChildScene;
        mChildSceneModalDraw = pModalDraw;
        mChildSceneModalUpdate = pModalUpdate;
        mChildSceneModalTouch = pModalTouch;
    }

    public void clearChildScene() {
        mChildScene = null;
    }

    public void back() {
        clearChildScene();
        if (mParentScene != null) {
            mParentScene.clearChildScene();
            mParentScene = null;
        }
    }

    public void setBackgroundEnabled(final boolean pEnabled) {
        // no background is drawn
    }

    // ---- touch ----

    public void registerTouchArea(final ITouchArea pTouchArea) { mTouchAreas.add(pTouchArea); }

    public void clearTouchAreas() {
        mTouchAreas.clear();
        mTouchAreaBindings.clear();
    }

    public void setTouchAreaBindingOnActionDownEnabled(final boolean pEnabled) {
        if (!pEnabled) mTouchAreaBindings.clear();
        mTouchAreaBindingOnActionDownEnabled = pEnabled;
    }

    public void setOnSceneTouchListener(final IOnSceneTouchListener pListener) { mOnSceneTouchListener = pListener; }
    public void setOnAreaTouchListener(final IOnAreaTouchListener pListener) { mOnAreaTouchListener = pListener; }

    public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
        final int action = pSceneTouchEvent.getAction();
        if (!pSceneTouchEvent.isActionDown() && mTouchAreaBindingOnActionDownEnabled) {
            final ITouchArea boundTouchArea = mTouchAreaBindings.get(pSceneTouchEvent.getPointerID());
            if (boundTouchArea != null) {
                if (action == TouchEvent.ACTION_UP || action == TouchEvent.ACTION_CANCEL) {
                    mTouchAreaBindings.remove(pSceneTouchEvent.getPointerID());
                }
                if (onAreaTouchEvent(pSceneTouchEvent, boundTouchArea)) return true;
            }
        }
        final Scene childScene = mChildScene;
        if (childScene != null) {
            if (onChildSceneTouchEvent(pSceneTouchEvent)) return true;
            if (mChildSceneModalTouch) return false;
        }
        final float x = pSceneTouchEvent.getX(), y = pSceneTouchEvent.getY();
        final ITouchArea[] touchAreas = mTouchAreas.toArray(new ITouchArea[mTouchAreas.size()]);
        for (int i = touchAreas.length - 1; i >= 0; i--) {
            final ITouchArea touchArea = touchAreas[i];
            if (touchArea.contains(x, y) && onAreaTouchEvent(pSceneTouchEvent, touchArea)) {
                if (mTouchAreaBindingOnActionDownEnabled && pSceneTouchEvent.isActionDown()) {
                    mTouchAreaBindings.put(pSceneTouchEvent.getPointerID(), touchArea);
                }
                return true;
            }
        }
        return mOnSceneTouchListener != null && mOnSceneTouchListener.onSceneTouchEvent(this, pSceneTouchEvent);
    }

    protected boolean onChildSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
        return mChildScene.onSceneTouchEvent(pSceneTouchEvent);
    }

    private boolean onAreaTouchEvent(final TouchEvent pSceneTouchEvent, final ITouchArea pTouchArea) {
        final float[] local = pTouchArea.convertSceneToLocalCoordinates(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
        if (pTouchArea.onAreaTouched(pSceneTouchEvent, local[0], local[1])) return true;
        return mOnAreaTouchListener != null && mOnAreaTouchListener.onAreaTouched(pSceneTouchEvent, pTouchArea, local[0], local[1]);
    }
}
