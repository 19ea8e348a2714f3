/*
 * Starts the SDK as a game does, sets account id 100042 and name "player1", then calls each public
 * tracking method. Each call is checked in the event lists that AppsFlyerLib and FirebaseAnalytics
 * expose, or in the activities recorded by AccountServer. A random mark in every name keeps
 * matches to this test's own events, even when other tests have already recorded activities.
 */
package com.dorbetor.intecom.vtc.global.tracking;

import static com.dorbetor.intecom.vtc.global.login.LoginTest.await;
import static com.dorbetor.intecom.vtc.global.login.LoginTest.sdkStartedByAGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import com.appsflyer.AppsFlyerLib;
import com.dorbetor.intecom.vtc.global.common.Common;
import com.dorbetor.intecom.vtc.global.config.AppFlags;
import com.dorbetor.intecom.vtc.global.enums.TypeActionHitActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.UUID;

import standin.AccountServer;

/** SDKManager's public tracking calls as a game makes them, and the app-close event. */
@RunWith(RobolectricTestRunner.class)
public class TrackingTest {
    private FragmentActivity game;
    /**
     * "m" plus the first 8 characters of a UUID, for example "m1a2b3c4d"; each test instance gets
     * its own mark.
     */
    private final String mark = "m" + UUID.randomUUID().toString().substring(0, 8);

    @Before
    public void startSdk() {
        game = sdkStartedByAGame();
        SDKManager.userModel.setAccountId("100042");
        SDKManager.userModel.setAccountName("player1");
    }

    /** The app/activity event the stand-in recorded whose activityTypeExtend (or label) is extend. */
    private static JSONObject event(String extend) {
        // Waits until a matching activity has been recorded, then returns the first match, so
        // duplicate matches resolve to the earliest one.
        await("event " + extend, () -> AccountServer.activities().stream().anyMatch(e -> matches(e, extend)));
        return AccountServer.activities().stream().filter(e -> matches(e, extend)).findFirst().get();
    }

    private static boolean matches(JSONObject event, String extend) {
        // activityTypeExtend is compared with the upper-cased name, while the trackingModel label
        // must equal the name exactly.
        return event.optString("activityTypeExtend").equals(extend.toUpperCase())
                || event.optJSONObject("trackingModel").optString("label").equals(extend);
    }

    private static boolean logged(String event) {
        // The expected text is split at its first space: the part before it must start a logged
        // entry and the rest must appear inside that entry, so "shop item_name=m1a2b3c4d" matches
        // any "shop" entry containing "item_name=m1a2b3c4d".
        return FirebaseAnalytics.events.stream().anyMatch(e -> e.startsWith(event.substring(0, event.indexOf(' ')))
                && e.contains(event.substring(event.indexOf(' ') + 1)));
    }

    @Test
    public void publicTrackingCallsReachTheAnalyticsStandInsAndTheServer() throws Exception {
        SDKManager.hitActivityAppsFlyer(game, "af_" + mark, new HashMap<>());
        // Although an empty map is passed, the logged entry is expected to map the event name to
        // the account id 100042.
        assertTrue(AppsFlyerLib.events.contains("af_" + mark + " {af_" + mark + "=100042}"));
        SDKManager.sendTracking("shop", mark, "banner", 5);
        assertTrue(logged("shop item_name=" + mark));

        // The TYPE_ACTION_OTHER action must become AppFlags.otherActionType, with the amount 30
        // and client id 1001 kept.
        SDKManager.hitActivity(TypeActionHitActivity.TYPE_ACTION_OTHER, "player1", 100042, mark + "hit", 30);
        JSONObject hit = event(mark + "hit");
        assertEquals(AppFlags.otherActionType, hit.getInt("activityType"));
        assertEquals(30, hit.getInt("amount"));
        assertEquals("1001", hit.getString("clientId"));

        SDKManager.initHitOtherAction(game, mark + "other");
        // The account name comes from the userModel set before the test, not from any argument.
        assertEquals("player1", event(mark + "other").getString("accountName"));
        SDKManager.AnalyticsAppEvent(game, "level", "up", mark + "int", 7, 9);
        // When the last argument is an int, 9 becomes the activityType; with a text last argument
        // the type is expected to be 0.
        assertEquals(9, event(mark + "int").getInt("activityType"));
        SDKManager.AnalyticsAppEvent(game, "level", "up", "x", 7, mark + "text");
        assertEquals(0, event(mark + "text").getInt("activityType"));
        SDKManager.AnalyticsPaymentEvent(game, "gold100", mark + "card", "50", "", mark + "ev");
        assertEquals(6, event(mark + "card").getInt("activityType"));
        // The last argument "ev" shows up upper-cased as activityTypeExtend.
        assertEquals((mark + "ev").toUpperCase(), event(mark + "card").getString("activityTypeExtend"));
        assertTrue(logged("payment content_type=" + mark + "card"));

        SDKManager.AnalyticsLoginEvent(mark, "");
        // Login and register events are logged to Firebase as "authen" with content_type prefixed
        // "login_" or "register_".
        assertTrue(logged("authen content_type=login_" + mark));
        SDKManager.AnalyticsRegisterEvent(game, "game", mark);
        assertTrue(logged("authen content_type=register_" + mark));
    }

    @Test
    public void appCloseEventIsSentOnTheNextStartAfterTheTaskIsRemoved() {
        // Baseline count of close events, so the wait below looks for exactly one new one.
        long closes = AccountServer.activities().stream().filter(e -> e.optInt("activityType") == AppFlags.closeAppType).count();
        // Removing the task only marks "Application" as "close" in preferences; the event itself
        // is not expected yet.
        Robolectric.buildService(Services.class).create().startCommand(0, 1).get().onTaskRemoved(null);
        assertEquals("close", Common.getPreferenceUtil(game).getString("Application"));

        // The next service start sends the pending close event and resets the "Application"
        // preference to "".
        Robolectric.buildService(Services.class).create().startCommand(0, 1);
        await("close event", () -> AccountServer.activities().stream()
                .filter(e -> e.optInt("activityType") == AppFlags.closeAppType).count() == closes + 1);
        assertEquals("", Common.getPreferenceUtil(game).getString("Application"));
        assertTrue(logged("inappEvent item_name=closeApp"));
    }
}
