/*
 * Renders text as a CODE_128 barcode bitmap whose size is given in dp, with black bars on white.
 * It returns null if encoding fails.
 */
package com.mimenex.util;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.mimenex.base.MyApplication;

public class PhotoUtil {

	public static Bitmap createBarcode(String contents, int desiredWidth, int desiredHeight, boolean displayCode) {
		float density = MyApplication.getContext().getResources().getDisplayMetrics().density;
		// Sizes are in dp and are scaled to pixels: a width of 200 at density 2.0 asks for a
		// 400-pixel-wide matrix.
		int width = (int) (desiredWidth * density);
		int height = (int) (desiredHeight * density);
		try {
			BitMatrix matrix = new MultiFormatWriter().encode(contents, BarcodeFormat.CODE_128, width, height);
			// The pixel buffer and the bitmap use the matrix's own dimensions, not the requested
			// ones.
			int[] pixels = new int[matrix.getWidth() * matrix.getHeight()];
			for (int y = 0; y < matrix.getHeight(); y++) {
				for (int x = 0; x < matrix.getWidth(); x++) {
					// Pixels are stored row by row: set modules become opaque black and all others
					// opaque white.
					pixels[y * matrix.getWidth() + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, matrix.getWidth(), 0, 0, matrix.getWidth(), matrix.getHeight());
			return bitmap;
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}
	}
}
