// Stand-in for AndEngine's AnimatedSprite: frames advance in the sprite's update by their durations (0 ms skipped); tile = first tile + frame.
package org.andengine.entity.sprite;

import java.util.Arrays;

import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class AnimatedSprite extends TiledSprite {
    public static final int LOOP_CONTINUOUS = -1;

    private boolean mAnimationRunning, mAnimationStartedFired;
    private long mAnimationProgress, mAnimationDuration;
    private long[] mFrameEnds;
    private int mFirstTileIndex, mLoopCount, mRemainingLoopCount, mCurrentFrameIndex, mGeneration;
    private IAnimationListener mAnimationListener;

    public AnimatedSprite(final float pX, final float pY, final ITiledTextureRegion pTiledTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
    }

    public AnimatedSprite(final float pX, final float pY, final float pWidth, final float pHeight, final ITiledTextureRegion pTiledTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pWidth, pHeight, pTiledTextureRegion, pVertexBufferObjectManager);
    }

    public boolean isAnimationRunning() {
        return mAnimationRunning;
    }

    public void animate(final long pFrameDurationEach) {
        animate(pFrameDurationEach, true, null);
    }

    public void animate(final long pFrameDurationEach, final boolean pLoop, final IAnimationListener pAnimationListener) {
        final long[] durations = new long[getTileCount()];
        Arrays.fill(durations, pFrameDurationEach);
        initAnimation(durations, 0, pLoop ? LOOP_CONTINUOUS : 0, pAnimationListener);
    }

    public void animate(final long[] pFrameDurations) {
        initAnimation(pFrameDurations, 0, LOOP_CONTINUOUS, null);
    }

    public void animate(final long[] pFrameDurations, final IAnimationListener pAnimationListener) {
        initAnimation(pFrameDurations, 0, LOOP_CONTINUOUS, pAnimationListener);
    }

    public void animate(final long[] pFrameDurations, final boolean pLoop, final IAnimationListener pAnimationListener) {
        initAnimation(pFrameDurations, 0, pLoop ? LOOP_CONTINUOUS : 0, pAnimationListener);
    }

    public void animate(final long[] pFrameDurations, final int pLoopCount, final IAnimationListener pAnimationListener) {
        initAnimation(pFrameDurations, 0, pLoopCount, pAnimationListener);
    }

    /**
     * pLastTileIndex is ignored in this stub, which takes the frame count from the durations alone
     * and starts at pFirstTileIndex. AndEngine plays the tiles from first through last.
     */
    public void animate(final long[] pFrameDurations, final int pFirstTileIndex, final int pLastTileIndex, final boolean pLoop) {
        initAnimation(pFrameDurations, pFirstTileIndex, pLoop ? LOOP_CONTINUOUS : 0, null);
    }

    private void initAnimation(final long[] pFrameDurations, final int pFirstTileIndex, final int pLoopCount, final IAnimationListener pAnimationListener) {
        mGeneration++;
        mFrameEnds = new long[pFrameDurations.length];
        long end = 0;
        for (int i = 0; i < pFrameDurations.length; i++) {
            end += pFrameDurations[i] * 1000000L;
            mFrameEnds[i] = end;
        }
        mAnimationDuration = end;
        mFirstTileIndex = pFirstTileIndex;
        mLoopCount = pLoopCount;
        mRemainingLoopCount = pLoopCount;
        mAnimationListener = pAnimationListener;
        mAnimationProgress = 0;
        mAnimationStartedFired = false;
        mCurrentFrameIndex = frameIndexAt(0);
        setCurrentTileIndex(mFirstTileIndex + mCurrentFrameIndex);
        mAnimationRunning = true;
    }

    public void stopAnimation() {
        mAnimationRunning = false;
    }

    public void stopAnimation(final int pTileIndex) {
        mAnimationRunning = false;
        setCurrentTileIndex(pTileIndex);
    }

    private int frameIndexAt(final long pProgress) {
        for (int i = 0; i < mFrameEnds.length; i++) {
            if (mFrameEnds[i] > pProgress) return i;
        }
        return mFrameEnds.length - 1;
    }

    @Override
    protected void onManagedUpdate(final float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);
        if (mAnimationRunning) {
            updateAnimation(pSecondsElapsed);
        }
    }

    // Listener: started once, frame changed, loop finished (each loop when continuous, else while loops remain), finished after loopCount + 1 plays.
    private void updateAnimation(final float pSecondsElapsed) {
        final int generation = mGeneration;
        final IAnimationListener listener = mAnimationListener;
        if (!mAnimationStartedFired) {
            mAnimationStartedFired = true;
            if (listener != null) {
                listener.onAnimationStarted(this, mLoopCount);
                if (generation != mGeneration || !mAnimationRunning) return;
            }
        }
        mAnimationProgress += (long) (pSecondsElapsed * 1000000000L);
        while (mAnimationDuration > 0 && mAnimationProgress > mAnimationDuration) {
            mAnimationProgress -= mAnimationDuration;
            if (mLoopCount != LOOP_CONTINUOUS && --mRemainingLoopCount < 0) break;
            if (listener != null) {
                listener.onAnimationLoopFinished(this, mRemainingLoopCount, mLoopCount);
                if (generation != mGeneration || !mAnimationRunning) return;
            }
        }
        if (mLoopCount == LOOP_CONTINUOUS || mRemainingLoopCount >= 0) {
            final int frameIndex = frameIndexAt(mAnimationProgress);
            if (frameIndex != mCurrentFrameIndex) {
                final int oldFrameIndex = mCurrentFrameIndex;
                mCurrentFrameIndex = frameIndex;
                setCurrentTileIndex(mFirstTileIndex + frameIndex);
                if (listener != null) listener.onAnimationFrameChanged(this, oldFrameIndex, frameIndex);
            }
        } else {
            mAnimationRunning = false;
            if (listener != null) listener.onAnimationFinished(this);
        }
    }

    public interface IAnimationListener {
        void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount);

        void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex);

        void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount);

        void onAnimationFinished(AnimatedSprite pAnimatedSprite);
    }
}
