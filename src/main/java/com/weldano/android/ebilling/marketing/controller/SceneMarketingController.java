/*
 * Fetches the scene marketing list through RequestManager with no arguments and passes the parsed
 * status and "arraylist" strings to SceneMarketingCallback. An empty or null reply calls onFailed
 * with a fixed message. onEBError does nothing, so a failed request leaves the caller without any
 * callback.
 */
package com.weldano.android.ebilling.marketing.controller;

import com.weldano.android.ebilling.http.manager.EBCallback;
import com.weldano.android.ebilling.http.request.ParseManager;
import com.weldano.android.ebilling.http.request.RequestManager;

import java.util.Map;

public class SceneMarketingController {
	private SceneMarketingCallback sceneMarketingCallback;

	public SceneMarketingController(SceneMarketingCallback sceneMarketingCallback) {
		this.sceneMarketingCallback = sceneMarketingCallback;
	}

	public void onSceneMarketing() {
		RequestManager requestManager = new RequestManager();
		requestManager.sceneMarketing(new EBCallback() {

			@Override
			public void onEBResponse(String serviceData) {
				if (!"".equals(serviceData) && serviceData != null) {
					ParseManager parseManager = new ParseManager();
					Map<String, Object> map = parseManager
							.parseSceneMarketing(serviceData);
					// The map comes from ParseManager.parseSceneMarketing, and both entries are
					// cast to String, so a value of any other type throws ClassCastException here.
					sceneMarketingCallback
							.onSuccessed((String) map.get("status"),(String) map
									.get("arraylist"));
				} else {
					sceneMarketingCallback.onFailed("客户列表获取失败");
				}
			}

			@Override
			public void onEBError(String error) {
			}
		});
	}

	public interface SceneMarketingCallback {
		void onSuccessed(String status, String msg);

		void onFailed(String error);
	}
}
