/*
 * Fetches the per-category message summary and deletes one category's messages, passing every
 * result to the CenterMsgCallback given at construction. Each call builds its own RequestManager
 * and anonymous EBCallback. A non-empty reply is turned into a map by ParseManager, and its
 * entries are cast and passed on. A null or empty reply, or a request error, goes to a failure
 * method instead.
 */
package com.weldano.android.ebilling.home.controller;

import com.weldano.android.ebilling.home.model.CenterMsgInfo;
import com.weldano.android.ebilling.http.manager.EBCallback;
import com.weldano.android.ebilling.http.request.ParseManager;
import com.weldano.android.ebilling.http.request.RequestManager;

import java.util.List;
import java.util.Map;

public class CenterMsgController {

	/**
	 * Set once in the constructor; every reply handler below calls into it.
	 */
	private CenterMsgCallback callback;
	
	
	public CenterMsgController(CenterMsgCallback callback){
		this.callback = callback;
	}
	
	
	public void getMsg(){
		new RequestManager().requestCategoryMsg(new EBCallback() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void onEBResponse(String msg) {
				// A null reply passes the first test but fails the null check, so both null and
				// empty replies reach the else branch.
				if(!"".equals(msg)&&msg!=null){
					Map<String, Object> map = new ParseManager().parseCategoryMsg(msg);
					// The settings entry is unboxed to a primitive boolean, so the map must
					// contain it; a missing entry throws here.
					callback.onSuccessed((String)map.get("status"), (String)map.get("statusMsg"), (Boolean)map.get("settings"), (List<CenterMsgInfo>) map.get("CenterMsgInfo"));
				}else{
					callback.onFailed("信息获取失败");
				}
			}
			
			@Override
			public void onEBError(String msg) {
				callback.onFailed(msg);
			}
		});
	}
	

	public void delMsg(String category){
		// An empty reply is reported through onFailed, while a request error goes to onDelFailed.
		new RequestManager().requestDelCategoryMsg(category, new EBCallback() {
			
			@Override
			public void onEBResponse(String msg) {
				if(!"".equals(msg)&&msg!=null){
					Map<String, Object> map = new ParseManager().parseData(msg);
					callback.onDelMessage((String)map.get("status"), (String)map.get("statusMsg"));
				}else{
					callback.onFailed("信息获取失败");
				}
			}
			
			@Override
			public void onEBError(String msg) {
				callback.onDelFailed(msg);
			}
		});
	}
	
	public interface CenterMsgCallback{
		void onSuccessed(String status, String statusMsg, boolean b, List<CenterMsgInfo> infos);
		void onDelMessage(String status, String statusMsg);
		void onFailed(String msg);
		void onDelFailed(String msg);
	}
}
