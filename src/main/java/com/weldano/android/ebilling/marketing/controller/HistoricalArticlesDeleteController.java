/*
 * Deletes one historical article by id through RequestManager and reports the outcome through the
 * nested callback interface. A non-empty reply is parsed by ParseManager, and its status value is
 * passed to onSuccessed. An empty or null reply, or a network error, goes to onFailed.
 */
package com.weldano.android.ebilling.marketing.controller;

import com.weldano.android.ebilling.http.manager.EBCallback;
import com.weldano.android.ebilling.http.request.ParseManager;
import com.weldano.android.ebilling.http.request.RequestManager;

import java.util.Map;

/**
 * 营销--历史管理--删除历史文章
 */
public class HistoricalArticlesDeleteController {
	private HistoricalArticlesDeleteCallback historicalArticlesDeleteCallback;

	public HistoricalArticlesDeleteController(HistoricalArticlesDeleteCallback historicalArticlesDeleteCallback) {
		this.historicalArticlesDeleteCallback = historicalArticlesDeleteCallback;
	}

	public void onHistoricalDelete(String id) {
		RequestManager requestManager = new RequestManager();
		requestManager.deleteHistoricalArticles(id, new EBCallback() {
			@Override
			public void onEBResponse(String serviceData) {
				// "".equals(null) is false, so a null reply reaches the null check and is sent to
				// onFailed rather than parsed.
				if (!"".equals(serviceData) && serviceData != null) {
					ParseManager parseManager = new ParseManager();
					Map<String, Object> map = parseManager
							.parseDeleteHistoricalArticles(serviceData);
					historicalArticlesDeleteCallback.onSuccessed((String) map.get("status"));
				} else {
					historicalArticlesDeleteCallback.onFailed("删除场景失败");
				}
			}

			@Override
			public void onEBError(String error) {
				historicalArticlesDeleteCallback.onFailed(error);
			}
		});
	}

	public interface HistoricalArticlesDeleteCallback{
		void onSuccessed(String msg);

		void onFailed(String error);
	}
}
