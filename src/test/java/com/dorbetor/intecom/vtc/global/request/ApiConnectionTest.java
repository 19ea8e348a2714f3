/*
 * Sends requests through one ApiConnection and records each listener callback, in arrival order,
 * as a short string. Every assertion waits on the answer count first, because answers arrive
 * asynchronously and indexes 0 to 3 only line up if each request is answered before the next is
 * sent.
 */
package com.dorbetor.intecom.vtc.global.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorbetor.intecom.vtc.global.enums.TypeActionConnection;
import com.dorbetor.intecom.vtc.global.interfaces.RequestListener;
import com.dorbetor.intecom.vtc.global.login.LoginTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.StandIns;

/** The rules every server call rests on: base only before a path, the envelope's code decides, errors never null. */
@RunWith(RobolectricTestRunner.class)
public class ApiConnectionTest {
    /**
     * Written by the listener and read by the test; the position of an entry depends on the order
     * in which the callbacks arrive.
     */
    private final List<String> answers = new ArrayList<>();
    private final RequestListener listener = new RequestListener() {
        @Override
        public void onPostExecuteError(TypeActionConnection type, String code, String message, String info, String raw) {
            // Only code and message are kept, so a 404 with an empty message reads "error 404 "
            // with a trailing space.
            answers.add("error " + code + " " + message);
        }

        @Override
        public void onPostExecuteSuccess(TypeActionConnection type, String data, String raw) {
            // The 3-character "ok " prefix is stripped with substring(3) before the data is parsed
            // as JSON.
            answers.add("ok " + data);
        }
    };

    @Test
    public void pathsGetTheBaseUrlsDoNotAndTheEnvelopeDecides() throws Exception {
        StandIns.start();
        ApiConnection api = new ApiConnection(RuntimeEnvironment.getApplication(), listener);
        // A bare path and, two lines below, a full URL built by ApiUrls.buildUrl must give
        // identical answers, which shows the base URL is added only to the path.
        api.sendRequest(TypeActionConnection.TYPE_ACTION_GET_SERVER, "config/game-server", null, false, false, "");
        LoginTest.await("path answer", () -> answers.size() == 1);
        api.sendRequest(TypeActionConnection.TYPE_ACTION_GET_SERVER, ApiUrls.buildUrl("config/game-server"), null, false, false, "");
        LoginTest.await("url answer", () -> answers.size() == 2);
        assertEquals(answers.get(0), answers.get(1));
        assertTrue(answers.get(0), new JSONObject(answers.get(0).substring(3)).has("gameServers"));

        // The one-letter name "x" breaks the 4 to 20 character rule, so the test expects the
        // register call to fail with code -21.
        api.sendRequest(TypeActionConnection.TYPE_ACTION_REGISTER, new JSONObject().put("accountName", "x"), "user/register");
        LoginTest.await("refusal", () -> answers.size() == 3);
        assertEquals("error -21 An account name has 4 to 20 lowercase letters or digits", answers.get(2));

        // An unknown path must still reach onPostExecuteError with code 404 rather than being
        // dropped.
        api.sendRequest(TypeActionConnection.TYPE_ACTION_GET_SERVER, "no/such/api", false);
        LoginTest.await("not found", () -> answers.size() == 4);
        assertEquals("error 404 ", answers.get(3));
    }
}
