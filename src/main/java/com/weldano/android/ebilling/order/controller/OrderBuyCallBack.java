/*
 * Callback that OrderBuyController reports reorder details, confirmation and failures through.
 */
package com.weldano.android.ebilling.order.controller;

import com.weldano.android.ebilling.order.modle.Order;

public interface OrderBuyCallBack {

	void onOrderBuyAgainLoaded(Order order, Boolean isCustomer);
	
	void onOrderComfirmLoaded();

	void onLoadedFail(String msg);

}
