package com.weldano.android.ebilling.shop.pictureUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import java.io.File;

/**
 * Keeps the name of the file the camera writes its next picture to, in the picture directory.
 */
public class SharedpreferencesUtil {

	private SharedPreferences mPreferences;

	public SharedpreferencesUtil(Context context) {
		mPreferences = context.getSharedPreferences("EBillingImage", Context.MODE_PRIVATE);
	}

	/** Picks a new file name, so that a new picture does not replace the last one. */
	public void setNewImageTempName() {
		// commit writes at once, so the new name is stored before the camera is asked to write
		// there. Two calls in the same millisecond pick the same name.
		mPreferences.edit().putString("imageTempName", System.currentTimeMillis() + ".jpg").commit();
	}

	public String getImageTempNameString2() {
		// Until a name has been picked, this is temp.jpg in the picture directory.
		return App.CACHE_DIR_PRODUCTS + "/" + mPreferences.getString("imageTempName", "temp.jpg");
	}

	public Uri getImageTempNameUri() {
		return Uri.fromFile(new File(getImageTempNameString2()));
	}

	/** Deletes the picture the file name holds. */
	public void delectImageTemp() {
		// The result is ignored. A missing file is no error.
		new File(getImageTempNameString2()).delete();
	}
}
