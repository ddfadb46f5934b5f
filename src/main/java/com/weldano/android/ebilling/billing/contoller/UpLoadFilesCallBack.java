/*
 * Receives the uploaded photo beans and the resulting invoiceImg string after a successful upload.
 */
package com.weldano.android.ebilling.billing.contoller;

import com.weldano.android.ebilling.billing.modle.PhotoBean;

import java.util.List;

public interface UpLoadFilesCallBack {
	
	//上传成功
	void onUpLoadFilesSuccess(List<PhotoBean> photoBeans,String invoiceImg);
	

}
