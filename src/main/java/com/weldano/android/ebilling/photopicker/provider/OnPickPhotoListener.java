/*
 * Callbacks that receive the file paths of picked photos and of resized photos.
 */
package com.weldano.android.ebilling.photopicker.provider;

import java.util.List;

public interface OnPickPhotoListener {

	/** 选中图片回调*/
	void onPhotosSelected(List<String> photos);

	/** 调整图片大小后回调*/
	void onPhotoReseized(List<String> photos);
}
