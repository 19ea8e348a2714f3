/*
 * Implements account, payment, push-registration and asset endpoints by joining a base URL from
 * getApiHead with a relative path from NDENConfig, building a JSON body or query string, and
 * sending it through Http. Most requests carry a timestamp, the first ten digits of the
 * millisecond clock, and an MD5 signature over selected fields followed by one of the NDENConfig
 * keys. Overloads without is_new_api pass false, which picks the older path and secretkey; true
 * switches to the account/ paths and secretkey2. Methods returning void discard the server reply,
 * so callers learn only of thrown exceptions.
 */
package com.mobile.fps.cmstrike.com.net.en;

import android.content.Context;

import com.mobile.fps.cmstrike.com.net.MellevoApi;
import com.mobile.fps.cmstrike.com.net.api.NDAPI;
import com.mobile.fps.cmstrike.com.utils.NDMD5Utils;
import com.mobile.fps.cmstrike.com.utils.ResUtil;

import org.json.JSONObject;

public class NDENAPI extends NDAPI implements NDENConfig {

	// Signing key for the old or the new account API
	public static String getKey(boolean is_new_api) {
		return !is_new_api ? secretkey : secretkey2;
	}

	public static String http_fast_reg_mcode(Context context, String gameid, String mcode) throws Exception {
		return http_fast_reg_mcode(context, gameid, mcode, false);
	}

	public static String http_fast_reg_mcode(Context context, String gameid, String mcode, boolean is_new_api)
			throws Exception {
		String api_host = getApiHead(context);
		// Path and key are chosen by the same flag, keeping each endpoint paired with its own key.
		String url = api_host + (!is_new_api ? url_fast_reg_mcode : url_fast_reg_mcode2);
		// Body building and signing are shared with NDAPI.ACCOUNT.regist, which receives the full
		// URL.
		return ACCOUNT.regist(context, url, getKey(is_new_api), gameid, mcode);
	}

	public static String http_game_check_item_canpay(Context context, String uid, String sku, String serverid)
			throws Exception {
		String api_host = getApiHead(context);
		// url_game_check_item_canpay is already a full URL, so it is used without the api head.
		String url = url_game_check_item_canpay;

		JSONObject job = new JSONObject();

		// The first ten characters of the millisecond clock give whole seconds, e.g. 1700000000123
		// becomes "1700000000"; this holds while the millisecond value has thirteen digits.
		String dateline = String.valueOf(System.currentTimeMillis()).substring(0, 10);

		job.put("uid", uid);
		job.put("sku", sku);
		job.put("serverid", serverid);
		// This endpoint names its fields time and key rather than timestamp and appkey, and it
		// signs with secretkeyEN.
		job.put("time", dateline);
		// Only uid, time and the secret are hashed; sku and serverid are sent unsigned.
		job.put("key", NDMD5Utils.MD5(uid + dateline + secretkeyEN));

		String ret = Http.post(context, url, job.toString());
		return ret;
	}

	public static String http_game_map_uid(Context context, String sdkuid, String gameuid, String name, String serverid)
			throws Exception {
		String api_host = getApiHead(context);
		String url = url_game_map_uid;

		JSONObject job = new JSONObject();

		String dateline = String.valueOf(System.currentTimeMillis()).substring(0, 10);

		job.put("uid", sdkuid);
		job.put("uid_game", gameuid);
		job.put("rolename", name);
		job.put("serverid", serverid);
		job.put("time", dateline);
		// Both uids are signed in the order sdkuid then gameuid, e.g. "12" and "34" at 1700000000
		// hash "12341700000000" followed by the key.
		job.put("key", NDMD5Utils.MD5(sdkuid + gameuid + dateline + secretkeyEN));

		String ret = Http.post(context, url, job.toString());
		return ret;
	}

	public static String http_login(Context context, String gameid, String username, String password)
			throws Exception {
		return http_login(context, gameid, username, password, false);
	}

	public static String http_login(Context context, String gameid, String username, String password,
			boolean is_new_api) throws Exception {
		String api_host = getApiHead(context);
		String url = api_host + (!is_new_api ? url_login : url_login2);
		// Body building and signing are shared with NDAPI.ACCOUNT.login.
		return ACCOUNT.login(context, url, getKey(is_new_api), gameid, username, password);
	}

