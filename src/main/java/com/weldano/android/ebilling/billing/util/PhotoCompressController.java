package com.weldano.android.ebilling.billing.util;

import java.util.List;

/**
 * Compresses the images of a list in place (see CompressTask) and hands the list on when done.
 */
public class PhotoCompressController implements CompressTask.OnCompressListener {

	private CompressSuccessCallBack mCallBack;

	public PhotoCompressController(CompressSuccessCallBack callBack) {
		mCallBack = callBack;
	}

	public void compressImage(List<String> pathList) {
		// Each call makes a new CompressTask, and the list passed is the one handed back.
		new CompressTask(this, pathList).execute();
	}

	@Override
	public void onCompressSuccess(List<String> pathList) {
		mCallBack.onCompressSuccess(pathList);
	}

	@Override
	public void onCompressFail() {
	}
}
