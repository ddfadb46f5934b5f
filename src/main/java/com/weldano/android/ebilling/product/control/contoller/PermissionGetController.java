/*
 * Requests permission data for a pid through RequestManager and forwards the parsed result to a
 * PermissionGetCallback. A non-empty response is parsed by ParseManager.parsePermissionGet into a
 * map. That map's "status" and "flag" entries go to onPermissionSuccessed, while empty responses
 * and request errors go to onPermissionFailed.
 */
package com.weldano.android.ebilling.product.control.contoller;

import com.weldano.android.ebilling.http.manager.EBCallback;
import com.weldano.android.ebilling.http.request.ParseManager;
import com.weldano.android.ebilling.http.request.RequestManager;

import java.util.Map;

/** 
 * 描述:	权限获取请求
 */
public class PermissionGetController {

	private PermissionGetCallback mPermissionGetCallback;
	
	public PermissionGetController(PermissionGetCallback mPermissionGetCallback){
		this.mPermissionGetCallback = mPermissionGetCallback;
		
	}
	
	public void onPermissionGet(String pid){
		RequestManager manager = new RequestManager();
		manager.onPermissionGet(pid,new EBCallback() {
			@Override
			public void onEBResponse(String response) {
				if(!"".equals(response) && response!=null){
					ParseManager parseManager = new ParseManager();
					Map<String, Object> result = parseManager.parsePermissionGet(response);
					// "flag" is unboxed to a boolean, so the parsed map must hold a Boolean under
					// that key.
					mPermissionGetCallback.onPermissionSuccessed((String)result.get("status"),(Boolean)result.get("flag"));
				}else {
					mPermissionGetCallback.onPermissionFailed("新增商品失败");
				}
			}
			
			@Override
			public void onEBError(String errorMsg) {
				mPermissionGetCallback.onPermissionFailed(errorMsg);
			}
		});
	}

	public interface PermissionGetCallback {
		public void onPermissionSuccessed(String status,boolean flag);
		public void onPermissionFailed(String msg);
	}
}
