// Stand-in for AndEngine's BaseAudioEntity: no output; records play, pause, resume, stop, looping and volume; toString() is the asset.
package org.andengine.audio;

public abstract class BaseAudioEntity {
    private final String mAssetPath;
    private float mVolume = 1;
    private boolean mLooping, mPlaying, mPaused;
    private int mPlayCount;

    protected BaseAudioEntity(final BaseAudioManager<? extends BaseAudioEntity> pAudioManager, final String pAssetPath) {
        mAssetPath = pAssetPath;
    }

    public void play() {
        mPlaying = true;
        mPaused = false;
        mPlayCount++;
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
    public boolean isPaused() { return mPaused; }
    public int getPlayCount() { return mPlayCount; }
    public boolean isLooping() { return mLooping; }
    public void setLooping(final boolean pLooping) { mLooping = pLooping; }
    public float getVolume() { return mVolume; }
    public void setVolume(final float pVolume) { mVolume = pVolume; }

    @Override
    public String toString() {
        return mAssetPath;
    }
}
