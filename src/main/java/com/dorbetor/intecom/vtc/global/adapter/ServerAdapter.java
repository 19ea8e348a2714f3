/*
 * Feeds a dropdown of game servers built from ServerInfo objects, using the platform's simple
 * spinner dropdown row. That row shows each item's toString, so a server appears by its name.
 */
package com.dorbetor.intecom.vtc.global.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The game servers of the sign-in screen, shown by name.
 */
public class ServerAdapter extends ArrayAdapter<ServerAdapter.ServerInfo> {

	public ServerAdapter(Context context, List<ServerInfo> servers) {
		super(context, android.R.layout.simple_spinner_dropdown_item, servers);
	}

	/**
	 * Holds a server's name, code, client id, secret id and locale. name is read only through
	 * toString; locale has a getter but no setter.
	 */
	public static class ServerInfo {
		private String name;
		private String code;
		private String clientId;
		private String secretId;
		private String locale;

		public void setName(String name) {
			this.name = name;
		}

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public String getClientId() {
			return clientId;
		}

		public void setClientId(String clientId) {
			this.clientId = clientId;
		}

		public String getSecretId() {
			return secretId;
		}

		public void setSecretId(String secretId) {
			this.secretId = secretId;
		}

		public String getLocale() {
			return locale;
		}

		@Override
		public String toString() {
			return name;
		}
	}
}
