/*
 * Drives NDENAPI's account, binding, password, purchase, push and app-index calls, plus
 * NDAPI.Pay.getTempOrder, against PlatformServer, which StandIns.start() starts before every test.
 * Each call answers a JSON string whose result field is 0 on success. The uid helper asserts that
 * code and returns the uid. The json helper only parses, for checks that expect a failure code.
 * User names, device ids, Facebook ids and mails carry a System.nanoTime() suffix, so
 * registrations made by other tests or earlier runs do not collide with this test's accounts.
 */
package com.mobile.fps.cmstrike.com.net.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.mobile.fps.cmstrike.com.net.MellevoApi;
import com.mobile.fps.cmstrike.com.net.api.NDAPI;
import com.mobile.fps.cmstrike.com.utils.ResUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.PlatformServer;
import standin.StandIns;

/** The platform API's calls against the platform stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NDENAPITest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final String run = String.valueOf(System.nanoTime());

    @Before
    public void setUp() {
        StandIns.start();
    }

    private static JSONObject json(String answer) throws Exception {
        return new JSONObject(answer);
    }

    /**
     * Passes the raw answer as the assertion message, so a refused call shows the server's reply.
     */
    private static String uid(String answer) throws Exception {
        JSONObject json = json(answer);
        assertEquals(answer, 0, json.getInt("result"));
        return json.getString("uid");
    }

    @Test
    public void registerThenLoginAndAWrongPasswordIsRefused() throws Exception {
        String name = "alice" + run;

        JSONObject reg = new JSONObject(NDENAPI.http_register(ctx, "101", name, "secret1", "alice@mail.example"));
        assertEquals(0, reg.getInt("result"));
        JSONObject login = new JSONObject(NDENAPI.http_login(ctx, "101", name, "secret1"));
        assertEquals(0, login.getInt("result"));
        assertEquals(reg.getString("uid"), login.getString("uid"));

        // A wrong password gives result 1. Registering a name that is already taken gives result
        // 3.
        assertEquals(1, new JSONObject(NDENAPI.http_login(ctx, "101", name, "wrong")).getInt("result"));
        assertEquals(3, new JSONObject(NDENAPI.http_register(ctx, "101", name, "other", "b@mail.example")).getInt("result"));
    }

    @Test
    public void quickAndSocialSignInGiveTheTiedAccountAndBindingTiesAnIdToAUid() throws Exception {
        String device = "dev" + run, fb = "fb" + run, mail = "g" + run + "@mail.example";
        // Quick sign-in by device code returns the same uid for the same device with or without
        // the extra boolean. http_fastreg, which sends no device, creates a new account on each
        // call, so its two uids must differ.
        assertEquals(uid(NDENAPI.http_fast_reg_mcode(ctx, "101", device)), uid(NDENAPI.http_fast_reg_mcode(ctx, "101", device, true)));
        assertNotEquals(uid(NDENAPI.http_fastreg(ctx, "101")), uid(NDENAPI.http_fastreg(ctx, "101")));
        // Facebook and Google sign-in are keyed by the id or mail sent. A second sign-in with the
        // extra flag set must return the uid of the first.
        String fbUid = uid(NDENAPI.http_fblogin(ctx, "101", fb, "Ann"));
        assertEquals(fbUid, uid(NDENAPI.http_fblogin(ctx, "101", fb, "Ann", true)));
        String ggUid = uid(NDENAPI.http_gglogin(ctx, "101", mail));
        assertEquals(ggUid, uid(NDENAPI.http_gglogin(ctx, "101", mail, true)));

        // Binding a new Facebook id or Google mail to a registered account answers with that
        // account's uid. A later social sign-in with the bound value must land on the same uid
        // instead of creating a new account.
        String uid = uid(NDENAPI.http_register(ctx, "101", "bob" + run, "pw", ""));
        assertEquals(uid, uid(NDENAPI.http_bindFacebook(ctx, "101", uid, "b" + fb)));
        assertEquals(uid, uid(NDENAPI.http_bindGoogleGame(ctx, "101", uid, "b" + mail)));
        assertEquals(uid, uid(NDENAPI.http_fblogin(ctx, "101", "b" + fb, "Bob")));
        assertEquals(uid, uid(NDENAPI.http_gglogin(ctx, "101", "b" + mail)));
    }

    @Test
    public void changePasswordChecksTheOldOneAndForgetPasswordKnowsTheEmail() throws Exception {
        String name = "carol" + run, mail = name + "@mail.example";
        uid(NDENAPI.http_register(ctx, "101", name, "old1", mail));
        // The change is refused with result 1 while the old password is wrong. After a successful
        // change, only the new password signs in and the old one gives result 1.
        assertEquals(1, json(NDENAPI.http_changepassword(ctx, "101", name, "wrong", "new1")).getInt("result"));
        uid(NDENAPI.http_changepassword(ctx, "101", name, "old1", "new1"));
        uid(NDENAPI.http_login(ctx, "101", name, "new1"));
        assertEquals(1, json(NDENAPI.http_login(ctx, "101", name, "old1")).getInt("result"));

        // Forget-password succeeds only for a mail that an account registered with. The same mail
        // with an extra leading letter gives result 1.
        assertEquals(0, json(NDENAPI.http_forgetpassword(ctx, "101", mail)).getInt("result"));
        assertEquals(1, json(NDENAPI.http_forgetpassword(ctx, "101", "x" + mail)).getInt("result"));
    }

    @Test
    public void purchaseCallsAreListedByTheRecordQueryAndAnItemNeedsAMappedRole() throws Exception {
        String uid = uid(NDENAPI.http_fastreg(ctx, "101"));
        // The temp-order URL is read from resources through ResUtil, because
        // NDAPI.Pay.getTempOrder takes it as an argument. Two calls with identical arguments must
        // still return different order ids.
        String tempUrl = ResUtil.getString(ctx, MellevoApi.API.TEMP_ORDER);
        String order = json(NDAPI.Pay.getTempOrder(ctx, tempUrl, uid, "p1", "s1", "gem10", "")).getString("orderid");
        assertNotEquals(order, json(NDAPI.Pay.getTempOrder(ctx, tempUrl, uid, "p1", "s1", "gem10", "")).getString("orderid"));

        // Four purchase-related calls are made without checking their answers. The record query
        // afterwards must list them in call order, by the server script each one reached, which
        // gives the expected string below.
        NDENAPI.http_pay(ctx, "101", uid, "Ann", "s1", "gem10", "0.99", "GPA.1", "", 0);
        NDENAPI.http_tapjoyspend(ctx, "101", uid, 5, 95);
        NDENAPI.http_devli(ctx, "GPA.1", "gem10", "token1", order);
        // The longer http_devli overload reaches a different script than the short one:
        // delivergoods.php rather than googlePayCallBack.php in the record list.
        NDENAPI.http_devli(ctx, "101", "GPA.1", uid, ctx.getPackageName(), "gem10", "token1", "", "", "", order);
        JSONArray list = json(NDENAPI.get_record(ctx, "101", "s1", uid, "0")).getJSONArray("list");
        StringBuilder apis = new StringBuilder();
        for (int i = 0; i < list.length(); i++) {
            apis.append(list.getJSONObject(i).getString("api")).append(' ');
        }
        assertEquals("purchase/pur.php tapjoy/spend.php cmbox/pay/googlePayCallBack.php purchase/delivergoods.php ",
                apis.toString());

        // Before a role is mapped to the uid on server s1, the item check answers 1. After
        // http_game_map_uid succeeds, the same check answers 0.
        assertEquals(1, json(NDENAPI.http_game_check_item_canpay(ctx, uid, "gem10", "s1")).getInt("result"));
        uid(NDENAPI.http_game_map_uid(ctx, uid, "role" + run, "Ann", "s1"));
        assertEquals(0, json(NDENAPI.http_game_check_item_canpay(ctx, uid, "gem10", "s1")).getInt("result"));
    }

    @Test
    public void pushAndAppIndexRecordsReachTheServer() throws Exception {
        String uid = "u" + run;
        // The registration id stored under the pair of first argument and uid is read directly
        // from PlatformServer. Unrecording removes it, so push returns null afterwards.
        NDENAPI.http_gcm_record(ctx, "101", uid, "reg1", "s1");
        assertEquals("reg1", PlatformServer.push("101", uid));
        NDENAPI.http_gcm_unrecord(ctx, "101", uid);
        assertNull(PlatformServer.push("101", uid));

        // The record stores the second value under the host name, and PlatformServer.appIndex
        // reads it back.
        NDENAPI.appindex_record(ctx, "host" + run, "kh");
        assertEquals("kh", PlatformServer.appIndex("host" + run));
    }
}
