// Stand-in for AndEngine's Engine: no GL; a main-Looper frame loop of 1/60 s updates, touches in view pixels, describeFrame() in place of drawing.
package org.andengine.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import org.andengine.audio.music.MusicManager;
import org.andengine.audio.sound.SoundManager;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.handler.UpdateHandlerList;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.IEntity;
import org.andengine.entity.primitive.Line;
import org.andengine.entity.scene.CameraScene;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.shape.RectangularShape;
import org.andengine.entity.shape.Shape;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Engine implements View.OnTouchListener {
    public static final int UPDATES_PER_SECOND = 60;
    private static final float SECONDS_PER_UPDATE = 1f / UPDATES_PER_SECOND;

    private final Camera mCamera;
    private Scene mScene;
    private final UpdateHandlerList mUpdateHandlers = new UpdateHandlerList();
    private final ArrayList<Runnable> mUpdateThreadRunnables = new ArrayList<Runnable>();
    private final TextureManager mTextureManager = new TextureManager();
    private final FontManager mFontManager = new FontManager();
    private final VertexBufferObjectManager mVertexBufferObjectManager = new VertexBufferObjectManager();
    private final SoundManager mSoundManager;
    private final MusicManager mMusicManager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mRunning;
    private long mStartUptimeMillis, mUpdateCount;
    private int mSurfaceWidth, mSurfaceHeight;

    private final Runnable mUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mRunning) return;
            mUpdateCount++;
            // Every update passes exactly 1/60 s, and a late one is not skipped, so after a stall
            // the overdue updates run back to back. AndEngine's base Engine instead passes the
            // time measured since the previous update.
            onUpdate(SECONDS_PER_UPDATE);
            scheduleUpdate();
        }
    };

    public Engine(final EngineOptions pEngineOptions) {
        mCamera = pEngineOptions.getCamera();
        mSoundManager = pEngineOptions.getAudioOptions().needsSound() ? new SoundManager() : null;
        mMusicManager = pEngineOptions.getAudioOptions().needsMusic() ? new MusicManager() : null;
    }

    // ---- lifecycle and frame loop ----

    public void start() {
        if (!mRunning) {
            mRunning = true;
            mStartUptimeMillis = SystemClock.uptimeMillis();
            mUpdateCount = 0;
            scheduleUpdate();
        }
    }

    public void stop() {
        mRunning = false;
        mHandler.removeCallbacks(mUpdateRunnable);
    }

    public boolean isRunning() {
        return mRunning;
    }

    // The n-th update is due n/60 s after start(), so the schedule does not drift.
    private void scheduleUpdate() {
        if (mRunning) {
            mHandler.removeCallbacks(mUpdateRunnable);
            mHandler.postAtTime(mUpdateRunnable, mStartUptimeMillis + Math.round((mUpdateCount + 1) * 1000.0 / UPDATES_PER_SECOND));
        }
    }

    // Queued runnables, engine update handlers, the camera (and its HUD), then the scene.
    protected void onUpdate(final float pSecondsElapsed) {
        if (!mUpdateThreadRunnables.isEmpty()) {
            final Runnable[] runnables = mUpdateThreadRunnables.toArray(new Runnable[mUpdateThreadRunnables.size()]);
            mUpdateThreadRunnables.clear();
            for (final Runnable runnable : runnables) {
                runnable.run();
            }
        }
        mUpdateHandlers.onUpdate(pSecondsElapsed);
        mCamera.onUpdate(pSecondsElapsed);
        if (mScene != null) {
            mScene.onUpdate(pSecondsElapsed);
        }
    }


    public void runOnUpdateThread(final Runnable pRunnable) {
        mUpdateThreadRunnables.add(pRunnable);
    }

    public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) { mUpdateHandlers.add(pUpdateHandler); }
    public void unregisterUpdateHandler(final IUpdateHandler pUpdateHandler) { mUpdateHandlers.remove(pUpdateHandler); }

    // ---- accessors ----

    public Camera getCamera() { return mCamera; }
    public void setScene(final Scene pScene) { mScene = pScene; }
    public TextureManager getTextureManager() { return mTextureManager; }
    public FontManager getFontManager() { return mFontManager; }
    public VertexBufferObjectManager getVertexBufferObjectManager() { return mVertexBufferObjectManager; }

    public SoundManager getSoundManager() {
        if (mSoundManager == null) throw new IllegalStateException("To enable the SoundManager, check the EngineOptions!");
        return mSoundManager;
    }

    public MusicManager getMusicManager() {
        if (mMusicManager == null) throw new IllegalStateException("To enable the MusicManager, check the EngineOptions!");
        return mMusicManager;
    }

    public void setSurfaceSize(final int pSurfaceWidth, final int pSurfaceHeight) {
        mSurfaceWidth = pSurfaceWidth;
        mSurfaceHeight = pSurfaceHeight;
    }

    private float surfaceWidth() { return mSurfaceWidth > 0 ? mSurfaceWidth : mCamera.getWidth(); }
    private float surfaceHeight() { return mSurfaceHeight > 0 ? mSurfaceHeight : mCamera.getHeight(); }

    // ---- touch ----

    @Override
    public boolean onTouch(final View pView, final MotionEvent pMotionEvent) {
        final int index = pMotionEvent.getActionIndex();
        return onTouchEvent(TouchEvent.obtain(pMotionEvent.getX(index), pMotionEvent.getY(index), pMotionEvent.getActionMasked(), pMotionEvent.getPointerId(index), pMotionEvent));
    }

    /** Takes a touch in view pixels (y down); the HUD gets it first, then the scene (y up, camera units). */
    public boolean onTouchEvent(final TouchEvent pSurfaceTouchEvent) {
        if (!mRunning) return false;
        final float x = mCamera.getXMin() + pSurfaceTouchEvent.getX() * mCamera.getWidth() / surfaceWidth();
        final float y = mCamera.getYMin() + (surfaceHeight() - pSurfaceTouchEvent.getY()) * mCamera.getHeight() / surfaceHeight();
        final TouchEvent sceneTouchEvent = TouchEvent.obtain(x, y, pSurfaceTouchEvent.getAction(), pSurfaceTouchEvent.getPointerID(), pSurfaceTouchEvent.getMotionEvent());
        final HUD hud = mCamera.getHUD();
        if (hud != null && hud.onSceneTouchEvent(sceneTouchEvent)) return true;
        sceneTouchEvent.set(x, y);
        return mScene != null && mScene.onSceneTouchEvent(sceneTouchEvent);
    }

    // ---- the frame print ----

    /**
     * The frame as text, in place of drawing. First line: "scene A[, child B...][, hud H]". Then one
     * line per visible shape on screen, in draw order: "Kind [asset[#tile]] at X,Y size WxH ["text"]",
     * X,Y being the centre in view pixels (y down). Invisible subtrees, alpha-0 or zero-size shapes
     * and shapes off screen are left out.
     */
    public String describeFrame() {
        final StringBuilder out = new StringBuilder("scene ").append(mScene == null ? "none" : kind(mScene));
        for (Scene child = mScene == null ? null : mScene.getChildScene(); child != null; child = child.getChildScene()) {
            out.append(", child ").append(kind(child));
        }
        final HUD hud = mCamera.getHUD();
        if (hud != null) out.append(", hud ").append(kind(hud));
        out.append('\n');
        for (Scene scene = mScene; scene != null; scene = scene.getChildScene()) {
            if (scene.getChildScene() == null || !scene.isChildSceneModalDraw()) {
                describe(out, scene, scene instanceof CameraScene);
            }
        }
        if (hud != null) describe(out, hud, true);
        return out.toString();
    }

    private void describe(final StringBuilder pOut, final IEntity pEntity, final boolean pCameraCoordinates) {
        if (!pEntity.isVisible()) return;
        final int count = pEntity.getChildCount();
        int i = 0;
        for (; i < count && pEntity.getChildByIndex(i).getZIndex() < 0; i++) {
            describe(pOut, pEntity.getChildByIndex(i), pCameraCoordinates);
        }
        if (pEntity instanceof Shape && pEntity.getAlpha() > 0) {
            describeShape(pOut, (Shape) pEntity, pCameraCoordinates);
        }
        for (; i < count; i++) {
            describe(pOut, pEntity.getChildByIndex(i), pCameraCoordinates);
        }
    }

    private void describeShape(final StringBuilder pOut, final Shape pShape, final boolean pCameraCoordinates) {
        final float[][] points;
        if (pShape instanceof RectangularShape) {
            final float w = pShape.getWidth(), h = pShape.getHeight();
            points = new float[][] {pShape.convertLocalToSceneCoordinates(0, 0), pShape.convertLocalToSceneCoordinates(w, 0),
                    pShape.convertLocalToSceneCoordinates(w, h), pShape.convertLocalToSceneCoordinates(0, h)};
        } else if (pShape instanceof Line) {
            final Line line = (Line) pShape;
            final IEntity parent = line.getParent();
            points = new float[][] {parent == null ? new float[] {line.getX1(), line.getY1()} : parent.convertLocalToSceneCoordinates(line.getX1(), line.getY1()),
                    parent == null ? new float[] {line.getX2(), line.getY2()} : parent.convertLocalToSceneCoordinates(line.getX2(), line.getY2())};
        } else {
            return;
        }
        final float viewWidth = surfaceWidth(), viewHeight = surfaceHeight();
        final float originX = pCameraCoordinates ? 0 : mCamera.getXMin(), originY = pCameraCoordinates ? 0 : mCamera.getYMin();
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (final float[] point : points) {
            final float x = (point[0] - originX) * viewWidth / mCamera.getWidth();
            final float y = viewHeight - (point[1] - originY) * viewHeight / mCamera.getHeight();
            minX = Math.min(minX, x);
            maxX = Math.max(maxX, x);
            minY = Math.min(minY, y);
            maxY = Math.max(maxY, y);
        }
        if (maxX <= 0.5f || minX >= viewWidth - 0.5f || maxY <= 0.5f || minY >= viewHeight - 0.5f) return;
        final boolean flatX = maxX - minX < 0.5f, flatY = maxY - minY < 0.5f;
        if (pShape instanceof Line ? flatX && flatY : flatX || flatY) return;
        pOut.append(kind(pShape));
        if (pShape instanceof Sprite && ((Sprite) pShape).getTextureRegion() != null) {
            pOut.append(' ').append(((Sprite) pShape).getTextureRegion());
            if (pShape instanceof TiledSprite) pOut.append('#').append(((TiledSprite) pShape).getCurrentTileIndex());
        }
        pOut.append(" at ").append(Math.round((minX + maxX) / 2)).append(',').append(Math.round((minY + maxY) / 2))
                .append(" size ").append(Math.round(maxX - minX)).append('x').append(Math.round(maxY - minY));
        if (pShape instanceof Text) {
            pOut.append(" \"").append(((Text) pShape).getText().toString().replace("\n", "\\n")).append('"');
        }
        pOut.append('\n');
    }

    private static String kind(final Object pObject) {
        Class<?> type = pObject.getClass();
        while (type.getSimpleName().isEmpty()) {
            type = type.getSuperclass();
        }
        return type.getSimpleName();
    }
}
