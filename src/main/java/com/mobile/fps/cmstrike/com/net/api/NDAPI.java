/*
 * Builds request URLs and JSON bodies for update checks, downloadable-module lookups, account
 * registration and login, and temporary payment orders, then passes each to Http.get or Http.post
 * and returns the server's reply string unchanged. Base URLs, endpoint paths and the environment
 * flag are read from string resources through ResUtil. Account calls sign each request with an MD5
 * over selected fields, a seconds timestamp and a caller-supplied secret. NDENAPI extends this
 * class and reuses these helpers, passing in its own URLs and keys.
 */
package com.mobile.fps.cmstrike.com.net.api;

import android.app.Activity;
import android.content.Context;

import com.mobile.fps.cmstrike.com.net.MellevoApi;
import com.mobile.fps.cmstrike.com.utils.NDMD5Utils;
import com.mobile.fps.cmstrike.com.utils.ResUtil;
import com.mobile.fps.cmstrike.com.utils.SystemUtil;
import com.quaveren.mellevo.baseapi.utils.ToastUtil;

import org.json.JSONObject;

public class NDAPI extends NDBaseHttpUtils implements NDHttpConfig {

	/**
	 * Resolves the default API base URL resource; NDENAPI puts this value in front of its relative
	 * endpoint paths.
	 */
	public static String getApiHead(Context context) {
		return getApiHead(context, MellevoApi.API.API_HEAD);
	}

	public static String getApiHead(Context context, String key_api_head) {
		return ResUtil.getString(context, key_api_head);
	}

	public static String getUpdate(Context context, String pack_name,
			int pack_version, String channelid) throws Exception {
		// The same ENV resource value is also sent as the product parameter, so the server sees
		// which environment made the request.
		String apienv = ResUtil.getString(context, MellevoApi.API.ENV);
		// "0" marks the test environment
		if (apienv.equals("0")) {
			// The null check guards only the toast; ResUtil has already been handed the same
			// context above.
			if (context != null)
				ToastUtil.showToast(context, "Test Api");
		}
		String apitail = ResUtil.getString(context, MellevoApi.API.UPDATE);
		String quest = apitail + "?packagename=" + pack_name + "&versioncode="
				+ pack_version + "&channelid=" + channelid
				+ "&platform=android&product=" + apienv;
		String ret = Http.get(context,
				quest);
		return ret;
	}

	public static String getDll(Activity activity, String dlltype, String area,
			int dllver, String version2, int verpackage) throws Exception {

		// Calls getPackageName on activity, so activity must not be null; version carries the int
		// dllver, while version2 is passed through as text.
		String quest = ResUtil
				.getString(activity, MellevoApi.API.DLL)
				+ "?platform=android"
				+ "&type="
				+ dlltype
				+ "&area="
				+ area
				+ "&version="
				+ dllver
				+ "&version2="
				+ version2
				+ "&pack="
				+ activity.getPackageName()
				+ "&apkversioncode="
				+ verpackage
				+ "&product="
				+ ResUtil.getString(activity, MellevoApi.API.ENV);
		String ret = Http.get(activity,
				quest);

		return ret;
	}

	/**
	 * Sends a GET to the resource URL with no query and no signature.
	 */
	public static String getWaiGua(Context context) {
		String apitail = ResUtil.getString(context, MellevoApi.API.API_WAIGUA);
		String ret = Http.get(context, apitail);
		return ret;
	}

	public static class ACCOUNT {
		public static String regist(Context context, String api_url,
				String secretkey, String gameid, String usercode)
				throws Exception {

			JSONObject job = new JSONObject();

			// Unix time in seconds
			String dateline = String.valueOf(System.currentTimeMillis())
					.substring(0, 10);

			job.put("gameid", gameid);
			job.put("mcode", usercode);
			job.put("timestamp", dateline);
			// Signature is the MD5 of gameid, timestamp and secret joined without separators, e.g.
			// gameid 7 at 1700000000 hashes "71700000000" followed by the secret, so the server
			// must rebuild it from the same fields in the same order.
			job.put("appkey",
					NDMD5Utils.MD5(gameid + dateline + secretkey));

			String ret = Http.post(context, api_url, job.toString());
			return ret;
		}

		public static String login(Context context, String api_url,
				String secretkey, String gameid, String username,
				String password) throws Exception {

			JSONObject job = new JSONObject();

			String dateline = String.valueOf(System.currentTimeMillis())
					.substring(0, 10);

			job.put("username", username);
			job.put("password", password);
			job.put("gameid", gameid);
			job.put("timestamp", dateline);
			// The password is sent in the body but is not part of the signed string; only
			// username, gameid, timestamp and secret are.
			job.put("appkey", NDMD5Utils.MD5(username + gameid
					+ dateline + secretkey));

			String ret = Http.post(context, api_url, job.toString());
			return ret;
		}
	}

	public static class Pay {
		public static String getTempOrder(Context context, String url,
				String sdkuserid, String playerid, String serverid, String productid,
				String ext) throws Exception {
			// Unlike the account calls, this body carries no timestamp or signature; package name
			// and channel id come from the running app rather than from arguments.
			JSONObject job = new JSONObject();

			job.put("packagename", context.getPackageName());
			job.put("channelid",
					SystemUtil.getChannelid(context));

			job.put("sdkuserid", sdkuserid);
			job.put("playerid", playerid);
			job.put("serverid", serverid);
			job.put("productid", productid);
			job.put("ext", ext);

			String ret = Http.post(context, url, job.toString());
			return ret;
		}
	}
}
