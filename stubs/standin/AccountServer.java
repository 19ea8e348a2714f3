/*
 * Stand-in for the account SDK's server (account/payment API at http://account.example/api/, setting sdk_api_url),
 * and for the Google token endpoint that the Google sign-in stand-in's auth code is exchanged at.
 * Not the real server: it keeps its accounts, sessions and recorded events in memory and computes each answer
 * from the request and that state. Every answer is {"responseCode": n, "description": text, "info": data};
 * n > 0 is success.
 * Rules:
 * - Game servers (config/game-server): Asia (code ASIA, client 1001) and Cambodia (code CAM, client 1002), each with
 *   its client secret; manage/trackingid/{client} answers that client's tracking id, web base and buttons.
 * - login needs a known clientId with its clientSecret (else -10).
 *   authenSystemId 6 (account): accountName and the password hash given at register (else -11 "Wrong account name or
 *   password"). An account registered with a phone number asks for the secure code at every sign-in (-301); the
 *   code is the last four digits of that phone number (a wrong one: -303). An account whose name is shorter than
 *   six characters asks once for a global account name (-302, accountNameGlobal, at least six characters and free);
 *   it is then known under that name.
 *   authenSystemId 3 (Facebook): accessTokenSocial must be a token of the sign-in stand-in ("fbtoken.<user>.<...>",
 *   else -12); its user gets an account on the first sign-in (the accountName or accountNameGlobal given, or "fb" + user id).
 *   authenSystemId 2 (Google): accessTokenSocial must be an access token that the token endpoint below issued (else
 *   -12); its user gets an account on the first sign-in (the accountName given, or the user id), with the email sent.
 *   authenSystemId 7 (play now): the device (adsId and modelName) gets a guest account on its first sign-in.
 *   Success answers the account with a new access token; isFirstLogin is 1 when the account was made by this sign-in.
 * - user/register: accountName of 4 to 20 lowercase letters or digits (else -21), not taken (else -20), password hash
 *   not empty (else -22); email and phoneNumber are kept.
 * - config/getallconfig/DESCRIPTION_OTP: the secure-code guide text.
 * - app/activity: records the event (activities()).
 * - The shop's paths: AccountShopServer.
 * - https://www.googleapis.com/oauth2/v4/token (POST, form): grant_type authorization_code with the code that the
 *   Google sign-in stand-in issues for client_id ("gcode.g" + hex of client_id's hashCode; that "g..." is the user
 *   id) gives {"access_token", "token_type", "expires_in"}; anything else is 400 {"error": "invalid_grant"}.
 * - setTrouble(notice), for tests: while a notice is set, config/game-server lists no game servers, login answers
 *   success with the notice (plain text, no account) as its info, and the token endpoint closes the connection unanswered.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AccountServer {
    public static final String HOST = "account.example";
    private static final String GOOGLE_HOST = "www.googleapis.com";
    private static final String[][] SERVERS = {{"Asia", "ASIA", "1001", "kh-client-secret"}, {"Cambodia", "CAM", "1002", "kh-cam-secret"}};
    static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<>();
    static final Map<String, String> SESSIONS = new ConcurrentHashMap<>();
    private static final List<JSONObject> ACTIVITIES = new CopyOnWriteArrayList<>();
    /** Google access tokens issued by the token endpoint, to their user id. */
    private static final Map<String, String> GOOGLE_TOKENS = new ConcurrentHashMap<>();
    private static volatile String trouble;

    private AccountServer() {
    }

    public static void start() {
        StandIns.route(HOST, AccountServer::handle);
        StandIns.route(GOOGLE_HOST, AccountServer::googleToken);
        StandIns.route(AccountHelpServer.PUSH_HOST, AccountServer::handle);
    }

    /** Sets the notice of the trouble rule above (null: none). */
    public static void setTrouble(String notice) {
        trouble = notice;
    }

    private static void googleToken(HttpExchange ex) throws IOException {
        if (trouble != null) {
            return; // closed unanswered
        }
        Map<String, String> form = StandIns.params(StandIns.body(ex));
        String user = "g" + Integer.toHexString(String.valueOf(form.get("client_id")).hashCode());
        if (!ex.getRequestURI().getPath().equals("/oauth2/v4/token") || !"authorization_code".equals(form.get("grant_type"))
                || !("gcode." + user).equals(form.get("code"))) {
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            StandIns.send(ex, 400, "{\"error\": \"invalid_grant\", \"error_description\": \"Unknown authorization code\"}");
            return;
        }
        String token = "gtoken." + UUID.randomUUID();
        GOOGLE_TOKENS.put(token, user);
        StandIns.json(ex, "{\"access_token\": \"" + token + "\", \"token_type\": \"Bearer\", \"expires_in\": 3600}");
    }

    /** The events app/activity has recorded, oldest first. */
    public static List<JSONObject> activities() {
        return new ArrayList<>(ACTIVITIES);
    }

    static final class Account {
        final String id;
        final String name;
        String passwordHash;
        String email;
        String phone;
        String globalName;

        Account(String name, String passwordHash, String email, String phone) {
            this.id = String.valueOf(100000 + ACCOUNTS.size() + 1);
            this.name = name;
            this.passwordHash = passwordHash;
            this.email = email;
            this.phone = phone;
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/api/", "");
        try {
            JSONObject body = "POST".equals(ex.getRequestMethod()) ? new JSONObject(orEmpty(StandIns.body(ex))) : new JSONObject();
            if (trouble != null && path.equals("login")) {
                answer(ex, 1, "", trouble);
            } else if (AccountHelpServer.handle(ex, path, body)) {
                // password help, web pages and social-first steps
            } else if (path.equals("config/game-server")) {
                gameServers(ex);
            } else if (path.startsWith("manage/trackingid/")) {
                trackingId(ex, path.substring("manage/trackingid/".length()));
            } else if (path.equals("login")) {
                login(ex, body);
            } else if (path.equals("user/register")) {
                register(ex, body);
            } else if (path.equals("config/getallconfig/DESCRIPTION_OTP")) {
                answer(ex, 1, "", new JSONObject().put("configKey", "DESCRIPTION_OTP")
                        .put("configValue", "Enter the <b>secure code</b> sent to your phone."));
            } else if (path.equals("app/activity")) {
                ACTIVITIES.add(body);
                answer(ex, 1, "recorded", new JSONObject().put("count", ACTIVITIES.size()));
            } else if (!AccountShopServer.handle(ex, path, body)) {
                StandIns.send(ex, 404, "no such account API: " + path);
            }
        } catch (JSONException e) {
            answer(ex, -400, "Bad request: " + e.getMessage(), null);
        }
    }

    /** The accounts by name, "fb:<user>" and "device:<...>" (for AccountHelpServer). */
    static Map<String, Account> accounts() {
        return ACCOUNTS;
    }

    private static String orEmpty(String text) {
        return text.isEmpty() ? "{}" : text;
    }

    private static void gameServers(HttpExchange ex) throws IOException, JSONException {
        JSONArray servers = new JSONArray();
        for (String[] server : SERVERS) {
            servers.put(new JSONObject().put("name", server[0]).put("code", server[1])
                    .put("clientID", server[2]).put("secretID", server[3]));
        }
        answer(ex, 1, "", new JSONObject().put("locale", "").put("serverCodeDefault", SERVERS[0][1])
                .put("gameServers", trouble == null ? servers : null));
    }

    static String[] server(String clientId) {
        for (String[] server : SERVERS) {
            if (server[2].equals(clientId)) {
                return server;
            }
        }
        return null;
    }

    private static void trackingId(HttpExchange ex, String clientId) throws IOException, JSONException {
        String[] server = server(clientId);
        if (server == null) {
            answer(ex, -404, "Unknown game client " + clientId, null);
            return;
        }
        answer(ex, 1, "", new JSONObject().put("gaTrackingId", "UA-" + clientId + "-1")
                .put("linkWap", "http://" + HOST + "/wap/" + server[1].toLowerCase())
                .put("showFacebookButton", 1).put("showGoogleButton", 1)
                .put("conversion", new JSONObject().put("conversionId", "AW-" + clientId).put("label", server[1])
                        .put("value", "1").toString()));
    }

    private static void login(HttpExchange ex, JSONObject body) throws IOException, JSONException {
        String[] server = server(body.optString("clientId"));
        if (server == null || !server[3].equals(body.optString("clientSecret"))) {
            answer(ex, -10, "Unknown game client", null);
            return;
        }
        String system = body.optString("authenSystemId");
        Account account;
        boolean created = false;
        if (system.equals("6")) {
            account = ACCOUNTS.get(body.optString("accountName"));
            if (account == null || !account.passwordHash.equals(body.optString("password"))) {
                answer(ex, -11, "Wrong account name or password", null);
                return;
            }
            if (!account.phone.isEmpty()) {
                String code = body.optString("secureCode");
                if (code.isEmpty()) {
                    answer(ex, -301, "Enter the secure code sent to your phone", null);
                    return;
                }
                if (!account.phone.endsWith(code) || code.length() != 4) {
                    answer(ex, -303, "Wrong secure code", null);
                    return;
                }
            }
            if (account.name.length() < 6 && account.globalName == null) {
                String global = body.optString("accountNameGlobal");
                if (global.length() < 6 || ACCOUNTS.containsKey(global) || taken(global)) {
                    answer(ex, -302, "Choose an account name of at least six characters", null);
                    return;
                }
                account.globalName = global;
            }
        } else if (system.equals("3")) {
            String[] token = body.optString("accessTokenSocial").split("\\.");
            if (token.length < 2 || !token[0].equals("fbtoken")) {
                answer(ex, -12, "Invalid Facebook token", null);
                return;
            }
            String key = "fb:" + token[1];
            account = ACCOUNTS.get(key);
            if (account == null) {
                String name = body.optString("accountName", body.optString("accountNameGlobal"));
                account = new Account(name.isEmpty() ? "fb" + token[1] : name, "", body.optString("email"), "");
                ACCOUNTS.put(key, account);
                created = true;
            }
        } else if (system.equals("2")) {
            String user = GOOGLE_TOKENS.get(body.optString("accessTokenSocial"));
            if (user == null) {
                answer(ex, -12, "Invalid Google token", null);
                return;
            }
            account = ACCOUNTS.get("google:" + user);
            if (account == null) {
                String name = body.optString("accountName");
                account = new Account(name.isEmpty() ? user : name, "", body.optString("email"), "");
                ACCOUNTS.put("google:" + user, account);
                created = true;
            }
        } else if (system.equals("7")) {
            String key = "device:" + body.optString("adsId") + "|" + body.optString("modelName");
            account = ACCOUNTS.get(key);
            if (account == null) {
                account = new Account("guest" + Integer.toHexString(key.hashCode()), "", "", "");
                ACCOUNTS.put(key, account);
                created = true;
            }
        } else {
            answer(ex, -13, "Sign-in type " + system + " is not offered", null);
            return;
        }
        String token = UUID.randomUUID().toString();
        SESSIONS.put(token, account.id);
        String name = account.globalName != null ? account.globalName : account.name;
        answer(ex, 1, "Signed in", new JSONObject().put("accessToken", token).put("billingAccessToken", "bill-" + token)
                .put("expiration", String.valueOf(System.currentTimeMillis() / 1000 + 86400)).put("accountId", account.id)
                .put("accountName", name).put("email", account.email).put("mobile", account.phone).put("userStatus", 1)
                .put("avatarUrl", "").put("gameVersion", body.optString("gameVersion"))
                .put("accountStatus", AccountShopServer.accountStatus(account))
                .put("isFirstLogin", created ? 1 : 0));
    }

    static boolean taken(String name) {
        for (Account account : ACCOUNTS.values()) {
            if (name.equals(account.name) || name.equals(account.globalName)) {
                return true;
            }
        }
        return false;
    }

    private static void register(HttpExchange ex, JSONObject body) throws IOException, JSONException {
        String name = body.optString("accountName");
        if (!name.matches("[a-z0-9]{4,20}")) {
            answer(ex, -21, "An account name has 4 to 20 lowercase letters or digits", null);
        } else if (ACCOUNTS.containsKey(name) || taken(name)) {
            answer(ex, -20, "The account name " + name + " is already taken", null);
        } else if (body.optString("password").isEmpty()) {
            answer(ex, -22, "Please give a password", null);
        } else {
            Account account = new Account(name, body.optString("password"), body.optString("email"), body.optString("phoneNumber"));
            ACCOUNTS.put(name, account);
            answer(ex, 1, "Registered", new JSONObject().put("accountId", account.id).put("accountName", name)
                    .put("description", "Account " + name + " is registered"));
        }
    }

    static void answer(HttpExchange ex, int code, String description, Object info) throws IOException {
        try {
            StandIns.json(ex, new JSONObject().put("responseCode", code).put("description", description)
                    .put("info", info == null ? JSONObject.NULL : info).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
