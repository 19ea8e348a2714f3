/*
 * Exercises HttpUtils' channel sign-in, order, delivery and video calls against PlatformServer,
 * which StandIns.start() starts before each test. Each call returns a JSON string. The field
 * helper asserts the string's result is 0 and returns one field as text, so both tests compare ids
 * as strings. The run suffix, taken from System.nanoTime() for each test instance, keeps channel
 * user names, session ids and tokens different from those other tests or runs have already sent to
 * the server.
 */
package com.mobile.fps.cmstrike.com.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;

import standin.PlatformServer;
import standin.StandIns;

/** HttpUtils' channel calls against the platform stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final String run = String.valueOf(System.nanoTime());

    @Before
    public void setUp() {
        StandIns.start();
    }

    /**
     * Uses the whole answer as the assertion message, so a failing call shows what the server
     * returned. The field is read with get(...).toString(), so a JSON array such as the video list
     * comes back in its serialized form.
     */
    private static String field(String answer, String name) throws Exception {
        JSONObject json = new JSONObject(answer);
        assertEquals(answer, 0, json.getInt("result"));
        return json.get(name).toString();
    }

    @Test
    public void channelSignInsGiveTheAccountTiedToWhatTheySent() throws Exception {
        // The same channel user is sent twice with two different timestamps, and both calls must
        // give one uid: the account follows the identity that was sent, not the time.
        String erhu = field(HttpUtils.getErhuUid(ctx, "erhu", "bob" + run, "sid", "1700000000"), "uid");
        assertEquals(erhu, field(HttpUtils.getErhuUid(ctx, "erhu", "bob" + run, "sid", "1700000001"), "uid"));
        // uc_login and uploadKRInfo get the same session id and must give the same uid.
        String uc = field(HttpUtils.uc_login(ctx, "sid" + run), "uid");
        assertEquals(uc, field(HttpUtils.uploadKRInfo(ctx, "sid" + run), "uid"));
        String god = field(HttpUtils.uc_god_login(ctx, "tok" + run), "uid");
        String youlong = field(HttpUtils.youlong_login(ctx, "tok" + run), "uid");
        // Four distinct uids show that each channel keeps its own accounts, even though
        // uc_god_login and youlong_login were given the same token.
        assertEquals(4, new HashSet<>(Arrays.asList(erhu, uc, god, youlong)).size());
    }

    @Test
    public void ordersGetNewIdsStayUnpaidAndTheVideoListIsTheTypes() throws Exception {
        String temp = field(HttpUtils.getTempOrder(ctx, ctx.getPackageName(), "1001", "u1", "p1", "s1", "gem10", ""), "orderid");
        String vivo = field(HttpUtils.getVivoOrder(ctx, "p1", "Ann", "s1", "gem10", "", "Gems", "10 gems", "0.99",
                ctx.getPackageName(), "1001", "u1"), "orderid");
        String uc = field(HttpUtils.getUcOrder(ctx, "cb", "s1", "101", "acc1", "0.99"), "orderid");
        assertEquals(3, new HashSet<>(Arrays.asList(temp, vivo, uc)).size());
        // The UC order is read back from the server by its id to check that the serverID passed in
        // was stored with it.
        assertEquals("s1", PlatformServer.order(uc).getString("serverID"));
        // Delivering the temp order before it is paid must fail with a non-zero result and a
        // message that names the order.
        JSONObject deliver = new JSONObject(HttpUtils.ysdkDeliver(ctx, "open1", "key1", "pt", "pf", "pfkey", temp, "common"));
        assertNotEquals(0, deliver.getInt("result"));
        assertEquals("order " + temp + " is unpaid", deliver.getString("msg"));

        PlatformServer.setVideos("pvp", "http://platform.example/video/1.mp4");
        // JSONArray's toString escapes every slash as \/, which is why the expected list text
        // carries backslashes.
        assertEquals("[\"http:\\/\\/platform.example\\/video\\/1.mp4\"]", field(HttpUtils.getVideo(ctx, "pvp", "s1"), "list"));
    }
}
