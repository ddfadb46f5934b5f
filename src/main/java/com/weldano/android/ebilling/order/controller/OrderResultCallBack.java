/*
 * Receives search results, one permission flag and the raw status, or a failure message.
 */
package com.weldano.android.ebilling.order.controller;

import com.weldano.android.ebilling.order.modle.Order;

import java.util.List;

public interface OrderResultCallBack {

	void onOrderSearchResultLoaded(List<Order> order, boolean power,String status);

	void onLoadedFail(String msg);
}
