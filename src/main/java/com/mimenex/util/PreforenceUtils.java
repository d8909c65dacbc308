/*
 * Reads and writes app-private SharedPreferences. Writes go to the file last chosen by
 * getSharedPreferences, while reads name their file on every call.
 */
package com.mimenex.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.mimenex.base.MyApplication;

public class PreforenceUtils {

	/**
	 * Only getSharedPreferences assigns this, so setData works only after that call has been made.
	 */
	private static SharedPreferences sp;

	public static void getSharedPreferences(String name) {
		sp = MyApplication.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public static void setData(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public static void setData(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	/**
	 * A missing key reads as an empty string here, and as false in getBooleanData.
	 */
	public static String getStringData(String name, String key) {
		return MyApplication.getContext().getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, "");
	}

	public static boolean getBooleanData(String name, String key) {
		return MyApplication.getContext().getSharedPreferences(name, Context.MODE_PRIVATE).getBoolean(key, false);
	}
}
