/*
 * Performs blocking HTTP GET and JSON POST calls through one shared request method. That method
 * logs the request and the reply, applies a 15 s timeout to connect and to reads, and returns the
 * body as UTF-8 text. get turns every failure into "", while post passes failures on, so callers
 * of post must catch them.
 */
package com.mobile.fps.cmstrike.com.net.api;

import android.content.Context;

import com.quaveren.mellevo.baseapi.utils.L;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP for the platform APIs. Never call it on the UI thread.
 */
public class NDBaseHttpUtils {

    public static class Http {
        /**
         * Used for both the connect timeout and the read timeout, so a slow server can take up to
         * 15 s to connect plus up to 15 s for each read.
         */
        static final int TIMEOUT = 15000;

        /**
         * Returns the response body, or "" when the request fails.
         */
        public static String get(Context context, String url) {
            try {
                // A null body makes request send a GET.
                return request(url, null);
            } catch (Exception e) {
                L.net("GET " + url + " failed: " + e);
                return "";
            }
        }

        /**
         * Posts body as JSON and returns the response body; throws when the request fails.
         */
        public static String post(Context context, String url, String body) throws Exception {
            return request(url, body);
        }

        static String request(String url, String body) throws IOException {
            // The full POST body is logged together with the URL.
            L.net((body == null ? "GET " : "POST ") + url + (body == null ? "" : " " + body));
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try {
                conn.setConnectTimeout(TIMEOUT);
                conn.setReadTimeout(TIMEOUT);
                if (body != null) {
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    OutputStream out = conn.getOutputStream();
                    out.write(body.getBytes("UTF-8"));
                    out.close();
                }
                int code = conn.getResponseCode();
                // Any status outside 200 to 299 is raised as an IOException naming the code and
                // the URL, so get returns "" and post throws.
                if (code < 200 || code >= 300) {
                    throw new IOException("HTTP " + code + " for " + url);
                }
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                // Reading stops when read returns 0 or -1.
                for (int n; (n = in.read(buf)) > 0; ) {
                    bytes.write(buf, 0, n);
                }
                in.close();
                String ret = bytes.toString("UTF-8");
                L.net("<- " + ret);
                return ret;
            } finally {
                // disconnect runs on both success and failure.
                conn.disconnect();
            }
        }
    }
}