	public static String http_fblogin(Context context, String gameid, String fbid, String fbname) throws Exception {
		return http_fblogin(context, gameid, fbid, fbname, false);
	}

	public static String http_fblogin(Context context, String gameid, String fbid, String fbname, boolean is_new_api)
			throws Exception {
		String api_host = getApiHead(context);
		String url = api_host + (!is_new_api ? url_fblogin : url_fblogin2);

		JSONObject job = new JSONObject();

		String dateline = String.valueOf(System.currentTimeMillis()).substring(0, 10);

		job.put("fbid", fbid);
		job.put("fbname", fbname);
		job.put("gameid", gameid);
		job.put("timestamp", dateline);
		// Hash order is fbid, gameid, timestamp, key; fbname is not covered.
		job.put("appkey", NDMD5Utils.MD5(fbid + gameid + dateline + getKey(is_new_api)));

		String ret = Http.post(context, url, job.toString());
		return ret;
	}

	public static String http_gglogin(Context context, String gameid, String ggemail) throws Exception {
		return http_gglogin(context, gameid, ggemail, false);
	}

	public static String http_gglogin(Context context, String gameid, String ggemail, boolean is_new_api)
			throws Exception {
		String api_host = getApiHead(context);
		String url = api_host + (!is_new_api ? url_gglogin : url_gglogin2);

		JSONObject job = new JSONObject();

		String dateline = String.valueOf(System.currentTimeMillis()).substring(0, 10);

		job.put("googleemail", ggemail);
		job.put("gameid", gameid);
		job.put("timestamp", dateline);
		// The email takes the place of the username in the normal login signature.
		job.put("appkey", NDMD5Utils.MD5(ggemail + gameid + dateline + getKey(is_new_api)));

		String ret = Http.post(context, url, job.toString());
		return ret;
	}

	public static String http_register(Context context, String gameid, String username, String password, String email)
			throws Exception {

		String api_host = getApiHead(context);
		// Registration has no new-API variant; it always uses url_register and secretkey.
		String url = api_host + url_register;

		JSONObject job = new JSONObject();

		String dateline = String.valueOf(System.currentTimeMillis()).substring(0, 10);

		job.put("username", username);
		job.put("password", password);
		job.put("email", email);
		job.put("gameid", gameid);
		job.put("timestamp", dateline);
		// Email and password are sent but not signed.
		job.put("appkey", NDMD5Utils.MD5(username + gameid + dateline + getKey(false)));

		String ret = Http.post(context, url, job.toString());
		return ret;
	}

	public static String http_forgetpassword(Context context, String gameid, String email) throws Exception {
		String api_host = getApiHead(context);
		String url = api_host + url_forgetpassword;

		JSONObject job = new JSONObject();

		String dateline = String.valueOf(System.currentTimeMillis()).substring(0, 10);

		job.put("email", email);
		job.put("gameid", gameid);
		job.put("timestamp", dateline);
		// Here the email takes the first position in the signed string.
		job.put("appkey", NDMD5Utils.MD5(email + gameid + dateline + getKey(false)));

		String ret = Http.post(context, url, job.toString());
		return ret;
	}

	public static String http_changepassword(Context context, String gameid, String player, String oldpass,
			String newpass) throws Exception {
		String api_host = getApiHead(context);
		String url = api_host + url_changepassword;

		JSONObject job = new JSONObject();

		String dateline = String.valueOf(System.currentTimeMillis()).substring(0, 10);

		job.put("username", player);
		job.put("password", oldpass);
		job.put("newpassword", newpass);
		job.put("gameid", gameid);
		job.put("timestamp", dateline);
		// Only the username is signed; both passwords are sent unsigned in the body.
		job.put("appkey", NDMD5Utils.MD5(player + gameid + dateline + getKey(false)));

		String ret = Http.post(context, url, job.toString());
		return ret;
	}

