/*
 * Uploads local image files to the server as multipart requests and reports the result through the
 * UpLoadFilesCallBack, showing the BaseActivity's progress dialog while a request is running. The
 * list overload posts to the avatars endpoint and parses the reply into PhotoBean objects. The
 * single-path overload posts to AppConfig.UPLODE and reads a status and a path from the JSON
 * reply. cancleMyOkHttpClient sets mIsstop, which stops the list upload's error handler from
 * showing its toast.
 */
package com.weldano.android.ebilling.billing.contoller;

import android.util.Pair;

import com.google.gson.reflect.TypeToken;
import com.weldano.android.ebilling.AppConfig;
import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.billing.modle.PhotoBean;
import com.weldano.android.ebilling.http.manager.EBCallback;
import com.weldano.android.ebilling.http.manager.MyOkHttpClient;
import com.weldano.android.ebilling.okhttp.callback.StringCallback;
import com.weldano.android.ebilling.utils.DebugLog;
import com.weldano.android.ebilling.utils.JsonBeans;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class UpLoadFilesContoller {
	
	private BaseActivity mContext;
	private UpLoadFilesCallBack mCallback;
	private MyOkHttpClient myOkHttpClient;
	/**
	 * Set to true only by cancleMyOkHttpClient and never reset, so every later list-upload error
	 * in this instance is silent.
	 */
	private boolean mIsstop = false;
	
	
	public UpLoadFilesContoller(BaseActivity context,UpLoadFilesCallBack callback){
		mContext = context;
		mCallback = callback;
	}
	
	
	public void upLoadPost(List<String> filePaths) {
		
		DebugLog.e("进入文件提交");
		DebugLog.e("进入文件提交"+filePaths);
		
		if(filePaths == null || filePaths.size() == 0){		
			return ;
		}
		// Only local files need uploading; remote URLs and the "default" placeholder are skipped
		List<String> standardlist = new ArrayList<String>();
		for(String st:filePaths){
			if(!st.startsWith("http:") && !st.startsWith("https:") && !st.equals("default")){
				standardlist.add(st);
			}
		}
		// When no local file remains, success is reported at once with an empty list and an empty
		// path, with no dialog and no request.
		if(standardlist.size() == 0){
			List<PhotoBean> beans = new ArrayList<PhotoBean>();
			mCallback.onUpLoadFilesSuccess(beans,"");
			return;
		}
		
		mContext.showProgressDia();
		
		Map<String, String> params = new HashMap<String, String>();
		List<Pair<String, File>> list = new ArrayList<Pair<String, File>>();
		
		for(int i=0;i<standardlist.size();i++){
			// Every file goes under the same form field name, "__avatar1".
			Pair<String, File> pair = new Pair<String, File>("__avatar1",
					new File(standardlist.get(i)));
			list.add(pair);
		}
		
		params.put("withWH", "0");
		// Kept in a field so that cancleMyOkHttpClient can reach it; each call replaces the
		// previous client.
		myOkHttpClient = new MyOkHttpClient();
		myOkHttpClient.uploadFiles(AppConfig.URL + "mobile/upload/avatars",
				params, list, new StringCallback() {

					@Override
					public void onResponse(String response) {
						List<PhotoBean> beans = JsonBeans.getJsonList(response, new TypeToken<List<PhotoBean>>() {
						});
						mCallback.onUpLoadFilesSuccess(beans,"");
					}

					@Override
					public void onError(Call call, Exception e) {
						mContext.dismissProgressDia();
						if (!mIsstop) {
							mContext.showShortToast("保存失败，请稍候重试",true);
						}
					}

				});
	}
	
	
	
	/**
	 * Relies on upLoadPost(List) having created the client, because the field is set only there.
	 */
	public void cancleMyOkHttpClient(){
		mIsstop = true;
		myOkHttpClient.clearBuild();
	}
	
	
	/**
	 * 上传图片
	 * 
	 * @param filePath
	 */
	public void upLoadPost(String filePath) {
		
		DebugLog.e("进入文件提交");
		DebugLog.e("进入文件提交"+filePath);
		
		// Unlike the list overload, an empty or remote path returns without calling the callback
		// at all.
		if(filePath == null || filePath.length() == 0 || filePath.startsWith("http:") || filePath.startsWith("https:")){
			
			return ;
		}
		
		mContext.showProgressDia();

		Map<String, String> params = new HashMap<String, String>();

		List<Pair<String, File>> list = new ArrayList<Pair<String, File>>();

		Pair<String, File> pair = new Pair<String, File>("__avatar1",
				new File(filePath));

		list.add(pair);
		// This client is not stored and this path never checks mIsstop, so cancleMyOkHttpClient
		// does not affect it.
		new MyOkHttpClient().uploadFiles(AppConfig.UPLODE,
				params, list, new EBCallback() {

					@Override
					public void onEBResponse(String response) {
						try {
							JSONObject myJsonObject = new JSONObject(response);
							String status = myJsonObject.getString("status");
							// Status "1" reports success with a null bean list and the server's
							// path; any other status shows the failure toast; the dialog is
							// dismissed in both cases.
							if ("1".equals(status)) {
								mCallback.onUpLoadFilesSuccess(null,myJsonObject.getString("path"));
							}else {
								mContext.showShortToast("保存失败，请稍侯重试",true);
							}
							mContext.dismissProgressDia();
						} catch (JSONException e) {
							e.printStackTrace();
							mContext.dismissProgressDia();
							mContext.showShortToast("保存失败，请稍侯重试",true);
						}
					}

					@Override
					public void onEBError(String errorMsg) {
						mContext.dismissProgressDia();
						mContext.showShortToast("保存失败，请稍侯重试",true);
					}
				});
	}
}
