package com.weldano.android.ebilling.shop.pictureUtils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picture files: reading one, copying one, and finding the file behind a picked image's address.
 */
public class DemoUtils {

	public static Bitmap loadFromPath(String path) {
		return BitmapFactory.decodeFile(path);
	}

	public static void copyFile(String src, String dest) {
		try {
			InputStream in = new FileInputStream(src);
			OutputStream out = new FileOutputStream(dest);
			byte[] buffer = new byte[8192];
			// Stops at end of stream, where read answers -1.
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
			in.close();
			out.close();
		} catch (IOException e) {
			// The error is only printed. The caller gets no sign, and dest may hold part of the
			// file.
			e.printStackTrace();
		}
	}

	/** The file path of a file:// or content:// address. */
	public static String getPath(Context context, Uri uri) {
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		return getDataColumn(context, uri, null, null);
	}

	/** The _data column (the file path) of a content:// address, or null. */
	public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		String[] projection = {MediaStore.Images.Media.DATA};
		Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
		// query can answer null, for example when no provider handles the address.
		if (cursor == null) {
			return null;
		}
		try {
			// Only the first row is read. An empty result gives null.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}
