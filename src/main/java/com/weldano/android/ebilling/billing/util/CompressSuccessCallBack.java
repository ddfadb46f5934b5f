/*
 * Callback that receives the image paths once compression has finished.
 */
package com.weldano.android.ebilling.billing.util;

import java.util.List;

public interface CompressSuccessCallBack {
	public void onCompressSuccess(List<String> pathList);
}