	public static void http_pay(Context context, String gameid, String uid, String rolename, String sid, String sku,
			String amount, String orderid, String failreason, int state) throws Exception {

		String api_host = getApiHead(context);
		final String url = api_host + url_pay;

		JSONObject job = new JSONObject();

		String dateline = String.valueOf(System.currentTimeMillis()).substring(0, 10);
		job.put("uid", uid);
		job.put("rolename", rolename);
		job.put("sid", sid);
		job.put("sku", sku);
		job.put("amount", amount);
		// Channel and currency are fixed, so every payment report says channel 1 and USD whatever
		// the sku.
		job.put("channel", 1);
		job.put("currency", "USD");
		job.put("orderid", orderid);
		job.put("failreason", failreason);
		job.put("state", state);
		job.put("gameid", gameid);
		job.put("timestamp", dateline);
		// amount and orderid are inside the signature, so changing either after signing changes
		// the hash; sku, rolename, sid, state, failreason and channel are outside it.
		job.put("appkey", NDMD5Utils.MD5(uid + gameid + amount + orderid + dateline
				+ getKey(false)));

		Http.post(context, url, job.toString());
	}

	public static void http_tapjoyspend(Context context, String gameid, String uid, int price, int left)
			throws Exception {

		String api_host = getApiHead(context);
		final String url = api_host + url_tapjoyspend;

		JSONObject job = new JSONObject();

		String dateline = String.valueOf(System.currentTimeMillis()).substring(0, 10);
		job.put("uid", uid);
		// Point counts are ints serialised as JSON numbers and are not signed; the hash covers
		// only uid and timestamp.
		job.put("spendpoint", price);
		job.put("pointleft", left);
		job.put("gameid", gameid);
		job.put("timestamp", dateline);
		job.put("appkey", NDMD5Utils.MD5(uid + dateline + getKey(false)));

		Http.post(context, url, job.toString());
	}

	/**
	 * This variant posts to url_devli2 with camel-case field names and takes no gameid or uid.
	 */
	public static void http_devli(Context context, String orderid, String sku, String googletoken,
			String referenceId) throws Exception {

		String api_host = getApiHead(context);
		final String url = api_host + url_devli2;

		JSONObject job = new JSONObject();

		String dateline = String.valueOf(System.currentTimeMillis()).substring(0, 10);

		job.put("purchaseToken", googletoken);
		job.put("productId", sku);
		job.put("orderId", orderid);
		job.put("CpOrderId", referenceId);
		job.put("time", dateline);
		// The signature covers only the timestamp and secretkeyMellevo, not the token, the product
		// or the order ids.
		job.put("appkey", NDMD5Utils.MD5(dateline + secretkeyMellevo));

		Http.post(context, url, job.toString());
	}

	/**
	 * This variant posts to url_devli and signs with secretkey.
	 */
	public static void http_devli(Context context, String gameid, String orderid, String uid, String packname, String sku,
			String googletoken, String ext1, String ext2, String ext3, String referenceId) throws Exception {

		String api_host = getApiHead(context);
		final String url = api_host + url_devli;

		JSONObject job = new JSONObject();

		String dateline = String.valueOf(System.currentTimeMillis()).substring(0, 10);

		job.put("gameid", gameid);
		job.put("uid", uid);
		job.put("packname", packname);
		job.put("sku", sku);
		job.put("googletoken", googletoken);
		job.put("timestamp", dateline);
		// Hash order is orderid, gameid, uid, timestamp, key; ext1 to ext3 and referenceId are
		// unsigned.
		job.put("appkey", NDMD5Utils.MD5(orderid + gameid + uid + dateline + getKey(false)));
		job.put("orderid", orderid);
		job.put("ext1", ext1);
		job.put("ext2", ext2);
		job.put("ext3", ext3);
		job.put("referenceId", referenceId);
		Http.post(context, url, job.toString());
	}

	/**
	 * The body holds only gameid, timestamp and signature, with no user-supplied credentials.
	 */
	public static String http_fastreg(Context context, String gameid) throws Exception {
		String api_host = getApiHead(context);
		String url = api_host + url_fastreg;

		JSONObject job = new JSONObject();

		String dateline = String.valueOf(System.currentTimeMillis()).substring(0, 10);

		job.put("gameid", gameid);
		job.put("timestamp", dateline);
		job.put("appkey", NDMD5Utils.MD5(gameid + dateline + getKey(false)));

		String ret = Http.post(context, url, job.toString());
		return ret;
	}

