package com.dorbetor.intecom.vtc.global.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dorbetor.intecom.vtc.global.config.AppFlags;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shared helpers of the SDK: log, stored values, settings, screen facts.
 */
public class Common {

	public static void showLog(String message) {
		Log.d("VTCSDK", String.valueOf(message));
	}

	/** The SDK's stored values; getString answers "" for a missing key. */
	public static PreferenceUtil getPreferenceUtil(Context context) {
		return new PreferenceUtil(context.getApplicationContext().getSharedPreferences("vtc_sdk", Context.MODE_PRIVATE));
	}

	public static class PreferenceUtil {
		private final SharedPreferences preferences;

		PreferenceUtil(SharedPreferences preferences) {
			this.preferences = preferences;
		}

		public String getString(String key) {
			return preferences.getString(key, "");
		}

		public void putString(String key, String value) {
			preferences.edit().putString(key, value).commit();
		}

		public void remove(String key) {
			preferences.edit().remove(key).commit();
		}
	}

	/** A setting of the app (manifest meta-data), or null when it is not set. */
	public static String getConfigValue(Context context, String key) {
		try {
			Bundle settings = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			Object value = settings == null ? null : settings.get(key);
			return value == null ? null : String.valueOf(value);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** The screen's width and height in pixels, also the container's starting size. */
	public static Map<String, Integer> getOrientation(Activity activity, LinearLayout container) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		Map<String, Integer> size = new HashMap<>();
		size.put("width", metrics.widthPixels);
		size.put("height", metrics.heightPixels);
		return size;
	}

	/** Lays the container out across the screen's short side in portrait and its long side in landscape. */
	public static void handleSwitchScreen(Configuration config, int width, int height, LinearLayout container) {
		if (container == null || container.getLayoutParams() == null) {
			return;
		}
		boolean landscape = config.orientation == Configuration.ORIENTATION_LANDSCAPE;
		container.getLayoutParams().width = landscape ? Math.max(width, height) : Math.min(width, height);
		container.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
		container.requestLayout();
	}

	public static boolean checkOrientationPortrait(Activity activity) {
		return activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
	}

	/** 1 in portrait, 2 in landscape. */
	public static int checkDimension(Activity activity) {
		return checkOrientationPortrait(activity) ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
	}

	public static boolean isEmulator(int unused) {
		return Build.FINGERPRINT.startsWith("generic") || Build.MODEL.contains("Emulator")
				|| Build.MODEL.contains("Android SDK built for") || Build.PRODUCT.contains("sdk");
	}

	public static boolean checkPlayServices(Activity activity) {
		return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS;
	}

	/** Asks the user for the permissions the app declares and has not been granted. */
	public static void checkPerms(Activity activity) {
		try {
			PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
			List<String> missing = new ArrayList<>();
			for (String permission : info.requestedPermissions == null ? new String[0] : info.requestedPermissions) {
				if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
					missing.add(permission);
				}
			}
			if (!missing.isEmpty()) {
				ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), 1);
			}
		} catch (PackageManager.NameNotFoundException e) {
			showLog("checkPerms: " + e);
		}
	}

	/** "widthxheight" in pixels. */
	public static String initGetScreenResolution(Activity activity) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		return metrics.widthPixels + "x" + metrics.heightPixels;
	}

	/** Account sign-in can change its password in the shop; social and device sign-in cannot. */
	public static void showChangePassword(boolean show) {
		AppFlags.showAccountInfo = show ? 1 : 0;
	}
}
