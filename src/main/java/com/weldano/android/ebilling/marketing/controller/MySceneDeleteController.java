/*
 * Deletes a scene by the given customer_id through RequestManager and reports back through
 * MySceneDeleteCallback. A non-empty reply is parsed by parseDeleteMyScene, and only its status
 * reaches onSuccessed. An empty or null reply calls onFailed with a fixed message, while a network
 * error forwards its error text to onFailed.
 */
package com.weldano.android.ebilling.marketing.controller;

import com.weldano.android.ebilling.http.manager.EBCallback;
import com.weldano.android.ebilling.http.request.ParseManager;
import com.weldano.android.ebilling.http.request.RequestManager;

import java.util.Map;

public class MySceneDeleteController {
	private MySceneDeleteCallback mySceneDeleteCallback;

	public MySceneDeleteController(MySceneDeleteCallback mySceneDeleteCallback) {
		this.mySceneDeleteCallback = mySceneDeleteCallback;
	}

	public void onSceneMarketing(String customer_id) {
		RequestManager requestManager = new RequestManager();
		requestManager.deleteMyScene(customer_id, new EBCallback() {
			@Override
			public void onEBResponse(String serviceData) {
				if (!"".equals(serviceData) && serviceData != null) {
					ParseManager parseManager = new ParseManager();
					Map<String, Object> map = parseManager
							.parseDeleteMyScene(serviceData);
					mySceneDeleteCallback.onSuccessed((String) map.get("status"));
				} else {
					mySceneDeleteCallback.onFailed("删除场景失败");
				}
			}

			@Override
			public void onEBError(String error) {
				mySceneDeleteCallback.onFailed(error);
			}
		});
	}

	public interface MySceneDeleteCallback{
		/**
		 * The msg parameter carries the parsed status value, not a message.
		 */
		void onSuccessed(String msg);

		void onFailed(String error);
	}
}
