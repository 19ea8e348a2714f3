package com.dorbetor.intecom.vtc.global;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorbetor.intecom.vtc.global.security.Encryptor;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Test helper. Robolectric's WebView loads nothing: show() plays the browser, fetching the page the view was last
 * given from the stand-in and handing the view's client the page's title as a WebView does.
 */
public final class Browser {
    private Browser() {
    }

    /** The page at url (GET), or the answer to body (POST), through the stand-ins' proxy. */
    public static String fetch(String url, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream page = new ByteArrayOutputStream();
            in.transferTo(page);
            return page.toString("UTF-8");
        }
    }

    /** Loads the view's last URL and finishes the page in its client; answers the page. */
    public static String show(WebView view) throws Exception {
        String url = shadowOf(view).getLastLoadedUrl();
        String page = fetch(url, null);
        shadowOf(view).pushEntryToHistory(page.replaceFirst("(?s).*<title>(.*)</title>.*", "$1")); // Robolectric's getTitle()
        WebViewClient client = shadowOf(view).getWebViewClient();
        client.onLoadResource(view, url);
        client.onPageFinished(view, url);
        return page;
    }

    /** Registers an account at the account server stand-in as the register screen does. */
    public static void register(String name, String password, String email, String phone) throws Exception {
        JSONObject body = new JSONObject().put("accountName", name).put("password", Encryptor.encrypt(name + "." + password))
                .put("email", email).put("phoneNumber", phone);
        String answer = fetch("http://account.example/api/user/register", body.toString());
        if (new JSONObject(answer).getInt("responseCode") <= 0) {
            throw new AssertionError(answer);
        }
    }
}
