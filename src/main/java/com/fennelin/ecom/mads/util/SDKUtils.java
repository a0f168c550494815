/*
 * Keeps one static context and reads app and device facts from it for the ad SDK; every getter
 * throws NullPointerException if setContext has not been called first.
 */
package com.fennelin.ecom.mads.util;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;

/**
 * The app and device facts that the ad SDK sends, from the context the app gives it.
 */
public class SDKUtils {
	private static Context context;

	public static void setContext(Context context) {
		SDKUtils.context = context;
	}

	public static Context getContext() {
		return context;
	}

	public static boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// There is no active network, or it exists but is not connected: both count as offline.
		return info != null && info.isConnected();
	}

	public static String getAppName() {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	public static String getAppVersion() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			ErrorReporter.getInstance().report(e);
			return null;
		}
	}

	public static String getPackageName() {
		return context.getPackageName();
	}

	public static String getDeviceId() {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	public static String getUserAgent() {
		return WebSettings.getDefaultUserAgent(context);
	}
}
