/*
 * Requests the scenes for the given belong value through RequestManager and parses the reply with
 * the same parseSceneMarketing used for the general scene list. A non-empty reply passes the
 * status and "arraylist" strings to onSuccessed. An empty or null reply calls onFailed, and a
 * network error calls nothing.
 */
package com.weldano.android.ebilling.marketing.controller;

import com.weldano.android.ebilling.http.manager.EBCallback;
import com.weldano.android.ebilling.http.request.ParseManager;
import com.weldano.android.ebilling.http.request.RequestManager;

import java.util.Map;

public class MySceneController {
	private MySceneCallback mySceneCallback;

	public MySceneController(MySceneCallback sceneCallback) {
		this.mySceneCallback = sceneCallback;
	}

	public void onMyScene(String belong) {
		RequestManager requestManager = new RequestManager();
		requestManager.myScene(belong, new EBCallback() {

			@Override
			public void onEBResponse(String serviceData) {
				if (!"".equals(serviceData) && serviceData != null) {
					ParseManager parseManager = new ParseManager();
					Map<String, Object> map = parseManager
							.parseSceneMarketing(serviceData);
					mySceneCallback.onSuccessed((String) map.get("status"),(String) map
									.get("arraylist"));
				} else {
					mySceneCallback.onFailed("客户列表获取失败");
				}
			}

			@Override
			public void onEBError(String error) {
			}
		});
	}

	/**
	 * onSuccessed receives the "arraylist" value as a string, left for the caller to parse.
	 */
	public interface MySceneCallback {
		void onSuccessed(String status, String msg);

		void onFailed(String error);
	}
}
