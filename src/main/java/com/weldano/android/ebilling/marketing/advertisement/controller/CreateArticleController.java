/*
 * Posts an article link plus optional advertisement, contact and QR-code fields to the marketing
 * share endpoint, then reports the server's title and link back through a CreateArticleCallBack.
 * The request method builds the form map, leaving out empty fields, and MyOkHttpClient.doPost
 * answers asynchronously through the EBCallback. Each handler casts the stored Context to
 * BaseActivity to show toasts and dismiss the progress dialog, so it must be a BaseActivity that
 * has already shown that dialog.
 */
package com.weldano.android.ebilling.marketing.advertisement.controller;

import android.content.Context;

import com.weldano.android.ebilling.AppConfig;
import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.http.manager.EBCallback;
import com.weldano.android.ebilling.http.manager.MyOkHttpClient;
import com.weldano.android.ebilling.utils.DebugLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateArticleController {

	private Context mContext;
	public CreateArticleCallBack mCallBack;

	public CreateArticleController(Context mContext,
			CreateArticleCallBack mCallBack) {
		super();
		this.mContext = mContext;
		this.mCallBack = mCallBack;
	}

	/**
	 * Each argument except url and the ishead, istop and isbottom switches has length() called on
	 * it, so it must be non-null, and empty ones are left out of the request. When a switch is
	 * "1", its matching link is sent as an empty string whatever was passed. For example,
	 * istop="1" with a non-empty topAdvUrl still posts topAdvUrl="".
	 */
	public void request(String url ,String fullScreenImg,String headAdvImg,String headAdvUrl,
			String topAdvImg,String topAdvUrl,String contactway,String address,
			String QRCode,String bottomAdvImg,String bottomAdvUrl,
			String istop,String ishead,String isbottom) {
		Map<String, String> params = new HashMap<String, String>();
		DebugLog.e("url--"+url);
		DebugLog.e("fullScreenImg--"+fullScreenImg);
		DebugLog.e("headAdvImg--"+headAdvImg);
		DebugLog.e("headAdvUrl--"+headAdvUrl);
		DebugLog.e("topAdvImg--"+topAdvImg);
		DebugLog.e("topAdvUrl--"+topAdvUrl);
		DebugLog.e("contactway--"+contactway);
		DebugLog.e("address--"+address);
		DebugLog.e("QRCode--"+QRCode);
		DebugLog.e("bottomAdvImg--"+bottomAdvImg);
		DebugLog.e("bottomAdvUrl--"+bottomAdvUrl);
		params.put("url", url);
		if(fullScreenImg.length()>0){
			params.put("fullScreenImg", fullScreenImg);
		}
		if(headAdvImg.length()>0){
			params.put("headAdvImg", headAdvImg);
		}
		if("1".equals(ishead)){
			params.put("headAdvUrl", "");
		}else{
			if(headAdvUrl.length()>0){
				params.put("headAdvUrl", headAdvUrl);
			}
		}
		if(topAdvImg.length()>0){
			params.put("topAdvImg", topAdvImg);
		}
		if("1".equals(istop)){
			params.put("topAdvUrl", "");
		}else{
			if(topAdvUrl.length()>0){
				params.put("topAdvUrl", topAdvUrl);
			}
		}
		
		if(contactway.length()>0){
			params.put("contactway", contactway);
		}
		if(address.length()>0){
			params.put("address", address);
		}
		if(QRCode.length()>0){
			params.put("QRCode", QRCode);
		}

		if(bottomAdvImg.length()>0){
			params.put("bottomAdvImg", bottomAdvImg);
		}
		if("1".equals(isbottom)){
			params.put("bottomAdvUrl", "");
		}else{
			if(bottomAdvUrl.length()>0){
				params.put("bottomAdvUrl", bottomAdvUrl);
			}
		}
		new MyOkHttpClient().doPost(AppConfig.MARKETING_SHARE, params,
				new EBCallback() {
					@Override
					public void onEBError(String error) {
						((BaseActivity) mContext).dismissProgressDia();
					}

					@Override
					public void onEBResponse(String response) {
						try {
							JSONObject myJsonObject = new JSONObject(response);
							String status = myJsonObject.getString("status");
							// Status "1" reports flag "0" and status "10802" reports flag "1",
							// both with title and linkedURL. Statuses 10801 and 10803 only show a
							// toast, and any other status does nothing beyond dismissing the
							// dialog.
							if ("1".equals(status)) {
								mCallBack.requestSuccess(myJsonObject.getString("title"),
										myJsonObject.getString("linkedURL"),"0");
								
							}else if("10802".equals(status)){
								mCallBack.requestSuccess(myJsonObject.getString("title"),
										myJsonObject.getString("linkedURL"),"1");
							}else if("10801".equals(status)){
								((BaseActivity) mContext).showCToast("无效的文章链接");
							}else if("10803".equals(status)){
								((BaseActivity) mContext).showCToast("连接超时请稍后再试");
							}
							((BaseActivity) mContext).dismissProgressDia();

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

}
