package com.dorbetor.intecom.vtc.global.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the user message out of an account server answer.
 */
public class ResponseUtils {
	/** The envelope's description, or the text itself when it is no envelope. */
	public static String parseMessage(String raw) {
		try {
			return new JSONObject(raw).optString("description", raw);
		} catch (JSONException e) {
			return raw;
		}
	}
}
