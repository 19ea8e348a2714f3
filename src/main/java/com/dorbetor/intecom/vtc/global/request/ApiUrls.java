package com.dorbetor.intecom.vtc.global.request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Addresses of the account server. Its base comes from the setting sdk_api_url, read by ApiConnection.
 */
public class ApiUrls {
	static String baseUrl = "";

	public static String buildUrl(String path) {
		return baseUrl + path;
	}

	public static String getUrl(String path) {
		return buildUrl(path);
	}

	/** "?k=v&..." with names and values URL-encoded. */
	public static String buildQuery(Map<String, String> params) {
		StringBuilder query = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				query.append(query.length() == 0 ? '?' : '&').append(URLEncoder.encode(entry.getKey(), "UTF-8"))
						.append('=').append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return query.toString();
	}
}
