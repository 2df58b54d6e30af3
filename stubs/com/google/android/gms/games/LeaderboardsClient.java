// Stand-in for Play Games Services' LeaderboardsClient: signed out, so requests are only recorded.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class LeaderboardsClient {
    LeaderboardsClient() {
    }

    public void submitScore(String leaderboardId, long score) {
        PlayGames.RECORD.add("submit score " + score + " (signed out)");
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        PlayGames.RECORD.add("show board (signed out)");
        return new Task<Intent>();
    }
}
