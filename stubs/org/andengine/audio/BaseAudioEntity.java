// Stand-in for AndEngine's BaseAudioEntity: no output; records play, pause, resume, stop and looping; toString() is the asset.
package org.andengine.audio;

public abstract class BaseAudioEntity {
    private final String mAssetPath;
    private boolean mLooping, mPlaying, mPaused;

    protected BaseAudioEntity(final BaseAudioManager<? extends BaseAudioEntity> pAudioManager, final String pAssetPath) {
        mAssetPath = pAssetPath;
    }

    public void play() {
        mPlaying = true;
        mPaused = false;
    }

    public void stop() {
        mPlaying = false;
        mPaused = false;
    }

    public void pause() {
        if (mPlaying) {
            mPlaying = false;
            mPaused = true;
        }
    }

    public void resume() {
        if (mPaused) {
            mPaused = false;
            mPlaying = true;
        }
    }

    public boolean isPlaying() { return mPlaying; }
    public void setLooping(final boolean pLooping) { mLooping = pLooping; }

    @Override
    public String toString() {
        return mAssetPath;
    }
}
