package com.weldano.android.ebilling;

import android.os.Environment;

/**
 * Paths shared by the image screens.
 */
public class Constants {
	/**
	 * 图片缓存目录
	 */
	public static String IMG_CACHE = Environment.getExternalStorageDirectory() + "/ebilling/cache";
	/**
	 * 裁剪图片的临时文件，在缓存目录内
	 */
	public static String IMG_CACHE_RESEIZE = IMG_CACHE + "/reseize.jpg";
}
