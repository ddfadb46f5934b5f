/*
 * Contract for picking photos and then resizing them by cropping, with results sent to an
 * OnPickPhotoListener. The host passes activity results in through onActivityResult, and the crop
 * setters shape the crops that follow.
 */
package com.weldano.android.ebilling.photopicker.provider;

import android.content.Intent;

import java.util.List;

public interface PickPhotoAction {
	/** 选择照片*/
	void pickPhoto(int num, int reqCode, OnPickPhotoListener listener);

	/** 选择多张照片*/
	void pickPhotos(int num, int reqCode, OnPickPhotoListener listener);

	/** 调整大小*/
	void reseizePhotos(List<String> photoPaths, OnPickPhotoListener listener);

	/** 外部调用以处理各种返回结果*/
	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	/** 设置剪裁尺寸比例 */
	void setCropProportion(int wScale, int hScale);

	/** 设置剪裁后生成图片的大小*/
	void setCropTargetSize(int width, int height);

	/** 设置剪裁比例不固定 */
	void setCropFree();
}
