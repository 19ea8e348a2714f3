package com.dorbetor.intecom.vtc.global.common;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Locale;

/**
 * Device facts are held in static fields and computed once, when the class loads. A later change
 * of locale is not reflected in countryName.
 */
public class Device extends Application {
	/** String representing the used operating system ID */
	public static final String osVersionInfo = "" + System.getProperty("os.version") +
			"(" + android.os.Build.VERSION.INCREMENTAL	+ ")";

	/** The public release version of Android that is being used, for example, "1.0" or "2.3.3" */
	public static final String releaseVersion = android.os.Build.VERSION.RELEASE;

	/**
	 * The SDK version (API Level) of the system image currently running on the device as an integer,
	 * for example, "1" for Android 1.0 or "9" for Android 2.3
	 */
	public static final int sdkInt = Build.VERSION.SDK_INT;

	/** The industrial name for the phone/tablet being used */
	public static final String deviceName = android.os.Build.DEVICE;

	/** The model for the phone/tablet being used, for example, "Galaxy S3" */
	public static final String model = android.os.Build.MODEL;

	/** The manufacturer of the phone/tablet being used, for example, "Samsung", "Motorola" */
	public static final String manufacturer = android.os.Build.MANUFACTURER;

	/** The string name of current system country */
	public static final String countryName = Locale.getDefault().getDisplayCountry();

	/**
	 * Method for getting the local electronic address of the device
	 * @param context - context of current application
	 * @return the Wifi address if Wifi is enabled, otherwise the first non-loopback IPv4 address, or null
	 * @throws SocketException if the network interfaces cannot be read
	 */
	public static String getLocalIpAddress(Context context) throws SocketException {
		String ipAddr = null;
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

		// With Wifi off, this walks every interface and returns the first non-loopback IPv4
		// address. Which address counts as first depends on the order NetworkInterface reports.
		if (!wifiManager.isWifiEnabled()) {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
						ipAddr = inetAddress.getHostAddress();

						return ipAddr;
					}
				}
			}
		}
		else {
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			int ipAddress = wifiInfo.getIpAddress();
			ipAddr = String.format("%d.%d.%d.%d", (ipAddress & 0xff), (ipAddress >> 8 & 0xff),
					(ipAddress >> 16 & 0xff), (ipAddress >> 24 & 0xff));

			return ipAddr;
		}

		// Reached only when Wifi is off and no interface has a non-loopback IPv4 address.
		return null;
	}

	/**
	 * Method getting infomation about ads id on your devices
	 * @param ctx - context of current application
	 * @return String
	 */

	public static String getAdvertisingId(Context ctx) {
		AdvertisingIdClient.Info idInfo = null;
		try {
			// This call blocks and throws IllegalStateException on the main thread, so callers
			// must run it on a background thread.
			idInfo = AdvertisingIdClient.getAdvertisingIdInfo(ctx.getApplicationContext());
		} catch (IllegalStateException | GooglePlayServicesRepairableException | IOException | GooglePlayServicesNotAvailableException e) {
			e.printStackTrace();
		}
		// Any failure in the lookup yields an empty string rather than null.
		String advertId = "";
		if (idInfo != null){
			advertId = idInfo.getId();
		}
		return advertId;
	}

}
