package com.weldano.android.ebilling.shop.pictureUtils;

import android.os.Environment;

import java.io.File;

/**
 * Where pictures taken, picked and compressed are kept on the device.
 */
public class App {

	public static String CACHE_DIR_PRODUCTS = Environment.getExternalStorageDirectory() + "/ebilling/products";

	/** Creates the picture directory if it is not there yet. */
	public static void firstRun() {
		// Makes missing parent folders too. The result is ignored, and an existing directory is
		// left as it is.
		new File(CACHE_DIR_PRODUCTS).mkdirs();
	}
}
