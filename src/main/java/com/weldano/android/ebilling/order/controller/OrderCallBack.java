/*
 * Callback for a page of orders, with paging, permission-style flags and a token.
 */
package com.weldano.android.ebilling.order.controller;

import com.weldano.android.ebilling.order.modle.Order;

import java.util.List;

public interface OrderCallBack {

	void onOrderListLoaded(List<Order> orders, Boolean hasNext, Boolean isCash,
			Boolean isBuyAgain, Boolean isCustomer, Boolean isEdit,Boolean isQuerenhuiyuan,String mToken);

	void onLoadedFail(String msg);

}
