/*
 * Reads device facts from Build and Settings.Secure, and the app's own version name, all through
 * the application context.
 */
package com.mimenex.util;

import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.mimenex.base.MyApplication;

public class SystemUtil {

	public static String getSystemVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getSystemModel() {
		return Build.MODEL;
	}

	public static String getDeviceBrand() {
		return Build.BRAND;
	}

	public static String getDeviceId() {
		return Settings.Secure.getString(MyApplication.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getAppVersion() {
		try {
			return MyApplication.getContext().getPackageManager()
					.getPackageInfo(MyApplication.getContext().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// If the package cannot be found, the version is returned as an empty string instead
			// of an exception.
			return "";
		}
	}
}
