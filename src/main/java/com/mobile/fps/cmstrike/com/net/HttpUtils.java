/*
 * Builds JSON request bodies for login, order, payment and video endpoints and posts them through
 * http, returning the response body as a string. Endpoint URLs come from ResUtil.getString using
 * MellevoApi.CN keys. The exception is checkBDorder, which uses a fixed URL. Signed requests add a
 * seconds timestamp and an "appkey" field, which is an NDMD5Utils.MD5 digest of selected fields,
 * the timestamp and a secret, concatenated in a method-specific order. Exceptions from JSON
 * building or from the network propagate to the caller.
 */
package com.mobile.fps.cmstrike.com.net;

import android.content.Context;

import com.mobile.fps.cmstrike.com.net.api.NDBaseHttpUtils;
import com.mobile.fps.cmstrike.com.utils.NDMD5Utils;
import com.mobile.fps.cmstrike.com.utils.ResUtil;

import org.json.JSONObject;

public class HttpUtils {
    /**
     * Posts platname, username, sid and time as given, with no digest added.
     */
    public static String getErhuUid(Context context, String platname, String username, String sid, String time) throws Exception {
        String url = ResUtil.getString(context, MellevoApi.CN.CN_API_ER_UID);
        JSONObject job = new JSONObject();
        job.put("platname", platname);
        job.put("username", username);
        job.put("sid", sid);
        job.put("time", time);
        return http(context, url, job.toString());
    }

    /**
     * An unsigned order request. Its eleven fields are all strings, including price, and they are
     * posted as passed.
     */
    public static String getVivoOrder(Context context, String playerid, String playname, String serverid, String productid, String ext, String productName, String productDesc, String price, String packagename, String channelid, String sdkuserid) throws Exception {
        String vivoorderurl = ResUtil.getString(context, MellevoApi.CN.CN_API_ORDER_VIVO);
        JSONObject job = new JSONObject();
        job.put("playerid", playerid);
        job.put("playname", playname);
        job.put("serverid", serverid);
        job.put("productid", productid);
        job.put("ext", ext);
        job.put("productName", productName);
        job.put("productDesc", productDesc);
        job.put("price", price);
        job.put("packagename", packagename);
        job.put("channelid", channelid);
        job.put("sdkuserid", sdkuserid);
        return http(context, vivoorderurl, job.toString());
    }

    /**
     * appkey is MD5(sid + timestamp + secretkey) in exactly that order. Changing the order or the
     * timestamp format changes the digest.
     */
    public static String uc_login(Context context, String sid) throws Exception {
        String url_uc_login = ResUtil.getString(context, MellevoApi.CN.CN_API_UC_LOGIN);
        String secretkey = "YOUR_UC_SECRET_KEY";
        JSONObject job = new JSONObject();
        // Takes the first 10 digits of the millisecond clock, which is Unix seconds while that
        // count has 13 digits. For example, 1234567890123 becomes "1234567890".
        String timestamp = String.valueOf(System.currentTimeMillis()).substring(0, 10);
        job.put("sid", sid);
        job.put("time", timestamp);
        job.put("appkey", NDMD5Utils.MD5(sid + timestamp + secretkey));
        return http(context, url_uc_login, job.toString());
    }

    /**
     * Same scheme as uc_login, but it sends "token" instead of "sid" and uses the god-login URL
     * key.
     */
    public static String uc_god_login(Context context, String token) throws Exception {
        String url_uc_god_login = ResUtil.getString(context, MellevoApi.CN.CN_API_UC_GOD_LOGIN);
        String secretkey = "YOUR_UC_SECRET_KEY";
        JSONObject job = new JSONObject();
        String timestamp = String.valueOf(System.currentTimeMillis()).substring(0, 10);
        job.put("token", token);
        job.put("time", timestamp);
        job.put("appkey", NDMD5Utils.MD5(token + timestamp + secretkey));
        return http(context, url_uc_god_login, job.toString());
    }

    /**
     * Same token, time and appkey scheme as uc_god_login, with its own secret and URL key.
     */
    public static String youlong_login(Context context, String token) throws Exception {
        String url_youlong_login = ResUtil.getString(context, MellevoApi.CN.CN_API_YOULONG_LOGIN);
        String secretkey = "YOUR_YOULONG_SECRET_KEY";
        JSONObject job = new JSONObject();
        String timestamp = String.valueOf(System.currentTimeMillis()).substring(0, 10);
        job.put("token", token);
        job.put("time", timestamp);
        job.put("appkey", NDMD5Utils.MD5(token + timestamp + secretkey));
        return http(context, url_youlong_login, job.toString());
    }

    /**
     * Builds the identical sid, time and appkey body as uc_login and posts it to the same
     * CN_API_UC_LOGIN URL.
     */
    public static String uploadKRInfo(Context context, String sid) throws Exception {
        String url_uc_login = ResUtil.getString(context, MellevoApi.CN.CN_API_UC_LOGIN);
        String secretkey = "YOUR_UC_SECRET_KEY";
        JSONObject job = new JSONObject();
        String timestamp = String.valueOf(System.currentTimeMillis()).substring(0, 10);
        job.put("sid", sid);
        job.put("time", timestamp);
        job.put("appkey", NDMD5Utils.MD5(sid + timestamp + secretkey));
        return http(context, url_uc_login, job.toString());
    }

