// Stand-in for AndEngine's RenderSurfaceView: a plain View that draws nothing and hands its size and touches to the engine.
package org.andengine.opengl.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import org.andengine.engine.Engine;

public class RenderSurfaceView extends View {
    private Engine mEngine;

    public RenderSurfaceView(final Context pContext) {
        super(pContext);
    }

    /**
     * Ignores the listener and starts no GL renderer, whereas AndEngine's GLSurfaceView-based view
     * sets one up here.
     */
    public void setRenderer(final Engine pEngine, final IRendererListener pRendererListener) {
        mEngine = pEngine;
        pEngine.setSurfaceSize(getWidth(), getHeight());
    }

    @Override
    protected void onSizeChanged(final int pWidth, final int pHeight, final int pOldWidth, final int pOldHeight) {
        super.onSizeChanged(pWidth, pHeight, pOldWidth, pOldHeight);
        if (mEngine != null) mEngine.setSurfaceSize(pWidth, pHeight);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent pMotionEvent) {
        if (mEngine != null) mEngine.onTouch(this, pMotionEvent);
        return true;
    }
}
