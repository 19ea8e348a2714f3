package com.dorbetor.intecom.vtc.global.config;

/**
 * Process-wide flags and the server's codes and activity types.
 */
public class AppFlags {
	/** Last screen id shown through Navigator. */
	public static int currentScreen = 0;
	/** accountStatus of the last login answer; -1 asks the shop to open the account update first. */
	public static int accountInfoState = 0;
	/** 1 shows the shop's account (change password) button. */
	public static int showAccountInfo = 0;
	/** 1 when the app was downloaded directly (config sdk_direct_download). */
	public static int direct = 0;
	public static int directDownload = 0;
	/** 1 opens Register as soon as the sign-in screen shows. */
	public static int openRegister = 0;
	/** 1 shows the social sign-in buttons (tracking settings of the chosen server). */
	public static int showFacebookButton = 0;
	public static int showGoogleButton = 0;

	// activityType values of app/activity
	public static int openAppType = 1;
	public static int firstOpenType = 2;
	public static int installedType = 3;
	public static int otherActionType = 4;
	public static int closeAppType = 5;

	// error codes of the account server
	public static String codeRequireSecureCode = "-301";
	public static String codeRequireAccountName = "-302";
	public static String reloginCode = "-401";
	public static String reloginCodeSecondary = "-402";
}
