// Stand-in for AndEngine's TouchEvent: an action and a position (view pixels on arrival, then scene or camera coordinates).
package org.andengine.input.touch;

import android.view.MotionEvent;

public class TouchEvent {
    public static final int ACTION_CANCEL = MotionEvent.ACTION_CANCEL;
    public static final int ACTION_DOWN = MotionEvent.ACTION_DOWN;
    public static final int ACTION_MOVE = MotionEvent.ACTION_MOVE;
    public static final int ACTION_OUTSIDE = MotionEvent.ACTION_OUTSIDE;
    public static final int ACTION_UP = MotionEvent.ACTION_UP;

    private float mX, mY;
    private int mAction;
    private int mPointerID;
    private MotionEvent mMotionEvent;

    /**
     * Builds a new event on each call with no pool behind it, unlike AndEngine, which takes events
     * from a shared pool and expects them to be recycled.
     */
    public static TouchEvent obtain(final float pX, final float pY, final int pAction, final int pPointerID, final MotionEvent pMotionEvent) {
        final TouchEvent touchEvent = new TouchEvent();
        touchEvent.set(pX, pY, pAction, pPointerID, pMotionEvent);
        return touchEvent;
    }

    public void set(final float pX, final float pY, final int pAction, final int pPointerID, final MotionEvent pMotionEvent) {
        mX = pX;
        mY = pY;
        mAction = pAction;
        mPointerID = pPointerID;
        mMotionEvent = pMotionEvent;
    }

    public void set(final float pX, final float pY) {
        mX = pX;
        mY = pY;
    }

    public float getX() { return mX; }
    public float getY() { return mY; }
    public int getAction() { return mAction; }
    public int getPointerID() { return mPointerID; }
    public MotionEvent getMotionEvent() { return mMotionEvent; }
    public boolean isActionDown() { return mAction == ACTION_DOWN; }
    public boolean isActionUp() { return mAction == ACTION_UP; }
    public boolean isActionMove() { return mAction == ACTION_MOVE; }
    public boolean isActionCancel() { return mAction == ACTION_CANCEL; }
    public boolean isActionOutside() { return mAction == ACTION_OUTSIDE; }
}
