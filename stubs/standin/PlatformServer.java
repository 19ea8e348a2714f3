/*
 * Stand-in for the platform's servers (update API, DLL hot-update API, cheat-app list, OBB file,
 * account API of NDENAPI); not the real servers. Served hosts: platform.example (the hosts in
 * res/values/strings.xml), box.example and test.example (fixed in the code). Answers are computed
 * from the request and this server's state, which tests set through the static setters.
 */
package standin;

import com.mobile.fps.cmstrike.com.net.en.NDENAPI;
import com.mobile.fps.cmstrike.com.utils.NDMD5Utils;
import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PlatformServer {
    static final String HOST = "http://platform.example";
    /** The signing keys this server shares with the app (the app's own NDENConfig values). */
    static final String KEY = NDENAPI.getKey(false), KEY_NEW = NDENAPI.getKey(true);
    static final String KEY_EN = NDENAPI.secretkeyEN, KEY_MELLEVO = NDENAPI.secretkeyMellevo;

    private static boolean down;
    private static int apkVersion = 1;
    private static String updateWord = "A new version is available.";
    private static int dllVersion = 1;
    private static byte[] dll;
    private static String dllMd5;
    private static List<String> cheatApps = new ArrayList<>();
    private static int obbSize = 4096;
    private static final Map<String, String[]> ACCOUNTS = new ConcurrentHashMap<>(); // name -> uid, password
    private static final Map<String, String> UID_MAP = new ConcurrentHashMap<>();

    private PlatformServer() {
    }

    public static void start() {
        StandIns.route("platform.example", PlatformServer::platform);
        StandIns.route("box.example", PlatformServer::box);
        StandIns.route("test.example", PlatformServer::test);
    }

    /** While down, every request gets HTTP 503. */
    public static void setDown(boolean isDown) {
        down = isDown;
    }

    /** The newest apk's version code and its update text. */
    public static void setApk(int versionCode, String word) {
        apkVersion = versionCode;
        updateWord = word;
    }

    /** The newest DLL: its version and content (null: the file is missing); md5 null announces the content's true MD5. */
    public static void setDll(int version, byte[] content, String md5) {
        dllVersion = version;
        dll = content;
        dllMd5 = md5 != null ? md5 : content == null ? "" : md5Of(content);
    }

    public static void setCheatApps(String... packages) {
        cheatApps = new ArrayList<>(Arrays.asList(packages));
    }

    public static void setObbSize(int size) {
        obbSize = size;
    }

    private static void platform(HttpExchange ex) throws IOException {
        if (down) {
            StandIns.send(ex, 503, "down");
            return;
        }
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = StandIns.query(ex);
        try {
            if (path.equals("/update/check.php")) {
                int sent = Integer.parseInt(q.get("versioncode"));
                boolean newer = apkVersion > sent;
                StandIns.json(ex, new JSONObject().put("apkurl", newer ? HOST + "/apk/" + q.get("packagename") + "-" + apkVersion + ".apk" : "")
                        .put("isforce", newer ? "1" : "0").put("versioncode", newer ? apkVersion : sent)
                        .put("updateword", newer ? updateWord : "").toString());
            } else if (path.equals("/dll/check.php")) {
                int sent = Integer.parseInt(q.get("version"));
                boolean newer = dllVersion > sent;
                StandIns.json(ex, new JSONObject().put("url", newer ? HOST + "/dll/files/" + q.get("type") + "-" + dllVersion + ".dll" : "")
                        .put("md5", newer ? dllMd5 : "").put("version", newer ? dllVersion : sent).toString());
            } else if (path.startsWith("/dll/files/")) {
                file(ex, path.endsWith("-" + dllVersion + ".dll") ? dll : null);
            } else if (path.equals("/waigua/list.php")) {
                StandIns.json(ex, new JSONArray(cheatApps).toString());
            } else if (path.equals("/obb/get.php")) {
                JSONObject req = new JSONObject(StandIns.body(ex));
                String sign = req.getString("packagename") + req.getInt("versioncode") + req.getString("time") + KEY_MELLEVO;
                StandIns.json(ex, !NDMD5Utils.MD5(sign).equals(req.getString("appkey"))
                        ? refuse(2, "bad appkey") : new JSONObject().put("result", 0).put("url", HOST + "/obb/files/" + obbSize + ".obb").toString());
            } else if (path.startsWith("/obb/files/")) {
                file(ex, path.equals("/obb/files/" + obbSize + ".obb") ? new byte[obbSize] : null);
            } else if (path.startsWith("/api/")) {
                StandIns.json(ex, account(path.substring("/api/".length()), new JSONObject(StandIns.body(ex))));
            } else {
                StandIns.send(ex, 404, "no " + path);
            }
        } catch (org.json.JSONException | NumberFormatException | NullPointerException e) {
            StandIns.send(ex, 400, "bad request: " + e);
        }
    }

    /** NDENAPI's register and login: checks appkey = MD5(username + gameid + timestamp + key). */
    private static String account(String path, JSONObject req) throws org.json.JSONException {
        boolean isNew = path.startsWith("account/");
        String name = req.optString("username");
        String sign = name + req.optString("gameid") + req.optString("timestamp") + (isNew ? KEY_NEW : KEY);
        if (!NDMD5Utils.MD5(sign).equals(req.optString("appkey"))) {
            return refuse(2, "bad appkey");
        }
        if (path.equals("login/reg.php")) {
            if (name.isEmpty() || ACCOUNTS.containsKey(name)) {
                return refuse(3, "username not available");
            }
            ACCOUNTS.put(name, new String[]{String.valueOf(100000 + ACCOUNTS.size() + 1), req.getString("password")});
        } else if (path.endsWith("login/login_normal.php")) {
            String[] acc = ACCOUNTS.get(name);
            if (acc == null || !acc[1].equals(req.optString("password"))) {
                return refuse(1, "wrong username or password");
            }
        } else {
            return refuse(4, "not served: " + path);
        }
        String uid = ACCOUNTS.get(name)[0];
        return new JSONObject().put("result", 0).put("uid", uid).put("username", name)
                .put("token", NDMD5Utils.MD5(uid + req.optString("timestamp") + KEY)).toString();
    }

    /** box.example: item purchase check and game uid mapping, signed with key = MD5(uid [+ uid_game] + time + keyEN). */
    private static void box(HttpExchange ex) throws IOException {
        try {
            JSONObject req = new JSONObject(StandIns.body(ex));
            String uid = req.getString("uid");
            String gameUid = req.optString("uid_game");
            if (!NDMD5Utils.MD5(uid + gameUid + req.getString("time") + KEY_EN).equals(req.getString("key"))) {
                StandIns.json(ex, refuse(2, "bad key"));
            } else if (ex.getRequestURI().getPath().endsWith("ltuid_map_csuid.php")) {
                UID_MAP.put(uid, gameUid);
                StandIns.json(ex, new JSONObject().put("result", 0).put("uid", uid).put("uid_game", gameUid).toString());
            } else {
                boolean mapped = UID_MAP.containsKey(uid);
                StandIns.json(ex, mapped ? new JSONObject().put("result", 0).put("sku", req.getString("sku")).toString()
                        : refuse(1, "no game role for uid " + uid));
            }
        } catch (org.json.JSONException e) {
            StandIns.send(ex, 400, "bad request: " + e);
        }
    }

    /** test.example: payment query; this server has taken no payments, so every order is unknown. */
    private static void test(HttpExchange ex) throws IOException {
        try {
            JSONObject req = new JSONObject(StandIns.body(ex));
            StandIns.json(ex, refuse(1, "no order " + req.optString("cooperatorOrderSerial")));
        } catch (org.json.JSONException e) {
            StandIns.send(ex, 400, "bad request: " + e);
        }
    }

    private static String refuse(int result, String msg) {
        try {
            return new JSONObject().put("result", result).put("msg", msg).toString();
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void file(HttpExchange ex, byte[] content) throws IOException {
        if (content == null) {
            StandIns.send(ex, 404, "no such file");
            return;
        }
        ex.sendResponseHeaders(200, content.length == 0 ? -1 : content.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(content);
        }
    }

    private static String md5Of(byte[] content) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(content)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
