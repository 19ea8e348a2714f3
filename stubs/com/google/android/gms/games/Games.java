/*
 * Stand-in for the games services SDK (com.google.android.gms.games, play-services-games, which no registry serves):
 * Games with the API key and the Players, Achievements, Leaderboards and Videos members the app calls.
 * Not the SDK: the player is one stand-in player made from the app's package, signed in while the client is
 * connected; unlocked achievements and best scores are kept in memory; the achievements, leaderboards and capture
 * screens are plain intents that nothing on this machine answers. Capture counts as supported when something on
 * the device handles the overlay intent.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;

public final class Games {
    public static final Api<Void> API = new Api<>("Games.API");
    public static final String ACTION_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
    public static final String ACTION_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";
    public static final String ACTION_CAPTURE_OVERLAY = "com.google.android.gms.games.SHOW_CAPTURE_OVERLAY";

    public static final Players Players = new Players();
    public static final Achievements Achievements = new Achievements();
    public static final Leaderboards Leaderboards = new Leaderboards();
    public static final Videos Videos = new Videos();

    static final ArrayList<String> unlocked = new ArrayList<>();
    static final HashMap<String, Long> bestScores = new HashMap<>();

    private Games() {
    }

    static String player(GoogleApiClient client) {
        if (client == null || !client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        return "g" + Integer.toHexString(client.getContext().getPackageName().hashCode());
    }

    public static final class Players {
        public String getCurrentPlayerId(GoogleApiClient client) {
            return player(client);
        }
    }

    public static final class Achievements {
        public Intent getAchievementsIntent(GoogleApiClient client) {
            return new Intent(ACTION_ACHIEVEMENTS).putExtra("player", player(client))
                    .putStringArrayListExtra("unlocked", new ArrayList<>(unlocked));
        }

        public void unlock(GoogleApiClient client, String id) {
            player(client);
            if (!unlocked.contains(id)) {
                unlocked.add(id);
            }
        }
    }

    public static final class Leaderboards {
        public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
            return new Intent(ACTION_LEADERBOARDS).putExtra("player", player(client))
                    .putExtra("scores", new HashMap<>(bestScores));
        }

        public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            player(client);
            Long best = bestScores.get(leaderboardId);
            if (best == null || score > best) {
                bestScores.put(leaderboardId, score);
            }
        }
    }

    public static final class Videos {
        public boolean isCaptureSupported(GoogleApiClient client) {
            player(client);
            return client.getContext().getPackageManager()
                    .resolveActivity(new Intent(ACTION_CAPTURE_OVERLAY), 0) != null;
        }

        public Intent getCaptureOverlayIntent(GoogleApiClient client) {
            return new Intent(ACTION_CAPTURE_OVERLAY).putExtra("player", player(client));
        }
    }
}
