/*
 * Receives the results of OrderDetailController's detail, confirm, attachment and print requests;
 * print info has its own success and failure methods.
 */
package com.weldano.android.ebilling.order.controller;

import com.weldano.android.ebilling.ebbtprinter.model.PrintModel;
import com.weldano.android.ebilling.order.modle.Order;

public interface OrderDetailCallBack {
	void onOrderDetailLoaded(Order order);

	void onOrderComfirmLoaded();

	void onLoadedFail(String msg);

	void onOrderAttachment();
	void onPrintInfoSuccessed(String status,PrintModel printModel);

	void onPrintInfoFail(String msg);

}
