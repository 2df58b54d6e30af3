// Stand-in for Play Games Services' PlayGames: signed out; RECORD (stand-in only) lists leaderboard requests.
package com.google.android.gms.games;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PlayGames {
    public static final List<String> RECORD = new ArrayList<String>();

    public static LeaderboardsClient getLeaderboardsClient(Activity activity) {
        return new LeaderboardsClient();
    }
}
