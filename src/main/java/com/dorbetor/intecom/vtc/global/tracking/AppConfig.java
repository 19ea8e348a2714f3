/*
 * Mutable holder for third-party keys and identifiers: Google client id and secret, Facebook app
 * id, GCM id and dev key. Each starts as an empty string rather than null. The fields are public
 * as well as wrapped by accessors, so they can be changed either way.
 */
package com.dorbetor.intecom.vtc.global.tracking;

public class AppConfig {

	public String googleClientID = "";
	public String googleClientSecret = "";
	public String facebookAppID = "";
	public String gcmID = "";
	public String devKey = "";

	public String getDevKey() {
		return devKey;
	}

	public void setDevKey(String devKey) {
		this.devKey = devKey;
	}

	public AppConfig()
	{
		super();
	}

	public String getGoogleClientID() {
		return googleClientID;
	}

	public void setGoogleClientID(String googleClientID) {
		this.googleClientID = googleClientID;
	}

	public String getGoogleClientSecret() {
		return googleClientSecret;
	}

	public void setGoogleClientSecret(String googleClientSecret) {
		this.googleClientSecret = googleClientSecret;
	}

	public String getFacebookAppID() {
		return facebookAppID;
	}

	public void setFacebookAppID(String facebookAppID) {
		this.facebookAppID = facebookAppID;
	}

	public String getGcmID() {
		return gcmID;
	}

	public void setGcmID(String gcmID) {
		this.gcmID = gcmID;
	}

}
