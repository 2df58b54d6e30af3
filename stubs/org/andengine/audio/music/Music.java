// Stand-in for AndEngine's Music: plays nothing, so a seek has nothing to move.
package org.andengine.audio.music;

import org.andengine.audio.BaseAudioEntity;

public class Music extends BaseAudioEntity {
    Music(final MusicManager pMusicManager, final String pAssetPath) {
        super(pMusicManager, pAssetPath);
    }

    public void seekTo(final int pMilliseconds) {
    }
}
