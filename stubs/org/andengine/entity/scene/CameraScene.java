// Stand-in for AndEngine's CameraScene: coordinates are the camera's own (0..width, 0..height); touches are converted to them.
package org.andengine.entity.scene;

import org.andengine.engine.camera.Camera;
import org.andengine.input.touch.TouchEvent;

public class CameraScene extends Scene {
    protected Camera mCamera;

    public CameraScene() {
        this(null);
    }

    public CameraScene(final Camera pCamera) {
        mCamera = pCamera;
    }

    public Camera getCamera() { return mCamera; }
    public void setCamera(final Camera pCamera) { mCamera = pCamera; }

    @Override
    public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
        if (mCamera == null) return false;
        final float x = pSceneTouchEvent.getX(), y = pSceneTouchEvent.getY();
        // Only the camera's minimum corner is subtracted here, while AndEngine's camera conversion
        // also undoes the camera's rotation.
        pSceneTouchEvent.set(x - mCamera.getXMin(), y - mCamera.getYMin());
        final boolean handled = super.onSceneTouchEvent(pSceneTouchEvent);
        pSceneTouchEvent.set(x, y);
        return handled;
    }
}
