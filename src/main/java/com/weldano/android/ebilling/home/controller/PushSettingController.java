/*
 * Reads the list of push-notification switches and sets one switch by id, passing results to the
 * PushSettingCallback given at construction. Each call builds its own RequestManager and
 * EBCallback. Non-empty replies are parsed by ParseManager into a map whose entries are cast for
 * the callback. Empty replies and request errors go to onFailed for both operations.
 */
package com.weldano.android.ebilling.home.controller;

import com.weldano.android.ebilling.home.model.SwitchInfo;
import com.weldano.android.ebilling.http.manager.EBCallback;
import com.weldano.android.ebilling.http.request.ParseManager;
import com.weldano.android.ebilling.http.request.RequestManager;

import java.util.List;
import java.util.Map;

public class PushSettingController {

	
	private PushSettingCallback callback;
	
	
	public PushSettingController(PushSettingCallback callback){
		this.callback = callback;
	}
	
	
	public void getPushSetting(){
		new RequestManager().requestPushList(new EBCallback() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void onEBResponse(String strJson) {
				if(!"".equals(strJson)&&strJson!=null){
					Map<String,Object> map = new ParseManager().parsePushSetting(strJson);
					// Two values come from the same map: the list under "SwitchInfo" becomes info
					// and the single entry under "info" becomes info2.
					callback.onSuccessed((String)map.get("status"),  (String)map.get("statusMsg"),  (List<SwitchInfo>)map.get("SwitchInfo"), (SwitchInfo) map.get("info"));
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
	

	public void setPushSetting(String id){
		// The interface has no separate failure method for setting a switch, so an empty reply or
		// a request error here also goes to onFailed.
		new RequestManager().requestPushSet(id, new EBCallback() {
			
			@Override
			public void onEBResponse(String strJson) {
				if(!"".equals(strJson)&&strJson!=null){
					Map<String,Object> map = new ParseManager().parseData(strJson);
					callback.onPushSet((String)map.get("status"),  (String)map.get("statusMsg"));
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
	
	public interface PushSettingCallback{
		void onSuccessed(String status, String statusMsg, List<SwitchInfo> info, SwitchInfo info2);
		void onPushSet(String status, String statusMsg);
		void onFailed(String msg);
	}
	

}
