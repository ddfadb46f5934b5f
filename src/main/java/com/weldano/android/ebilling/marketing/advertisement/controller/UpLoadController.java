/*
 * Uploads one local file as a multipart request and passes the server-side path it returns to an
 * UpLoadCallBack. The Context, cast to BaseActivity, has its progress dialog dismissed on both the
 * response path and the error path. On failure it also shows a toast.
 */
package com.weldano.android.ebilling.marketing.advertisement.controller;

import android.content.Context;
import android.util.Pair;

import com.weldano.android.ebilling.AppConfig;
import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.http.manager.EBCallback;
import com.weldano.android.ebilling.http.manager.MyOkHttpClient;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpLoadController {
	
	private Context mContext;
	public UpLoadCallBack mUpLoadCallBack;
	
	public UpLoadController(Context mContext, UpLoadCallBack mUpLoadCallBack) {
		super();
		this.mContext = mContext;
		this.mUpLoadCallBack = mUpLoadCallBack;
	}

	public void upLoadPost(String path){
		Map<String,String> params = new HashMap<String, String>();
		List<Pair<String, File>> list = new ArrayList<Pair<String, File>>();
		// The file is sent under the part name "__avatar1" together with the fixed form field
		// type="1", and path is not checked for existence before sending.
		Pair<String, File> pair = new Pair<String, File>("__avatar1", new File(path));
		list.add(pair);
		params.put("type", "1");
		new MyOkHttpClient().uploadFiles(AppConfig.UPLODE, params, list, new EBCallback() {
			
			@Override
			public void onEBResponse(String reponse) {
				try{
					JSONObject myJsonObject = new JSONObject(reponse);
					String status = myJsonObject.getString("status");
					// Any status other than "1" shows the same failure toast as onEBError instead
					// of calling back.
					if ("1".equals(status)) {
						mUpLoadCallBack.upLodeSuccess(myJsonObject.getString("path"));
					}else{
						((BaseActivity)mContext).showShortToast("保存失败，请稍侯重试", true);
					}
					((BaseActivity)mContext).dismissProgressDia();
				}catch(JSONException e){
					e.printStackTrace();
				}
			}
			
			@Override
			public void onEBError(String error) {
				((BaseActivity)mContext).dismissProgressDia();
				((BaseActivity)mContext).showShortToast("保存失败，请稍侯重试", true);
			}
		});
	}//end upLoadPost

}
