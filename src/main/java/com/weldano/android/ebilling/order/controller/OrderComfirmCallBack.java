/*
 * Callback for the result of a reorder confirmation.
 */
package com.weldano.android.ebilling.order.controller;

public interface OrderComfirmCallBack {

	void onOrderComfirmLoaded();

	void onFailed();

}
