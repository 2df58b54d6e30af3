// Stand-in for AndEngine's Music: records calls and the last seek position, plays nothing.
package org.andengine.audio.music;

import org.andengine.audio.BaseAudioEntity;

public class Music extends BaseAudioEntity {
    private int mPosition;

    Music(final MusicManager pMusicManager, final String pAssetPath) {
        super(pMusicManager, pAssetPath);
    }

    public void seekTo(final int pMilliseconds) {
        mPosition = pMilliseconds;
    }
}
