package com.dorbetor.intecom.vtc.global.common;

/**
 * Class which contains mostly used SDK values
 *
 */
public class Constants {

	// Application variables
	public static String appId = "";
	/**
	 * None of these fields is final: every value can be overwritten at runtime and is shared by
	 * the whole process.
	 */
	public static String appKey = "";

	// Authentication variables
	public static String clientId = "";

	public static String clientSecret = "";

	public static String serverUrl = "";

	// Character variables
	public static String gameId = "";
	public static String gameCode = "";
	public static String serverId = "";
	public static String roleId = "";
	public static String roleName = "";

	// Device variables
	public static String channelId = "";
	public static String deviceId = "";
	public static String imei = "";
	public static String packageName = "";
	public static String languageCode = "";
	public static String countryCode = "";

	// Logic variables
	public static String currentScreen = "";
	public static String lastError = "";
	public static String platform = "Android";
	public static String sessionToken = "";

	// Auth variables
	public static String accessTokenKey = "access_token";
	public static String usernameKey = "username";
	public static String passwordKey = "password";
	public static String authenTypeKey = "authenType";
	public static String accountIdKey = "accountId";
	public static String loginUrl = "";
	public static String authenTypeValue = "2";
	public static String authenTypeValueAlt = "4";

	public static String extraValue = "";

	// SDK versions
	public static String sdkVersion = "3.0.8";
	public static String sdkVersionFull = "3.0.0.8";

	public static String buildInfo = "";

	public static String appsFlyerIdKey = "af_vtc_global_id";

	// Login variables
	public static String accountNameKey = "accountName";
	public static String vtcAccountNameKey = "vtcAccountName";
	public static String accessTokenField = "accessToken";

	// Password variables
	public static String secureCodeKey = "secureCode";
	public static String secureTypeKey = "secureType";

	public static String gameVersionKey = "gameVersion";

	public static String tempValue = "";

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
	 * Messages loads "eng" on its own at class load, so changing this value alone does not change
	 * the starting bundle.
	 */
	public static String defaultLanguage = "eng";

}
