/*
 * Turns a Uri into a filesystem path and checks for or deletes a file, treating a null path as
 * absent.
 */
package com.mimenex.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class FileUtil {

	public static String getRealFilePath(Context context, Uri uri) {
		String scheme = uri.getScheme();
		// A Uri with no scheme or with the file scheme already holds the path, so its path part is
		// returned unchanged.
		if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
			return uri.getPath();
		}
		String path = null;
		if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			// For a content Uri the path comes from the DATA column of the first row. Any other
			// scheme, an empty result or a missing column gives null.
			Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					if (index > -1) {
						path = cursor.getString(index);
					}
				}
				cursor.close();
			}
		}
		return path;
	}

	public static boolean fileIsExists(String path) {
		return path != null && new File(path).exists();
	}

	public static void deleteFile(String path) {
		if (path != null) {
			new File(path).delete();
		}
	}
}
