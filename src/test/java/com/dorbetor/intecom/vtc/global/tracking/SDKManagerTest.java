/*
 * Checks SDK start-up, sign-out, game info and deferred install links against a fresh
 * FragmentActivity and a freshly started account server. Start-up reads its settings from the
 * application metadata, which one test edits before calling initStartSDK. Event checks take
 * baseline counts from AccountServer.activities before starting and then wait for the count to
 * grow, so activities recorded earlier do not affect the result.
 */
package com.dorbetor.intecom.vtc.global.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Bundle;

import android.support.v4.app.FragmentActivity;

import com.dorbetor.intecom.vtc.global.common.Common;
import com.dorbetor.intecom.vtc.global.common.Constants;
import com.dorbetor.intecom.vtc.global.config.AppFlags;
import com.dorbetor.intecom.vtc.global.login.LoginTest;
import com.facebook.applinks.AppLinkData;
import com.ralritor.fire.kh.StartApp;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.util.List;

import standin.AccountServer;
import standin.StandIns;

/** Start-up, sign-out and game info, as SEASDK calls them. */
@RunWith(RobolectricTestRunner.class)
public class SDKManagerTest {
    /**
     * Rebuilt before each test, so preferences and permission requests are read through a new
     * activity.
     */
    private FragmentActivity game;

    @Before
    public void game() {
        StandIns.start();
        game = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StartApp.device();
    }

    /**
     * optInt and optString fall back to 0 and "", so a recorded activity with no clientId is never
     * counted, and one with no activityType only counts for type 0.
     */
    private static long countType(int type) {
        List<JSONObject> events = AccountServer.activities();
        return events.stream().filter(e -> e.optInt("activityType") == type && "1001".equals(e.optString("clientId"))).count();
    }

    @Test
    public void startUpReadsTheSettingsAndSendsFirstOpenAndOpenEvents() {
        // Under Robolectric the application object is the SDKManager class itself, so its start-up
        // has already set gameVersion before any test code runs.
        assertTrue(RuntimeEnvironment.getApplication() instanceof SDKManager);
        assertEquals("1.0", Constants.gameVersion);
        long firstOpens = countType(AppFlags.firstOpenType);
        long opens = countType(AppFlags.openAppType);

        SDKManager.initStartSDK(game);
        assertEquals("1001", Constants.clientId);
        assertEquals("kh-client-secret", Constants.clientSecret);
        assertEquals("555000111", Constants.facebookAppId);
        assertEquals("kh-web-client.apps.example", Constants.googleClientId);
        assertEquals("424242", Constants.gcmSenderId);
        assertEquals("eng", Constants.defaultLanguage);
        // Besides the Constants field, the client id is also saved to preferences under
        // "CLIENT_ID".
        assertEquals("1001", Common.getPreferenceUtil(game).getString("CLIENT_ID"));
        // The events are sent asynchronously, so the test waits until both counts have risen by
        // exactly one.
        LoginTest.await("first-open and open events", () -> countType(AppFlags.firstOpenType) == firstOpens + 1
                && countType(AppFlags.openAppType) == opens + 1);

        // On a second start only another open event is expected; the first-open count must stay at
        // baseline + 1.
        SDKManager.initStartSDK(game);
        LoginTest.await("open event of the next start", () -> countType(AppFlags.openAppType) == opens + 2);
        assertEquals(firstOpens + 1, countType(AppFlags.firstOpenType));
    }

    @Test
    public void signOutClearsTheSessionAndCallsBack() {
        SDKManager.initStartSDK(game);
        Common.getPreferenceUtil(game).putString(Constants.accessTokenKey, "token");
        Common.getPreferenceUtil(game).putString(Constants.authenTypeKey, "0");
        Common.getPreferenceUtil(game).putString(Constants.accountIdKey, "100001");
        // A one-element array lets the lambda increase a counter it could not reassign.
        final int[] called = {0};
        SDKManager.setOnSignOutCallBack(() -> called[0]++);

        SDKManager.Signout();
        // The callback is checked right after Signout returns, so it must run synchronously and
        // only once.
        assertEquals(1, called[0]);
        assertEquals("", Common.getPreferenceUtil(game).getString(Constants.accessTokenKey));
        // Each cleared key must read back as "", not as its old value.
        assertEquals("", Common.getPreferenceUtil(game).getString(Constants.authenTypeKey));
        assertEquals("", Common.getPreferenceUtil(game).getString(Constants.accountIdKey));
    }

    @Test
    public void updateGameInfoKeepsWhatItIsGiven() {
        // Both values are expected to be stored exactly as passed, with no parsing of the comma
        // list.
        SDKManager.updateGameInfo("7", "7,42,hero");
        assertEquals("7", Constants.serverGame);
        assertEquals("7,42,hero", Constants.extendData);
    }

    @Test
    public void missingLanguageAndNotificationSettingsFallBackToEngAndAll() {
        // This edits the package's mutable metadata, so the removals take effect in the
        // initStartSDK call that follows.
        Bundle settings = shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).applicationInfo.metaData;
        settings.remove("sdk_language");
        settings.remove("sdk_notification");
        SDKManager.initStartSDK(game);
        assertEquals("eng", Constants.defaultLanguage);
        // With the notification setting missing, start-up is still expected to request a
        // permission.
        assertNotNull(shadowOf(game).getLastRequestedPermission());
    }

    @Test
    public void deferredLinkWithoutTargetOrWithAStrayPercentStillSendsTheOpenEvent() throws Exception {
        long opens = countType(AppFlags.openAppType);
        try {
            // A null deferred link must not stop the open event.
            AppLinkData.setDeferred(null);
            SDKManager.initStartSDK(game);
            LoginTest.await("open event", () -> countType(AppFlags.openAppType) == opens + 1);

            // "%of" is not a valid percent escape, so the link must survive start-up without being
            // decoded.
            String link = "https://play.example/kh?utm_campaign=50%off";
            AppLinkData.setDeferred(Uri.parse(link));
            SDKManager.initStartSDK(game);
            LoginTest.await("open event", () -> countType(AppFlags.openAppType) == opens + 2);
            // URLEncoder turns "%" into "%25", ":" into "%3A" and "/" into "%2F", so "50%off" is
            // stored as "50%25off".
            assertEquals(URLEncoder.encode(link, "UTF-8"), Common.getPreferenceUtil(game).getString("url_install"));
        } finally {
            // Clearing in finally keeps a deferred link from leaking into other tests.
            AppLinkData.clearDeferred();
        }
    }
}
