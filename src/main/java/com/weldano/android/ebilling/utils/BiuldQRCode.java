/*
 * Encodes the text into a BitMatrix sized to the screen width. It then copies the matrix into a
 * black-and-white pixel array and builds the bitmap from that array.
 */
package com.weldano.android.ebilling.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

/**
 * Renders a text (a link) as a square QR code as wide as the screen; null when it can't be encoded.
 */
public class BiuldQRCode {
	private Context mContext;

	public BiuldQRCode(Context context) {
		mContext = context;
	}

	public Bitmap getQRCode(String url) {
		int size = mContext.getResources().getDisplayMetrics().widthPixels;
		Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
		// Lets non-ASCII text, such as Chinese, be encoded as UTF-8 bytes.
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		try {
			BitMatrix bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, size, size, hints);
			int[] pixels = new int[size * size];
			for (int y = 0; y < size; y++) {
				for (int x = 0; x < size; x++) {
					// Row-major order: with size 1080, the point x 2, y 1 lands at index 1082, and
					// set modules are black.
					pixels[y * size + x] = bitMatrix.get(x, y) ? 0xff000000 : 0xffffffff;
				}
			}
			// RGB_565 has no alpha and takes 2 bytes per pixel; both colours used are opaque.
			Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565);
			bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
			return bitmap;
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}
	}
}
