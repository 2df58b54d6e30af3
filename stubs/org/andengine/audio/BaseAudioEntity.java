// Stand-in for AndEngine's BaseAudioEntity: no output; records play, pause, resume and stop; toString() is the asset.
package org.andengine.audio;

public abstract class BaseAudioEntity {
    private final String mAssetPath;
    private boolean mPlaying, mPaused;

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
    /**
     * Ignores the flag, unlike AndEngine, which sets the entity to loop; here playback never ends
     * by itself anyway.
     */
    public void setLooping(final boolean pLooping) { }

    @Override
    public String toString() {
        return mAssetPath;
    }
}
