/*
 * Stand-in for the shop part of the account SDK's server (account/payment API at http://account.example/api/), the
 * paths AccountServer hands on to it. Not the real server: it keeps its orders and purchases in memory, works on
 * AccountServer's accounts and sessions, and answers in its envelope, computed from the request and that state.
 * Rules:
 * - A shop call names its session by the access_token query parameter or the "Bearer" Authorization header; a token
 *   that is no session of this server answers -401 "Your session has expired, please sign in again".
 * - account/wapinfo: the payment page's address on this host (wapUrl, shop/pay) and the account's name and id.
 * - manage/game-packages: the packages of its own list by tab: normal and monthly ones are paid on the payment page,
 *   in-app ones (packagePaymentType 3) in the store under their mappingKeyGoogle; and the addresses of the terms and
 *   guide pages (shop/term, shop/guide) of the game client asked.
 * - shop/pay, the payment page: checks the session, the game client, the package and the sign (MD5 of
 *   accountId|accountName|accessToken|clientId|packageKey|authenType), else its title is "forcelogin". As a billing
 *   stand-in it takes no payment: it always ends unpaid, title "vcoin_result:0_0_<message>_0", the message also shown.
 * - transaction/createorderpayment: an order (orderNo, the answer) of the session's account for an in-app package.
 * - transaction/gamepaymentiap: confirms an order it issued (uuid) for the same account, package (packageId) and
 *   product (productId), once, with a store receipt (receiptData); the package's gold is then credited:
 *   {Description, Amount}. Errors: -32 unknown order, -33 confirmed already, -34 other package, -35 no receipt.
 * - report/transaction-history-success, report/transaction-history-refund: the purchases (the refunded ones) of the
 *   account named (accountName), newest first, in pages (page from 1, size); "responses" is a JSON array as text.
 *   No purchase is refunded unless a test calls refund(accountName).
 * - Sign-in answers accountStatus -1 for an account with no password of its own (play now, social), else 0.
 *   account/update-info gives such an account a free name (6 to 20 lowercase letters or digits, else -42/-43), its
 *   password hash, email and phone; it then signs in with them. A complete account: -41.
 * - account/change-password: passwordOld must be the account's password hash (else -52); passwordNew then signs in,
 *   the old one no more.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AccountShopServer {
    private static final String BASE = "http://" + AccountServer.HOST + "/api/";
    /** tab, key, name, price in USD, gold, store product id ("" = paid on the payment page) */
    private static final String[][] PACKAGES = {
            {"normal", "N100", "100 Gold", "1", "100", ""}, {"normal", "N550", "550 Gold", "5", "550", ""},
            {"monthly", "M30", "Month card", "5", "600", ""},
            {"inAppPurchase", "I100", "100 Gold (store)", "1", "100", "kh.gold.100"},
            {"inAppPurchase", "I550", "550 Gold (store)", "5", "550", "kh.gold.550"}};
    private static final String[][] TABS = {{"normal", "Gold"}, {"monthly", "Monthly"}, {"inAppPurchase", "Store"}};
    private static final Map<String, String[]> ORDERS = new ConcurrentHashMap<>(); // orderNo -> {accountId, key, confirmed}
    private static final List<String[]> PURCHASES = new CopyOnWriteArrayList<>(); // {accountId, date, time, detail, refunded}

    private AccountShopServer() {
    }

    /** The store takes back the newest purchase of the account named: it moves to the refund report. */
    public static void refund(String accountName) {
        AccountServer.Account account = named(accountName);
        for (int i = PURCHASES.size() - 1; i >= 0; i--) {
            if (account != null && PURCHASES.get(i)[0].equals(account.id) && PURCHASES.get(i)[4].isEmpty()) {
                PURCHASES.get(i)[4] = "refunded";
                return;
            }
        }
    }

    static int accountStatus(AccountServer.Account account) {
        return account.passwordHash.isEmpty() ? -1 : 0;
    }

    /** Answers a shop path; false for a path that is no shop path. */
    static boolean handle(HttpExchange ex, String path, JSONObject body) throws IOException, JSONException {
        Map<String, String> query = StandIns.query(ex);
        if (path.startsWith("report/transaction-history-")) {
            history(ex, path.endsWith("-refund"), body);
            return true;
        }
        if (!path.matches("account/(wapinfo|update-info|change-password)|manage/game-packages|shop/(pay|term|guide)"
                + "|transaction/(createorderpayment|gamepaymentiap)")) {
            return false;
        }
        String token = query.get(path.equals("shop/pay") ? "accessToken" : "access_token");
        String auth = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
        token = token != null ? token : auth.startsWith("Bearer ") ? auth.substring(7) : "";
        AccountServer.Account account = session(token);
        if (path.startsWith("shop/") && !path.equals("shop/pay")) {
            page(ex, path.endsWith("term") ? "Terms of sale" : "How to buy", path.endsWith("term")
                    ? "Gold bought for client " + query.get("client") + " is not refunded once credited."
                    : "Choose a package, then pay on the page or in the store.", query.get("lang"));
        } else if (path.equals("shop/pay")) {
            pay(ex, account, token, query);
        } else if (account == null) {
            AccountServer.answer(ex, -401, "Your session has expired, please sign in again", null);
        } else if (path.equals("account/wapinfo")) {
            AccountServer.answer(ex, 1, "", new JSONObject().put("wapUrl", BASE + "shop/pay")
                    .put("accountName", name(account)).put("accountId", account.id));
        } else if (path.equals("manage/game-packages")) {
            packages(ex, query.get("client_id"));
        } else if (path.equals("transaction/createorderpayment")) {
            String[] item = item(body.optString("packageId"));
            if (item == null || item[5].isEmpty()) {
                AccountServer.answer(ex, -31, "No store package " + body.optString("packageId"), null);
                return true;
            }
            String orderNo = "KH" + (100000 + ORDERS.size() + 1);
            ORDERS.put(orderNo, new String[]{account.id, item[1], ""});
            AccountServer.answer(ex, 1, "Order created", orderNo);
        } else if (path.equals("transaction/gamepaymentiap")) {
            confirm(ex, account, body);
        } else if (path.equals("account/update-info")) {
            update(ex, account, body);
        } else {
            if (!account.passwordHash.equals(body.optString("passwordOld")) || account.passwordHash.isEmpty()) {
                AccountServer.answer(ex, -52, "The current password is wrong", null);
            } else if (body.optString("passwordNew").isEmpty()) {
                AccountServer.answer(ex, -53, "Please give a new password", null);
            } else {
                account.passwordHash = body.optString("passwordNew");
                AccountServer.answer(ex, 1, "", new JSONObject().put("description", "Your password was changed"));
            }
        }
        return true;
    }

    private static AccountServer.Account session(String token) {
        String id = AccountServer.SESSIONS.get(token);
        for (AccountServer.Account account : AccountServer.ACCOUNTS.values()) {
            if (account.id.equals(id)) {
                return account;
            }
        }
        return null;
    }

    private static AccountServer.Account named(String name) {
        for (AccountServer.Account account : AccountServer.ACCOUNTS.values()) {
            if (name(account).equals(name)) {
                return account;
            }
        }
        return null;
    }

    private static String name(AccountServer.Account account) {
        return account.globalName != null ? account.globalName : account.name;
    }

    private static String[] item(String key) {
        for (String[] item : PACKAGES) {
            if (item[1].equals(key)) {
                return item;
            }
        }
        return null;
    }

    private static void packages(HttpExchange ex, String clientId) throws IOException, JSONException {
        JSONObject info = new JSONObject();
        for (String[] tab : TABS) {
            JSONArray list = new JSONArray();
            for (String[] item : PACKAGES) {
                if (item[0].equals(tab[0])) {
                    int type = item[5].isEmpty() ? 1 : 3;
                    list.put(new JSONObject().put("key", item[1]).put("name", item[2])
                            .put("priceUsd", Integer.parseInt(item[3])).put("currency", "USD")
                            .put("totalGold", Integer.parseInt(item[4])).put("mappingKeyGoogle", item[5])
                            .put("description", item[4] + " gold for " + item[3] + " USD")
                            .put("packageType", type).put("packagePaymentType", type));
                }
            }
            info.put(tab[0], new JSONObject().put("title", tab[1]).put("packages", list));
        }
        String client = "?client=" + clientId;
        AccountServer.answer(ex, 1, "", info.put("termTitle", "Terms").put("termContent", BASE + "shop/term" + client)
                .put("guideTitle", "Guide").put("guideContent", BASE + "shop/guide" + client)
                .put("showTransactionHistory", 1));
    }

    private static void pay(HttpExchange ex, AccountServer.Account account, String token, Map<String, String> query)
            throws IOException {
        String[] item = item(query.get("packageKey"));
        String signed = account == null ? "" : account.id + "|" + name(account) + "|" + token + "|"
                + query.get("clientId") + "|" + query.get("packageKey") + "|" + query.get("authenType");
        if (account == null || item == null || !item[5].isEmpty() || AccountServer.server(query.get("clientId")) == null
                || !md5(signed).equals(query.get("sign"))) {
            page(ex, "forcelogin", "This payment link is not valid, please sign in again.", query.get("lang"));
        } else {
            String message = "Not paid: this payment page takes no payment for " + item[2];
            page(ex, "vcoin_result:0_0_" + message + "_0", message, query.get("lang"));
        }
    }

    private static void confirm(HttpExchange ex, AccountServer.Account account, JSONObject body)
            throws IOException, JSONException {
        String[] order = ORDERS.get(body.optString("uuid"));
        String[] item = order == null ? null : item(order[1]);
        if (order == null || !order[0].equals(account.id)) {
            AccountServer.answer(ex, -32, "Unknown order " + body.optString("uuid"), null);
        } else if (!order[2].isEmpty()) {
            AccountServer.answer(ex, -33, "The order " + body.optString("uuid") + " is confirmed already", null);
        } else if (!order[1].equals(body.optString("packageId")) || !item[5].equals(body.optString("productId"))) {
            AccountServer.answer(ex, -34, "The purchase is not the package ordered", null);
        } else if (body.optString("receiptData").isEmpty()) {
            AccountServer.answer(ex, -35, "The purchase has no store receipt", null);
        } else {
            order[2] = body.optString("receiptData");
            Date now = new Date();
            PURCHASES.add(new String[]{account.id, new SimpleDateFormat("dd/MM/yyyy").format(now),
                    new SimpleDateFormat("HH:mm").format(now), item[2] + " (" + body.optString("uuid") + ")", ""});
            AccountServer.answer(ex, 1, "", new JSONObject().put("Description", item[4] + " gold credited to "
                    + name(account)).put("Amount", Integer.parseInt(item[4])));
        }
    }

    private static void history(HttpExchange ex, boolean refunds, JSONObject body) throws IOException, JSONException {
        AccountServer.Account account = named(body.optString("accountName"));
        List<String[]> rows = new ArrayList<>();
        for (String[] purchase : PURCHASES) {
            if (account != null && purchase[0].equals(account.id) && purchase[4].isEmpty() != refunds) {
                rows.add(0, purchase);
            }
        }
        int size = Math.max(1, body.optInt("size", 10));
        JSONArray page = new JSONArray();
        for (int i = (Math.max(1, body.optInt("page", 1)) - 1) * size; i < rows.size() && page.length() < size; i++) {
            page.put(new JSONObject().put("date", rows.get(i)[1]).put("time", rows.get(i)[2])
                    .put("detailMsg", rows.get(i)[3]).put("status", refunds ? "Refunded" : "Succeeded"));
        }
        AccountServer.answer(ex, 1, "", new JSONObject().put("total", rows.size()).put("responses", page.toString()));
    }

    private static void update(HttpExchange ex, AccountServer.Account account, JSONObject body)
            throws IOException, JSONException {
        String name = body.optString("accountName");
        if (accountStatus(account) != -1) {
            AccountServer.answer(ex, -41, "This account is complete already", null);
        } else if (!name.matches("[a-z0-9]{6,20}")) {
            AccountServer.answer(ex, -42, "An account name has 6 to 20 lowercase letters or digits", null);
        } else if (AccountServer.ACCOUNTS.containsKey(name) || AccountServer.taken(name)) {
            AccountServer.answer(ex, -43, "The account name " + name + " is already taken", null);
        } else if (body.optString("password").isEmpty()) {
            AccountServer.answer(ex, -22, "Please give a password", null);
        } else {
            account.globalName = name;
            account.passwordHash = body.optString("password");
            account.email = body.optString("email");
            account.phone = body.optString("phoneNumber");
            AccountServer.ACCOUNTS.put(name, account);
            AccountServer.answer(ex, 1, "", new JSONObject().put("accountName", name)
                    .put("description", "Account " + name + " is updated"));
        }
    }

    private static void page(HttpExchange ex, String title, String message, String lang) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        StandIns.send(ex, 200, "<html lang=\"" + lang + "\"><head><title>" + title + "</title></head><body><p>"
                + message + "</p></body></html>");
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
