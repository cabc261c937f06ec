// Stand-in for Play Games' leaderboards: it keeps the best score per leaderboard and logs what
// arrives.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class LeaderboardsClient {
    private final Map<String, Long> mBestScores = new HashMap<>();

    LeaderboardsClient() {}

    // The leaderboards screen.
    public Task<Intent> getAllLeaderboardsIntent() {
        return new Task<>(new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS"), null);
    }

    public void submitScore(String leaderboardId, long score) {
        long best = mBestScores.merge(leaderboardId, score, Math::max);
        Log.i("LeaderboardsClient", leaderboardId + ": " + score + ", best " + best);
    }
}
