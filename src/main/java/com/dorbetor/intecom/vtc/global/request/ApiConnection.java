/*
 * Every public overload only fills in defaults and calls send, so all requests behave alike. send
 * resolves the address and body on the caller's thread, opens the optional dialog, runs the HTTP
 * exchange on a new thread, and posts the status and text back through a main-looper Handler.
 * deliver then turns that into one listener call, or none when the listener is null. The base URL
 * is a static shared by all instances. It is replaced whenever an instance is built with a context
 * whose settings hold sdk_api_url.
 */
package com.dorbetor.intecom.vtc.global.request;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dorbetor.intecom.vtc.global.R;
import com.dorbetor.intecom.vtc.global.common.Common;
import com.dorbetor.intecom.vtc.global.common.Messages;
import com.dorbetor.intecom.vtc.global.enums.TypeActionConnection;
import com.dorbetor.intecom.vtc.global.interfaces.RequestListener;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends a request to the account server on a background thread and hands the answer to the listener on
 * the UI thread. A path is put after the base URL (setting sdk_api_url); an absolute URL is used as given.
 * post: a POST with the JSON body (else a GET); progress: a progress dialog while it runs (activities only);
 * authorization: the Authorization header ("" for none).
 * The server answers {"responseCode": n, "description": text, "info": data}; n > 0 is success.
 */
public class ApiConnection {
	private final Context context;
	private final RequestListener listener;

	public ApiConnection(Context context, RequestListener listener) {
		this.context = context;
		this.listener = listener;
		// With a null context or an unset setting, the base URL keeps whatever an earlier instance
		// stored; if none did, it is "".
		String base = context == null ? null : Common.getConfigValue(context, "sdk_api_url");
		if (base != null) {
			ApiUrls.baseUrl = base;
		}
	}

	/**
	 * Overloads differ in argument order: body comes before url here and after it in others. Check
	 * which overload a caller uses before changing a signature.
	 */
	public void sendRequest(TypeActionConnection type, JSONObject body, String url, boolean post, boolean progress) {
		send(type, url, body, post, progress, "");
	}

	public void sendRequest(TypeActionConnection type, String url, JSONObject body, boolean post, boolean progress, String authorization) {
		send(type, url, body, post, progress, authorization);
	}

	public void sendRequest(TypeActionConnection type, String url, JSONObject body, boolean post, String authorization) {
		send(type, url, body, post, false, authorization);
	}

	public void sendRequest(TypeActionConnection type, String url, boolean post) {
		send(type, url, null, post, false, "");
	}

	public void sendRequest(TypeActionConnection type, JSONObject body, String url) {
		send(type, url, body, true, false, "");
	}

	public void sendGetRequest(TypeActionConnection type, JSONObject body, String url, boolean post, boolean progress) {
		send(type, url, body, post, progress, "");
	}

	public void sendJsonRequest(TypeActionConnection type, String url, JSONObject body, boolean post, String authorization) {
		send(type, url, body, post, false, authorization);
	}

	public void post(TypeActionConnection type, String url, JSONObject body, boolean post, String authorization) {
		send(type, url, body, post, false, authorization);
	}

	public void request(TypeActionConnection type, String url, boolean post) {
		send(type, url, null, post, false, "");
	}

	public void requestWithBody(TypeActionConnection type, JSONObject body, String url, boolean post, boolean progress) {
		send(type, url, body, post, progress, "");
	}

	public void requestWithAuthorization(TypeActionConnection type, String url, JSONObject body, boolean post, boolean progress, String authorization) {
		send(type, url, body, post, progress, authorization);
	}

	public void execute(TypeActionConnection type, JSONObject body, String url, boolean post, boolean progress) {
		send(type, url, body, post, progress, "");
	}

	private void send(final TypeActionConnection type, String url, JSONObject body, final boolean post, boolean progress,
			final String authorization) {
		// Any url starting with "http" (which includes https) is taken as absolute. Anything else
		// is appended to the base with no separator added, so the slash must be in one of the two
		// parts.
		final String address = url.startsWith("http") ? url : ApiUrls.baseUrl + url;
		// A null body is sent as "{}". For a GET the payload is built but never written.
		final String payload = body == null ? "{}" : body.toString();
		// The dialog is created on the calling thread, so send must run on the UI thread when
		// progress is true. A finishing activity or a non-activity context gets no dialog.
		final ProgressDialog dialog = progress && context instanceof Activity && !((Activity) context).isFinishing()
				? ProgressDialog.show(context, Messages.translate(context.getString(R.string.sdk_dialog_message_title)),
						Messages.translate(context.getString(R.string.sdk_dialog_process_txt)), true)
				: null;
		new Thread(new Runnable() {
			@Override
			public void run() {
				int status;
				String raw;
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
					// Connecting may take up to 15 s and each read up to 30 s. A timeout is an
					// IOException and ends as status -1.
					connection.setConnectTimeout(15000);
					connection.setReadTimeout(30000);
					connection.setRequestProperty("Accept", "application/json");
					if (authorization != null && !authorization.isEmpty()) {
						connection.setRequestProperty("Authorization", authorization);
					}
					if (post) {
						connection.setRequestMethod("POST");
						connection.setDoOutput(true);
						connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
						try (OutputStream out = connection.getOutputStream()) {
							out.write(payload.getBytes(StandardCharsets.UTF_8));
						}
					}
					status = connection.getResponseCode();
					// Statuses of 400 and above are read from the error stream, so an error
					// envelope from the server still reaches deliver.
					raw = read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
				} catch (IOException e) {
					status = -1;
					raw = "";
					Common.showLog("ApiConnection " + type + ": " + e);
				}
				final int httpStatus = status;
				final String answer = raw;
				// The result goes back through the main looper, so the dialog is dismissed and the
				// listener runs on the UI thread.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						deliver(type, httpStatus, answer);
					}
				});
			}
		}).start();
	}

	private void deliver(TypeActionConnection type, int status, String raw) {
		if (listener == null) {
			return;
		}
		JSONObject envelope = null;
		try {
			envelope = new JSONObject(raw);
		} catch (Exception notJson) {
			// an answer that is no envelope is an error with the HTTP status as its code
		}
		// Text that is not a JSON object, such as an HTML error page, is reported with the HTTP
		// status as its code, for example "500", and empty message and info.
		if (envelope == null) {
			listener.onPostExecuteError(type, String.valueOf(status), "", "", raw);
			return;
		}
		Object info = envelope.opt("info");
		// info may be an object, an array, a number or text, and String.valueOf gives its JSON or
		// plain text. A missing info becomes "", and an explicit JSON null becomes "null".
		String data = info == null ? "" : String.valueOf(info);
		// When responseCode is missing, a 200 counts as success (1) and any other status is
		// negated, so 404 gives -404, an error. A responseCode of 0 or below is an error whatever
		// the HTTP status is.
		int code = envelope.optInt("responseCode", status == 200 ? 1 : -status);
		if (code > 0) {
			listener.onPostExecuteSuccess(type, data, raw);
		} else {
			listener.onPostExecuteError(type, String.valueOf(code), envelope.optString("description"), data, raw);
		}
	}

	private static String read(InputStream in) throws IOException {
		if (in == null) {
			return "";
		}
		try (InputStream stream = in) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Reading stops when read returns 0 or -1. The stream is closed by try-with-resources,
			// even on failure.
			for (int n; (n = stream.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			// The bytes are decoded as UTF-8 whatever charset the server declares.
			return out.toString("UTF-8");
		}
	}
}
