/*
 * Loads one page of messages for a category and deletes single messages by id, passing results to
 * the MsgCenterCallback given at construction. Each call builds its own RequestManager and
 * EBCallback. A non-empty reply is parsed by ParseManager, and its map entries are cast for the
 * callback. Null or empty replies and request errors go to a failure method.
 */
package com.weldano.android.ebilling.home.controller;

import com.weldano.android.ebilling.home.model.EBMessage;
import com.weldano.android.ebilling.http.manager.EBCallback;
import com.weldano.android.ebilling.http.request.ParseManager;
import com.weldano.android.ebilling.http.request.RequestManager;

import java.util.List;
import java.util.Map;

public class MsgCenterController {

	private MsgCenterCallback callback;
	
	
	public MsgCenterController(MsgCenterCallback callback){
		this.callback = callback;
	}
	
	
	/**
	 * category is final because the reply handler passes it to parseMessage; currentPage only goes
	 * into the request.
	 */
	public void getMsg(final String category,String currentPage){
		new RequestManager().requestMsg(category, currentPage, new EBCallback() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void onEBResponse(String msg) {
				if(!"".equals(msg)&&msg!=null){
					Map<String, Object> map = new ParseManager().parseMessage(category,msg);
					// The message list is read from the "EBMessage" key with an unchecked cast, so
					// that entry must hold a List of EBMessage.
					callback.onSuccessed((String)map.get("status"), (String)map.get("statusMsg"), (List<EBMessage>) map.get("EBMessage"));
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
	

	public void delMsg(String id){
		// An empty reply is reported through onFailed, while a request error goes to onDelFailed.
		new RequestManager().requestDelMsg(id, new EBCallback() {
			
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
	
	public interface MsgCenterCallback{
		void onSuccessed(String status, String statusMsg, List<EBMessage> infos);
		void onDelMessage(String status, String statusMsg);
		void onFailed(String msg);
		void onDelFailed(String msg);
	}
}
