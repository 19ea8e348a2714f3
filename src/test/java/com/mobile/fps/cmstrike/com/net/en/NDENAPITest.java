package com.mobile.fps.cmstrike.com.net.en;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIns;

/** The account API pair against the platform stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NDENAPITest {
    @Test
    public void registerThenLoginAndAWrongPasswordIsRefused() throws Exception {
        StandIns.start();
        Context ctx = RuntimeEnvironment.getApplication();
        String name = "alice" + System.nanoTime();

        JSONObject reg = new JSONObject(NDENAPI.http_register(ctx, "101", name, "secret1", "alice@mail.example"));
        assertEquals(0, reg.getInt("result"));
        JSONObject login = new JSONObject(NDENAPI.http_login(ctx, "101", name, "secret1"));
        assertEquals(0, login.getInt("result"));
        assertEquals(reg.getString("uid"), login.getString("uid"));

        assertEquals(1, new JSONObject(NDENAPI.http_login(ctx, "101", name, "wrong")).getInt("result"));
        assertEquals(3, new JSONObject(NDENAPI.http_register(ctx, "101", name, "other", "b@mail.example")).getInt("result"));
    }
}
