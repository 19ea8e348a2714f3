/*
 * Walks the shared GoogleGameManager through an achievements request made before any login, then a
 * logout and login, then an unlock and two leaderboard scores. It checks what the started intents
 * carry: request code 9003 for achievements and 9004 for the leaderboard.
 */
package com.quaveren.csmwat.unity.sea.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GoogleGameManagerTest {
    @Test
    public void signsInThenUnlocksScoresAndOpensTheBoards() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        GoogleGameManager games = GoogleGameManager.getInstance();
        games.oncreate(act);
        // The one-element array lets the anonymous callback store a value the test reads, since
        // captured locals must be effectively final.
        final String[] account = {null};
        games.setCallback(new googleGameLoginCallback() {
            @Override
            public void onLoginSuccess(String accountId) {
                account[0] = accountId;
            }

            @Override
            public void onLoginFail() {
                account[0] = "failed";
            }
        });
        // Achievements are asked for with no login yet; once the main looper runs the queued work,
        // the 9003 request shows the screen still opens.
        games.DoGoogleThing(GoogleGameManager.NextStep.OpenAchievement);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(9003, shadowOf(act).getNextStartedActivityForResult().requestCode);
        games.Logout();
        games.Login();
        shadowOf(Looper.getMainLooper()).idle();
        // A failed login stores "failed", which fails the "g" prefix check; the stored id serves
        // as the assertion message.
        assertTrue(account[0], account[0].startsWith("g"));

        games.unlockAchievements("first_win");
        games.setLeaderboardid("kills");
        games.updateLoaderboardScore(42);
        // The lower score 17 arrives after 42, and the leaderboard intent still maps "kills" to
        // 42.
        games.updateLoaderboardScore(17);
        games.OpenAchievements();
        ShadowActivity.IntentForResult achievements = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(9003, achievements.requestCode);
        assertEquals(List.of("first_win"), achievements.intent.getStringArrayListExtra("unlocked"));
        games.OpenLeaderboard();
        ShadowActivity.IntentForResult boards = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(9004, boards.requestCode);
        // The map value must be the Long 42L for assertEquals on objects to pass.
        assertEquals(42L, ((HashMap<?, ?>) boards.intent.getSerializableExtra("scores")).get("kills"));

        games.Logout();
        assertFalse(games.googleGame_mHelper.isSignedIn());
    }
}
