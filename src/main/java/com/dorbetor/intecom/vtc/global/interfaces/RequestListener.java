package com.dorbetor.intecom.vtc.global.interfaces;

import com.dorbetor.intecom.vtc.global.enums.TypeActionConnection;

/**
 * Answers of ApiConnection, delivered on the UI thread. No argument is ever null.
 */
public interface RequestListener {
	/** code and message from the server's envelope (or the HTTP status); info is its data; raw the whole answer. */
	void onPostExecuteError(TypeActionConnection type, String code, String message, String info, String raw);

	/** data is the envelope's info (object, array or plain text); raw the whole answer. */
	void onPostExecuteSuccess(TypeActionConnection type, String data, String raw);
}
