/*
 * Sends errors to Logcat, and appends a message plus CRLF to a file, doing nothing for a null
 * path.
 */
package com.mimenex.util;

import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;

public class LogUtils {

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void writeLogToFile(String msg, String filePath) {
		if (filePath == null) {
			return;
		}
		try {
			FileWriter writer = new FileWriter(filePath, true);
			writer.write(msg + "\r\n");
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
