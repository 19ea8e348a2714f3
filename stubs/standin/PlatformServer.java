/*
 * Stand-in for the platform's servers (update API, DLL hot-update API, cheat-app list, OBB file, and the
 * API of NDENAPI, NDAPI and HttpUtils); not the real servers. Served hosts: platform.example (the hosts in
 * res/values/strings.xml), box.example and test.example (fixed in the code). Answers are computed
 * from the request and this server's state, which tests set through the static setters.
 * Rules of the API under /api/ (JSON posts; push and app-index are GETs with a query):
 * - Each signed call's signature is checked with the key that call signs with (SIGNS); a bad one gets result 2.
 *   The calls that send none (app index, orders, erhu uid, YSDK delivery) are taken as sent.
 *   Under /api/account/ the same calls sign with the new API's key.
 * - Accounts: register/login by name and password; fast registration makes an account, by device code the same
 *   code gets the same account; Facebook / Google / channel sign-ins give the account tied to that id, made at first
 *   sign-in; binding ties an id to a known uid (refused when tied to another); change password checks the old one;
 *   forget password answers a known e-mail as sent and refuses an unknown one.
 * - Orders (temporary, vivo, UC) each get a new order id, kept as sent (order()); nothing pays them, so a YSDK
 *   delivery is refused as unpaid.
 * - The purchase report, Tapjoy spend and the two delivery calls are kept as sent (a delivery takes its uid and
 *   server from the order its reference id names); the record query lists a uid's records on that server and those
 *   with no server. Nothing is reported as paid that no call reported.
 * - Push record / unrecord keep / drop the token by game and uid (push()); the app index keeps the game by host
 *   (appIndex()); the video list is the one setVideos gave for the type asked.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class PlatformServer {
    static final String HOST = "http://platform.example";
    /** The signing keys this server shares with the app (the app's own NDENConfig values). */
    static final String KEY = NDENAPI.getKey(false), KEY_NEW = NDENAPI.getKey(true);
    static final String KEY_EN = NDENAPI.secretkeyEN, KEY_MELLEVO = NDENAPI.secretkeyMellevo;
    /** The keys HttpUtils signs with (its own literals). */
    static final String KEY_UC = "YOUR_UC_SECRET_KEY", KEY_YOULONG = "YOUR_YOULONG_SECRET_KEY", KEY_VIDEO = "YOUR_VIDEO_SECRET_KEY";
    /** Per API path: the request fields its signature joins in order, and the key after them. */
    private static final Map<String, String[]> SIGNS = new HashMap<>();

    static {
        sign(KEY, "username gameid timestamp", "login/reg.php", "login/login_normal.php", "login/change_psw.php");
        sign(KEY, "gameid timestamp", "login/fast_reg.php", "login/fast_reg_mcode.php");
        sign(KEY, "fbid gameid timestamp", "login/login_fb.php");
        sign(KEY, "googleemail gameid timestamp", "login/login_google.php");
        sign(KEY, "email gameid timestamp", "login/forget_psw.php");
        sign(KEY, "fbid timestamp", "login/bind_fb.php");
        sign(KEY, "googleemail timestamp", "login/bind_gg.php");
        sign(KEY, "uid gameid amount orderid timestamp", "purchase/pur.php");
        sign(KEY, "uid timestamp", "tapjoy/spend.php");
        sign(KEY, "orderid gameid uid timestamp", "purchase/delivergoods.php");
        sign(KEY, "gameid uid regid", "push/record.php");
        sign(KEY, "gameid uid", "push/unrecord.php");
        sign(KEY_MELLEVO, "time", "cmbox/pay/googlePayCallBack.php");
        sign(KEY_MELLEVO, "gameid serverid uid timestamp", "pay/record.php");
        sign(KEY_UC, "sid time", "cn/uc/login.php");
        sign(KEY_UC, "token time", "cn/uc/god_login.php");
        sign(KEY_YOULONG, "token time", "cn/youlong/login.php");
        sign(KEY_UC, "gameid serverID roleID time", "cn/uc/order.php");
        sign(KEY_VIDEO, "type serverid timestamp", "cn/video/list.php");
    }

    private static boolean down;
    private static int apkVersion = 1;
    private static String updateWord = "A new version is available.";
    private static int dllVersion = 1;
    private static byte[] dll;
    private static String dllMd5;
    private static List<String> cheatApps = new ArrayList<>();
    private static int obbSize = 4096;
    private static final AtomicInteger LAST_UID = new AtomicInteger(100000), LAST_ORDER = new AtomicInteger();
    private static final Map<String, String[]> USERS = new ConcurrentHashMap<>(); // uid -> name, password, email
    private static final Map<String, String> LINKS = new ConcurrentHashMap<>(); // "name:", "fb:", "gg:", "mcode:", channel id -> uid
    private static final Map<String, JSONObject> ORDERS = new ConcurrentHashMap<>(); // order id -> the order's request
    private static final List<JSONObject> RECORDS = new CopyOnWriteArrayList<>();
    private static final Map<String, String> PUSH = new ConcurrentHashMap<>(), APP_INDEX = new ConcurrentHashMap<>();
    private static final Map<String, List<String>> VIDEOS = new ConcurrentHashMap<>();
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

    /** The videos the video list gives for that type. */
    public static void setVideos(String type, String... urls) {
        VIDEOS.put(type, Arrays.asList(urls));
    }

    /** The push token recorded for that game and uid, or null. */
    public static String push(String gameid, String uid) {
        return PUSH.get(gameid + ":" + uid);
    }

    /** The request that made that order, or null. */
    public static JSONObject order(String id) {
        return ORDERS.get(id);
    }

    /** The game the app index recorded for that host, or null. */
    public static String appIndex(String host) {
        return APP_INDEX.get(host);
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
                JSONObject req = ex.getRequestMethod().equals("GET") ? new JSONObject(q) : new JSONObject(StandIns.body(ex));
                StandIns.json(ex, account(path.substring("/api/".length()), req));
            } else {
                StandIns.send(ex, 404, "no " + path);
            }
        } catch (org.json.JSONException | NumberFormatException | NullPointerException e) {
            StandIns.send(ex, 400, "bad request: " + e);
        }
    }

    private static void sign(String key, String fields, String... paths) {
        for (String path : paths) {
            SIGNS.put(path, new String[]{fields, key});
        }
    }

    /** The API under /api/, by the rules at the top. */
    private static String account(String path, JSONObject req) throws org.json.JSONException {
        boolean isNew = path.startsWith("account/");
        String p = isNew ? path.substring("account/".length()) : path;
        String[] sign = SIGNS.get(p);
        if (sign != null) {
            StringBuilder joined = new StringBuilder();
            for (String field : sign[0].split(" ")) {
                joined.append(req.optString(field));
            }
            if (!NDMD5Utils.MD5(joined + (isNew ? KEY_NEW : sign[1])).equals(req.optString("appkey", req.optString("key")))) {
                return refuse(2, "bad appkey");
            }
        }
        String name = req.optString("username"), uid = req.optString("uid");
        String time = req.optString("timestamp", req.optString("time"));
        switch (p) {
            case "login/reg.php": {
                if (name.isEmpty() || LINKS.containsKey("name:" + name)) {
                    return refuse(3, "username not available");
                }
                String made = tied("name:" + name, name);
                USERS.get(made)[1] = req.getString("password");
                USERS.get(made)[2] = req.optString("email");
                return signedIn(made, time);
            }
            case "login/login_normal.php":
            case "login/change_psw.php": {
                String known = LINKS.get("name:" + name);
                if (known == null || !USERS.get(known)[1].equals(req.optString("password"))) {
                    return refuse(1, "wrong username or password");
                }
                if (p.equals("login/login_normal.php")) {
                    return signedIn(known, time);
                }
                USERS.get(known)[1] = req.getString("newpassword");
                return ok().put("uid", known).toString();
            }
            case "login/fast_reg.php":
                return signedIn(made(null), time);
            case "login/fast_reg_mcode.php":
                return signedIn(tied("mcode:" + req.getString("mcode"), null), time);
            case "login/login_fb.php":
                return signedIn(tied("fb:" + req.getString("fbid"), req.optString("fbname")), time);
            case "login/login_google.php":
                return signedIn(tied("gg:" + req.getString("googleemail"), req.getString("googleemail")), time);
            case "login/bind_fb.php":
            case "login/bind_gg.php": {
                String link = p.equals("login/bind_fb.php") ? "fb:" + req.getString("fbid") : "gg:" + req.getString("googleemail");
                if (!USERS.containsKey(uid)) {
                    return refuse(1, "no uid " + uid);
                }
                String had = LINKS.putIfAbsent(link, uid);
                return had != null && !had.equals(uid) ? refuse(3, link + " is bound to another account") : ok().put("uid", uid).toString();
            }
            case "login/forget_psw.php": {
                String email = req.optString("email");
                boolean known = !email.isEmpty() && USERS.values().stream().anyMatch(u -> email.equals(u[2]));
                return known ? ok().put("msg", "mail sent to " + email).toString() : refuse(1, "unknown email " + email);
            }
            case "purchase/pur.php":
                return record(p, req, uid, req.optString("sid"));
            case "tapjoy/spend.php":
                return record(p, req, uid, "");
            case "purchase/delivergoods.php": {
                JSONObject order = ORDERS.get(req.optString("referenceId"));
                return record(p, req, uid, order == null ? "" : order.optString("serverid"));
            }
            case "cmbox/pay/googlePayCallBack.php": {
                JSONObject order = ORDERS.get(req.optString("CpOrderId"));
                return order == null ? refuse(1, "no order " + req.optString("CpOrderId"))
                        : record(p, req, order.optString("sdkuserid"), order.optString("serverid"));
            }
            case "pay/record.php": {
                JSONArray list = new JSONArray();
                for (JSONObject rec : RECORDS) {
                    String server = rec.getString("serverid");
                    if (rec.getString("uid").equals(uid) && (server.isEmpty() || server.equals(req.optString("serverid")))) {
                        list.put(rec);
                    }
                }
                return ok().put("uid", uid).put("list", list).toString();
            }
            case "pay/temp_order.php":
            case "cn/pay/temp_order.php":
            case "cn/vivo/order.php":
            case "cn/uc/order.php": {
                String id = String.valueOf(LAST_ORDER.incrementAndGet());
                ORDERS.put(id, req);
                return ok().put("orderid", id).toString();
            }
            case "cn/ysdk/deliver.php": {
                String billno = req.optString("billno");
                return refuse(1, ORDERS.containsKey(billno) ? "order " + billno + " is unpaid" : "no order " + billno);
            }
            case "push/record.php":
                PUSH.put(req.getString("gameid") + ":" + uid, req.getString("regid"));
                return ok().toString();
            case "push/unrecord.php":
                return PUSH.remove(req.getString("gameid") + ":" + uid) == null ? refuse(1, "not recorded") : ok().toString();
            case "appindex/record.php":
                APP_INDEX.put(req.getString("host"), req.getString("game"));
                return ok().toString();
            case "cn/erhu/uid.php":
                return signedIn(tied("erhu:" + req.getString("platname") + ":" + name, name), time);
            case "cn/uc/login.php":
                return signedIn(tied("uc:" + req.getString("sid"), null), time);
            case "cn/uc/god_login.php":
                return signedIn(tied("ucgod:" + req.getString("token"), null), time);
            case "cn/youlong/login.php":
                return signedIn(tied("youlong:" + req.getString("token"), null), time);
            case "cn/video/list.php":
                return ok().put("type", req.getString("type")).put("list", new JSONArray(VIDEOS.getOrDefault(req.getString("type"), List.of()))).toString();
            default:
                return refuse(4, "not served: " + path);
        }
    }

    /** A new account named name (or guest and its uid); its uid. */
    private static String made(String name) {
        String uid = String.valueOf(LAST_UID.incrementAndGet());
        USERS.put(uid, new String[]{name != null ? name : "guest" + uid, null, ""});
        return uid;
    }

    /** The uid tied to link, made at its first use. */
    private static String tied(String link, String name) {
        return LINKS.computeIfAbsent(link, k -> made(name));
    }

    private static String signedIn(String uid, String time) throws org.json.JSONException {
        return ok().put("uid", uid).put("username", USERS.get(uid)[0])
                .put("token", NDMD5Utils.MD5(uid + time + KEY)).toString();
    }

    /** Keeps the call's request, less its signature, as a record of uid on server. */
    private static String record(String path, JSONObject req, String uid, String server) throws org.json.JSONException {
        JSONObject rec = new JSONObject(req.toString()).put("api", path).put("uid", uid).put("serverid", server);
        rec.remove("appkey");
        RECORDS.add(rec);
        return ok().put("msg", "recorded").toString();
    }

    private static JSONObject ok() throws org.json.JSONException {
        return new JSONObject().put("result", 0);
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
