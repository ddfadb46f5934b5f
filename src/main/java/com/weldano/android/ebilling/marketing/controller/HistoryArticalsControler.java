/*
 * Loads one page of historical articles, chosen by currentPage, through RequestManager and hands
 * the parsed status and "arraylist" values to its callback. An empty or null reply calls onFailed.
 * onEBError is empty, so a network error produces no callback at all.
 */
package com.weldano.android.ebilling.marketing.controller;

import com.weldano.android.ebilling.http.manager.EBCallback;
import com.weldano.android.ebilling.http.request.ParseManager;
import com.weldano.android.ebilling.http.request.RequestManager;

import java.util.Map;

public class HistoryArticalsControler {
	private HistoryArticalsCallback historyArticalsCallback;

	public HistoryArticalsControler(
			HistoryArticalsCallback historyArticalsCallback) {
		this.historyArticalsCallback = historyArticalsCallback;
	}

	public void onHistoryArticals(String currentPage) {
		RequestManager requestManager = new RequestManager();
		requestManager.historyArticals(currentPage, new EBCallback() {

			@Override
			public void onEBResponse(String serviceData) {
				if (!"".equals(serviceData) && serviceData != null) {
					ParseManager parseManager = new ParseManager();
					Map<String, Object> map = parseManager
							.parseHistoryArticals(serviceData);
					// Both map values are cast to String, so the parsed map must hold strings, or
					// null, under "status" and "arraylist".
					historyArticalsCallback
							.onSuccessed((String) map.get("status"),(String) map
									.get("arraylist"));
				} else {
					historyArticalsCallback.onFailed("客户列表获取失败");
				}
			}

			@Override
			public void onEBError(String error) {
			}
		});
	}

	public interface HistoryArticalsCallback {
		void onSuccessed(String status, String msg);

		void onFailed(String error);
	}
}
