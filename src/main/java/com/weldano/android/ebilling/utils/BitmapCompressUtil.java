package com.weldano.android.ebilling.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks an image file to at most MAX_SIDE pixels on its longer side and saves it as a JPEG.
 */
public class BitmapCompressUtil {

	private static final int MAX_SIDE = 1280;

	/**
	 * Compresses src (a path, or a file:// address) into dest; optimize lowers the JPEG quality.
	 * Answers false when src can't be read as an image.
	 */
	public static boolean nativeCompress(String src, String dest, boolean optimize) throws IOException {
		String path = src.startsWith("file://") ? src.substring(7) : src;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Reads only the size, with no pixels. For an unreadable file the size stays -1, the loop
		// below ends at once, and the full decode answers null.
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		// Halves until the longer side fits: 4000x3000 goes through sample sizes 1, 2 and 4, and
		// decodes at 1000x750.
		while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return false;
		}
		// dest is opened only after a successful decode, so an unreadable src leaves dest
		// untouched.
		FileOutputStream out = new FileOutputStream(dest);
		try {
			return bitmap.compress(Bitmap.CompressFormat.JPEG, optimize ? 80 : 100, out);
		} finally {
			out.close();
			// Recycled even when compress throws, so the pixels are always freed.
			bitmap.recycle();
		}
	}
}