    public static String getTempOrder(Context context, String packagename, String channelid, String sdkuserid, String playerid, String serverid, String productid, String ext) throws Exception {
        String url = ResUtil.getString(context, MellevoApi.CN.CN_API_GET_ORDER_TEMP);
        JSONObject job = new JSONObject();
        job.put("packagename", packagename);
        job.put("channelid", channelid);
        job.put("sdkuserid", sdkuserid);
        job.put("playerid", playerid);
        job.put("serverid", serverid);
        job.put("productid", productid);
        job.put("ext", ext);
        return http(context, url, job.toString());
    }

    /**
     * Passes "" for roleID, roleName and grade. The digest then reduces to MD5(gameid + serverID +
     * timestamp + secretkey), so gameid "g" and serverID "s" hash "gs" followed by the timestamp
     * and the key.
     */
    public static String getUcOrder(Context context, String callBackInfo, String serverID, String gameid, String accountID, String price) throws Exception {
        return getUcOrder(context, "", "", "", callBackInfo, serverID, gameid, accountID, price);
    }

    public static String getUcOrder(Context context, String roleID, String roleName, String grade, String callBackInfo, String serverID, String gameid, String accountID, String price) throws Exception {
        String url = ResUtil.getString(context, MellevoApi.CN.CN_API_UC_TEMP_ORDER);
        JSONObject job = new JSONObject();
        job.put("amount", price);
        job.put("roleID", roleID);
        job.put("roleName", roleName);
        job.put("grade", grade);
        job.put("callBackInfo", callBackInfo);
        job.put("serverID", serverID);
        job.put("gameid", gameid);
        job.put("accountID", accountID);
        String timestamp = String.valueOf(System.currentTimeMillis()).substring(0, 10);
        job.put("time", timestamp);
        String secretkey = "YOUR_UC_SECRET_KEY";
        // The digest order (gameid, serverID, roleID, timestamp, key) differs from the order the
        // fields were put, and it leaves out amount, roleName, grade, callBackInfo and accountID.
        job.put("appkey", NDMD5Utils.MD5(gameid + serverID + roleID + timestamp + secretkey));
        return http(context, url, job.toString());
    }

    /**
     * Unsigned. The JSON key is spelled "accout_type" and is sent with that exact name.
     */
    public static String ysdkDeliver(Context context, String openid, String openkey, String pay_token, String pf, String pfkey, String billno, String accout_type) throws Exception {
        String url = ResUtil.getString(context, MellevoApi.CN.CN_PAY_YSDK);
        JSONObject job = new JSONObject();
        job.put("openid", openid);
        job.put("openkey", openkey);
        job.put("pay_token", pay_token);
        job.put("pf", pf);
        job.put("pfkey", pfkey);
        job.put("billno", billno);
        job.put("accout_type", accout_type);
        return http(context, url, job.toString());
    }

    /**
     * This request names its time field "timestamp" rather than "time". The digest is MD5(type +
     * serverid + timestamp + secretkey).
     */
    public static String getVideo(Context context, String type, String serverid) throws Exception {
        String url = ResUtil.getString(context, MellevoApi.CN.CN_VIDEO);
        JSONObject job = new JSONObject();
        String timestamp = String.valueOf(System.currentTimeMillis()).substring(0, 10);
        job.put("timestamp", timestamp);
        job.put("type", type);
        String secretkey = "YOUR_VIDEO_SECRET_KEY";
        job.put("serverid", serverid);
        job.put("appkey", NDMD5Utils.MD5(type + serverid + timestamp + secretkey));
        return http(context, url, job.toString());
    }

    /**
     * Every request builder above ends here, posting the JSON text as the body via
     * NDBaseHttpUtils.Http.post.
     */
    public static String http(Context context, String url, String parmas) throws Exception {
        return NDBaseHttpUtils.Http.post(context, url, parmas);
    }

    /**
     * The GET counterpart sends no body and is not called within this class.
     */
    public static String http_get(Context context, String url) throws Exception {
        return NDBaseHttpUtils.Http.get(context, url);
    }

    /**
     * Posts six unsigned order fields to a fixed URL rather than one looked up through ResUtil.
     */
    public static String checkBDorder(Context context, String cooperatorOrderSerial, String cpUid, String extInfo, String productName, String ratio, String totalPriceCent) throws Exception {
        String url = "http://test.example/box/bdpay/getPaymentQuery.php";
        JSONObject job = new JSONObject();
        String timestamp = String.valueOf(System.currentTimeMillis()).substring(0, 10);
        job.put("cooperatorOrderSerial", cooperatorOrderSerial);
        job.put("cpUid", cpUid);
        job.put("extInfo", extInfo);
        job.put("productName", productName);
        job.put("ratio", ratio);
        job.put("totalPriceCent", totalPriceCent);
        return http(context, url, job.toString());
    }
}
