/*
 * Stand-in for the account server's password help and its web pages (account/payment API at
 * http://account.example/api/ and the web base linkWap, http://account.example/wap/<server code>), called from
 * AccountServer's dispatch. Not the real server: it works on AccountServer's accounts and keeps the mails it sends
 * in memory (mail()). Answers are AccountServer's envelope {"responseCode", "description", "info"}.
 * Rules:
 * - user/resetpassbyotp: a known clientId (else -10); a registered accountName with a phone number (else -25); the
 *   secureCode is the last four digits of that number (else -303 "Wrong secure code"); the new password (plain text)
 *   has at least six characters (else -23). The account's password hash becomes MD5("accountName.password"), as
 *   register keeps it.
 * - user/resetpassbyemail: a known clientId; a registered accountName whose registered email is the email given
 *   (else -24). A new password of eight characters is mailed to that email and its hash replaces the account's.
 * - <linkWap>/Home/Password?clientId=&lang=&dimension= : the forgot-password page, titled "Forgot password", with a
 *   form for the account name. With accountName=<a registered account that has an email> it mails a new password as
 *   above and its title is "password_result:<what was done>"; any other name leaves the page open with the reason.
 * - <linkWap>/Home/Rule : the terms page of that game server, titled "Terms of use".
 * - login, social-first (authenSystemId 3 with an autoCreate field, as the Facebook-first screen sends it), for a
 *   Facebook user with no account yet (other sign-ins go on to AccountServer's rules): autoCreate other than "1"
 *   asks for an account name (-302). A new accountNameGlobal (six or more lowercase letters or digits) becomes
 *   the account AccountServer makes. The name of a registered account with a phone number links the Facebook user
 *   to that account once its secure code is given (-301 asks for it; the retry may leave the name out; a wrong
 *   code: -303); one without a phone number is linked at once. Any other name: -302 again.
 * - push-notice/confirm-notice-revieve on the push host (https://push.example/api/): records the confirmation it is
 *   sent (confirmations()) and answers 1.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AccountHelpServer {
    static final String PUSH_HOST = "push.example";
    private static final Map<String, String> MAILS = new ConcurrentHashMap<>();
    private static final List<JSONObject> CONFIRMATIONS = new CopyOnWriteArrayList<>();
    /** Facebook user -> the registered account it asked to be linked to, waiting for its secure code. */
    private static final Map<String, AccountServer.Account> LINKS = new ConcurrentHashMap<>();

    private AccountHelpServer() {
    }

    /** The last mail sent to email, or null. */
    public static String mail(String email) {
        return MAILS.get(email);
    }

    /** The push confirmations received, oldest first. */
    public static List<JSONObject> confirmations() {
        return new ArrayList<>(CONFIRMATIONS);
    }

    /** Answers path if it is one of the rules above; false leaves it to AccountServer. */
    static boolean handle(HttpExchange ex, String path, JSONObject body) throws IOException, JSONException {
        if (path.equals("push-notice/confirm-notice-revieve")) {
            CONFIRMATIONS.add(body);
            AccountServer.answer(ex, 1, "confirmed", null);
        } else if (path.equals("login") && body.has("autoCreate") && body.optString("authenSystemId").equals("3")) {
            return socialFirst(ex, body);
        } else if (path.equals("user/resetpassbyotp") || path.equals("user/resetpassbyemail")) {
            AccountServer.Account account = AccountServer.accounts().get(body.optString("accountName"));
            if (AccountServer.server(body.optString("clientId")) == null) {
                AccountServer.answer(ex, -10, "Unknown game client", null);
            } else if (path.endsWith("otp")) {
                resetByCode(ex, account, body);
            } else if (account == null || account.email.isEmpty() || !account.email.equalsIgnoreCase(body.optString("email"))) {
                AccountServer.answer(ex, -24, "This email is not the one of account " + body.optString("accountName"), null);
            } else {
                AccountServer.answer(ex, 1, mailNewPassword(account), null);
            }
        } else if (path.matches("/wap/[a-z]+/Home/Password")) {
            AccountServer.Account account = AccountServer.accounts().get(String.valueOf(StandIns.query(ex).get("accountName")));
            if (account == null || account.email.isEmpty()) {
                String reason = StandIns.query(ex).containsKey("accountName") ? "<p>No account with an email has this name.</p>" : "";
                page(ex, "Forgot password", reason + "<form><input name=\"accountName\"><button>Send</button></form>");
            } else {
                page(ex, "password_result:" + mailNewPassword(account), "");
            }
        } else if (path.matches("/wap/[a-z]+/Home/Rule")) {
            page(ex, "Terms of use", "<p>Terms of use of game server " + path.split("/")[2].toUpperCase() + ".</p>");
        } else {
            return false;
        }
        return true;
    }

    /** False lets AccountServer's login go on (it signs the linked or new account in, or refuses the token). */
    private static boolean socialFirst(HttpExchange ex, JSONObject body) throws IOException, JSONException {
        String[] token = body.optString("accessTokenSocial").split("\\.");
        String user = token.length < 2 ? "" : token[1];
        Map<String, AccountServer.Account> accounts = AccountServer.accounts();
        if (user.isEmpty() || accounts.containsKey("fb:" + user)) {
            return false;
        }
        String code = body.optString("secureCode");
        AccountServer.Account link = LINKS.get(user);
        if (link != null && !code.isEmpty()) {
            if (code.length() != 4 || !link.phone.endsWith(code)) {
                AccountServer.answer(ex, -303, "Wrong secure code", null);
                return true;
            }
            accounts.put("fb:" + user, LINKS.remove(user));
            return false;
        }
        String name = body.optString("accountNameGlobal");
        AccountServer.Account named = accounts.get(name);
        if (!body.optString("autoCreate").equals("1") || name.isEmpty()) {
            AccountServer.answer(ex, -302, "Choose an account name for your Facebook sign-in", null);
        } else if (named != null && !named.phone.isEmpty()) {
            LINKS.put(user, named);
            AccountServer.answer(ex, -301, "Enter the secure code of account " + name, null);
        } else if (named != null) {
            accounts.put("fb:" + user, named);
            return false;
        } else if (!name.matches("[a-z0-9]{6,20}") || accounts.values().stream().anyMatch(a -> name.equals(a.name))) {
            AccountServer.answer(ex, -302, "The account name " + name + " cannot be chosen", null);
        } else {
            return false;
        }
        return true;
    }

    private static void resetByCode(HttpExchange ex, AccountServer.Account account, JSONObject body) throws IOException, JSONException {
        String code = body.optString("secureCode");
        String password = body.optString("password");
        if (account == null || account.phone.isEmpty()) {
            AccountServer.answer(ex, -25, "No account with a phone number has this name", null);
        } else if (code.length() != 4 || !account.phone.endsWith(code)) {
            AccountServer.answer(ex, -303, "Wrong secure code", null);
        } else if (password.length() < 6) {
            AccountServer.answer(ex, -23, "A password has at least six characters", null);
        } else {
            account.passwordHash = md5(account.name + "." + password);
            AccountServer.answer(ex, 1, "The password of " + account.name + " is changed", null);
        }
    }

    private static String mailNewPassword(AccountServer.Account account) {
        String password = UUID.randomUUID().toString().substring(0, 8);
        account.passwordHash = md5(account.name + "." + password);
        MAILS.put(account.email, "New password of " + account.name + ": " + password);
        return "A new password was sent to " + account.email;
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void page(HttpExchange ex, String title, String content) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        StandIns.send(ex, 200, "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>" + content + "</body></html>");
    }
}
