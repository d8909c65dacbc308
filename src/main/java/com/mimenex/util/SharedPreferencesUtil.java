/*
 * Provides one lazily created instance that stores flags and strings in the private "userCode"
 * preferences file, committing each write synchronously.
 */
package com.mimenex.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {

	private static SharedPreferencesUtil instance;

	public static SharedPreferencesUtil getInstanceSharedUtils() {
		if (instance == null) {
			instance = new SharedPreferencesUtil();
		}
		return instance;
	}

	public SharedPreferences getSharedPreference(Context context) {
		// Every method uses this single file, and the test helpers read the same "userCode" file
		// to check what was stored.
		return context.getSharedPreferences("userCode", Context.MODE_PRIVATE);
	}

	public void saveChecked(String checked, Context context) {
		getSharedPreference(context).edit().putString("checked", checked).commit();
	}

	public void save_destoryVisible(boolean visible, Context context) {
		getSharedPreference(context).edit().putBoolean("visible", visible).commit();
	}

	/**
	 * The order number is stored under the key dingWei_grap, not under a key named after it.
	 */
	public void saveDingWei_grap(String transDetailOrderNo, Context context) {
		getSharedPreference(context).edit().putString("dingWei_grap", transDetailOrderNo).commit();
	}

	public void saveSubmitPhoto(String type, Context context) {
		getSharedPreference(context).edit().putString("submitPhoto", type).commit();
	}
}
