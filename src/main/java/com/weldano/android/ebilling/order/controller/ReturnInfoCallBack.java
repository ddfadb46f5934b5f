/*
 * Receives a loaded order, a failure message, or a changed status string.
 */
package com.weldano.android.ebilling.order.controller;

import com.weldano.android.ebilling.order.modle.Order;

public interface ReturnInfoCallBack {
	void onOrderLoaded(Order orderGoods);

	void onLoadedFail(String msg);

	void onChangeStatus(String status);
}
