/*
 * Holds the SDK's shared settings as public static, non-final strings, so every class reads the
 * same process-wide values and any class can overwrite them at runtime. Most configuration, device
 * and request fields start empty. The rest are fixed key names for auth, login, password, tracking
 * and notification fields, plus a few preset codes and version strings.
 */
package com.dorbetor.intecom.vtc.global.common;

/**
 * Class which contains mostly used SDK values
 *
 */
public class Constants {

	// Application variables
	public static String advertisingId = "";
	public static String gaTrackingId = "";

	// Social sign-in settings
	public static String facebookAppId = "";

	public static String googleClientId = "";

	public static String googleClientSecret = "";

	// Client and install settings
	public static String gcmSenderId = "";
	public static String gaClientId = "";
	public static String clientId = "";
	public static String clientSecret = "";
	public static String installUrl = "";

	// Values sent with requests
	public static String utm = "";
	public static String extendData = "";
	public static String appsFlyerDevKey = "";
	public static String linkWap = "";
	public static String deviceToken = "";
	public static String clientIp = "";

	// Device facts
	public static String deviceManufacturer = "";
	public static String deviceModel = "";
	/**
	 * platform is the only device field with a preset value; manufacturer, model and OS version
	 * start empty.
	 */
	public static String platform = "Android";
	public static String osVersion = "";

	// Auth variables
	public static String accessTokenKey = "access_token";
	public static String usernameKey = "username";
	public static String passwordKey = "password";
	public static String authenTypeKey = "authenType";
	public static String accountIdKey = "accountId";
	public static String screenResolution = "";
	/**
	 * authenTypeValue and deviceType are numeric codes kept as strings, so they can be sent beside
	 * the other string values without conversion.
	 */
	public static String authenTypeValue = "2";
	public static String deviceType = "4";

	public static String gameVersion = "";

	// SDK versions
	public static String sdkVersion = "3.0.8";
	/**
	 * sdkVersion and sdkVersionFull are separate literals and nothing derives one from the other,
	 * so a version change must update both.
	 */
	public static String sdkVersionFull = "3.0.0.8";

	public static String bundleId = "";

	public static String appsFlyerIdKey = "af_vtc_global_id";

	// Login variables
	public static String accountNameKey = "accountName";
	public static String vtcAccountNameKey = "vtcAccountName";
	public static String accessTokenField = "accessToken";

	// Password variables
	public static String secureCodeKey = "secureCode";
	public static String secureTypeKey = "secureType";

	public static String gameVersionKey = "gameVersion";

	public static String serverGame = "";

	// Tracking variables
	public static String firstLoginKey = "firstLogin";
	public static String attttKey = "attt";

	// Notification variables
	public static String receivedStatus = "RECEIVED";
	public static String clickedStatus = "CLICKED";

	// Notification keys
	public static String notiAccountIdKey = "sdkNotiAccountId";
	public static String notiAccountNameKey = "sdkNotiAccountName";
	public static String notiTimeKey = "sdkNotiTime";
	public static String notiIdKey = "sdkNotiId";
	public static String notiClientIdKey = "sdkNotiClientId";

	// Reserved
	public static String reserved1 = "";
	public static String reserved2 = "";
	public static String reserved3 = "";
	public static String reserved4 = "";
	public static String reserved5 = "";
	public static String reserved6 = "";
	public static String reserved7 = "";

	/**
	 * Matches the "eng" locale that Messages loads in its static initializer, so the two defaults
	 * agree until setLanguage is called.
	 */
	public static String defaultLanguage = "eng";

}
