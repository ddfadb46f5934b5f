/*
 * Requests the logged-in user's home info and reports only status and statusMsg to the
 * HomeCallback. ParseManager.parseUserInfo receives the reply together with isTaste and the
 * context, so any use of those two values happens inside the parser before the callback fires.
 */
package com.weldano.android.ebilling.home.controller;

import android.content.Context;

import com.weldano.android.ebilling.http.manager.EBCallback;
import com.weldano.android.ebilling.http.request.ParseManager;
import com.weldano.android.ebilling.http.request.RequestManager;

import java.util.Map;

public class HomeController {

	private HomeCallback callback;
	

	
	public HomeController(HomeCallback callback){
		this.callback = callback;
	}
	
	/**
	 * isTaste and context are final so the anonymous callback can still read them when the reply
	 * arrives.
	 */
	public void getHomeInfo(final boolean isTaste, final Context context){
	 	 new RequestManager().requestHomeIfo(new EBCallback() {
			
			@Override
			public void onEBResponse(String msg) {
				if(!"".equals(msg)&&msg!=null){
					Map<String, Object> map = new ParseManager().parseUserInfo(msg,isTaste,context);
					callback.onSuccessed((String)map.get("status"), (String)map.get("statusMsg"));
				}else{
					// Null and empty replies both land here.
					callback.onFailed("登录信息获取失败");
				}
			}
			
			@Override
			public void onEBError(String msg) {
				callback.onFailed(msg);
			}
		});
	}
	
	public interface HomeCallback{
		void onSuccessed(String status, String statusMsg);
		void onFailed(String msg);
	}
}
