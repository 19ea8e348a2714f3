/*
 * Base for signed request bodies: construction stamps the current server id and a millisecond
 * timestamp, and toJson lets the subclass sign before serializing with JsonBuild.
 */
package com.mobile.fps.cmstrike.zhibo.model.builds;

import android.content.Context;

import com.mobile.fps.cmstrike.zhibo.net.JsonBuild;
import com.mobile.fps.cmstrike.zhibo.net.http.HttpUtils;
import com.mobile.fps.cmstrike.zhibo.utils.Data;

public abstract class BaseRequest {
	public int device = 1;
	public String sign;
	public String timestamp;
	public int playerid;
	public int serverid = 0;

	public BaseRequest() {
		serverid = Data.server_id;
		timestamp = System.currentTimeMillis() + "";
	}

	public abstract String toSigned();

	public String toSign(String text) {
		return HttpUtils.MD5(text);
	}

	/**
	 * Returns an empty string if signing or serialization throws.
	 */
	public String toJson() {
		String json = "";
		try {
			toSigned();
			json = new JsonBuild().setModel(this).toJson();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Leaves serverid at 0 and timestamp null.
	 */
	public BaseRequest(Context context) {
	}

}
