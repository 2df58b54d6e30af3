// Stand-in for AndEngine's MusicFactory: opens the asset through the context (a missing file throws IOException) and returns a recording Music.
package org.andengine.audio.music;

import android.content.Context;

import java.io.IOException;

public class MusicFactory {
    private static String sAssetBasePath = "";

    public static void setAssetBasePath(final String pAssetBasePath) {
        sAssetBasePath = pAssetBasePath;
    }

    public static Music createMusicFromAsset(final MusicManager pMusicManager, final Context pContext, final String pAssetPath) throws IOException {
        final String path = sAssetBasePath + pAssetPath;
        pContext.getAssets().open(path).close();
        final Music music = new Music(pMusicManager, path);
        pMusicManager.add(music);
        return music;
    }
}
