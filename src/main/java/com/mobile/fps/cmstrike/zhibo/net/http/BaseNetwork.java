package com.mobile.fps.cmstrike.zhibo.net.http;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * One request to the live API: posts the JSON body to BaseAPI + path in the constructor and reads the
 * answer {"code": 0 on success, "msg": text, "data": ...}.
 */
public abstract class BaseNetwork {

    public static String KEY;
    public static String BaseAPI;

    /** The answer's data as text (JSON for objects and lists). */
    public String data;
    protected boolean success;
    protected String message;
    protected Object model;

    /**
     * @param type  the model that data (or, when whole is true, the whole answer) is read into
     */
    protected BaseNetwork(Context context, String json, String path, Type type, boolean whole) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(BaseAPI + path).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        int status = conn.getResponseCode();
        if (status != HttpURLConnection.HTTP_OK) {
            message = "http " + status;
            return;
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = conn.getInputStream()) {
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
        }
        JsonObject answer = new JsonParser().parse(buf.toString("UTF-8")).getAsJsonObject();
        success = answer.has("code") && answer.get("code").getAsInt() == 0;
        message = answer.has("msg") ? answer.get("msg").getAsString() : "";
        JsonElement d = answer.get("data");
        if (d != null && !d.isJsonNull()) {
            data = d.isJsonPrimitive() ? d.getAsString() : d.toString();
        }
        if (success) {
            model = new Gson().fromJson(whole ? answer : d, type);
        }
    }

    public boolean getSuccess() {
        return success;
    }

    public Object getData() {
        return model;
    }

    public String getMessage() {
        return message;
    }
}
