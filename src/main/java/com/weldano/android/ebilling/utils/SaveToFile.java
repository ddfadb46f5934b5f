package com.weldano.android.ebilling.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves a picture into the device's photo album.
 */
public class SaveToFile {
	private Context mContext;

	public SaveToFile(Context context) {
		mContext = context;
	}

	public void saveBitmapToAlbum(Bitmap bitmap) {
		// The time in ms keeps titles apart. The description is left empty.
		MediaStore.Images.Media.insertImage(mContext.getContentResolver(), bitmap,
				"ebilling_" + System.currentTimeMillis(), "");
	}

	/** Writes the picture as a PNG file into the device's Pictures folder (CodeDialog). */
	public void saveBitmap(Bitmap bitmap) {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// Makes the Pictures folder when it is absent, and does nothing if it exists.
		dir.mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(new File(dir, "ebilling_" + System.currentTimeMillis() + ".png"));
			// PNG is lossless, so the encoder ignores the quality value 100.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
