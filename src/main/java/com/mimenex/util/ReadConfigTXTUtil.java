/*
 * Returns the absolute path of the device's primary external storage directory.
 */
package com.mimenex.util;

import android.os.Environment;

public class ReadConfigTXTUtil {

	public static String getSDPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
}