	public static String http_bindGoogleGame(Context context, String gameid, String uid, String ggmail)
			throws Exception {
		String api_host = getApiHead(context);
		String url = api_host + url_bindGoogleGame;

		JSONObject job = new JSONObject();

		String dateline = String.valueOf(System.currentTimeMillis()).substring(0, 10);

		job.put("uid", uid);
		job.put("googleemail", ggmail);
		job.put("gameid", gameid);
		job.put("timestamp", dateline);
		// The signature covers the email and timestamp but not uid or gameid.
		job.put("appkey", NDMD5Utils.MD5(ggmail + dateline + getKey(false)));

		String ret = Http.post(context, url, job.toString());
		return ret;
	}

	public static String http_bindFacebook(Context context, String gameid, String uid, String fbid)
			throws Exception {
		String api_host = getApiHead(context);
		String url = api_host + url_bindFacebook;

		JSONObject job = new JSONObject();

		String dateline = String.valueOf(System.currentTimeMillis()).substring(0, 10);

		job.put("uid", uid);
		job.put("fbid", fbid);
		job.put("gameid", gameid);
		job.put("timestamp", dateline);
		// Same scheme as the Google binding: fbid and timestamp are signed, uid and gameid are
		// not.
		job.put("appkey", NDMD5Utils.MD5(fbid + dateline + getKey(false)));

		String ret = Http.post(context, url, job.toString());
		return ret;
	}

	public static void http_gcm_record(Context context, String game, String gameuid, String token, String sid)
			throws Exception {
		// Push calls use GET with every value in the query string; this key is an MD5 over game,
		// uid, token and secretkey with no timestamp, so it is identical for repeated calls with
		// the same values.
		String key = NDMD5Utils.MD5(game + gameuid + token + getKey(false));
		String api_host = getApiHead(context);
		String url = api_host + url_gcm_record + "?gameid=" + game + "&uid=" + gameuid + "&regid=" + token + "&key="
				+ key + "&sid=" + sid + "&device=1";
		Http.get(context, url);
	}

	public static void http_gcm_unrecord(Context context, String game, String gameuid) throws Exception {
		// Unregistering signs only game and uid.
		String key = NDMD5Utils.MD5(game + gameuid + getKey(false));
		String api_host = getApiHead(context);
		final String url = api_host + url_gcm_unrecord + "?gameid=" + game + "&uid=" + gameuid + "&key=" + key;
		Http.get(context, url);
	}

	/**
	 * Builds its path inline instead of taking it from NDENConfig, sends no signature, and
	 * declares no checked exception, which means Http.get declares none.
	 */
	public static void appindex_record(Context context, String pack, String product) {
		String api_host = getApiHead(context);
		String api_dir = "appindex/";
		final String url = api_host + api_dir + "record.php" + "?host=" + pack + "&game=" + product;
		Http.get(context, url);
	}

	public static String getObb(Context context, String package_name, int versionCode, String chennelId)
			throws Exception {
		// The OBB URL is a full address from resources, not prefixed with the api head.
		String url = ResUtil.getString(context, MellevoApi.EN.API_GET_OBB);
		JSONObject job = new JSONObject();
		job.put("packagename", package_name);
		job.put("versioncode", versionCode);
		job.put("channelid", chennelId);
		job.put("product", ResUtil.getString(context, MellevoApi.API.ENV));
		String timestamp = String.valueOf(System.currentTimeMillis()).substring(0, 10);
		job.put("time", timestamp);
		// versionCode is appended as decimal text, e.g. package "p", version 12 and time
		// 1700000000 hash "p121700000000" followed by secretkeyMellevo.
		String key = NDMD5Utils.MD5(package_name + versionCode + timestamp + secretkeyMellevo);
		job.put("appkey", key);
		String ret = Http.post(context, url, job.toString());
		return ret;
	}

	public static String get_record(Context context, String gameid, String serverid, String uid, String flag)
			throws Exception {
		// Also a full URL from resources, used without the api head.
		final String url = ResUtil.getString(context, MellevoApi.EN.API_GET_RECORD);

		JSONObject job = new JSONObject();

		String dateline = String.valueOf(System.currentTimeMillis()).substring(0, 10);

		job.put("uid", uid);
		job.put("flag", flag);
		job.put("gameid", gameid);
		job.put("serverid", serverid);
		job.put("timestamp", dateline);
		// Hash order is gameid, serverid, uid, timestamp, key; flag is not signed.
		job.put("key", NDMD5Utils.MD5(gameid + serverid + uid + dateline + secretkeyMellevo));

		String ret = Http.post(context, url, job.toString());
		return ret;

	}
}
