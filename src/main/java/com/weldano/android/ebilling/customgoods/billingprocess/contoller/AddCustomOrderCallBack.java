/*
 * Carries results of custom order requests: an order id on success, or failure text.
 */
package com.weldano.android.ebilling.customgoods.billingprocess.contoller;

public interface AddCustomOrderCallBack {
	void onLoadedSuccess(String message, String orderId);
	void onLoadedPreSuccess(String message, String orderId);
	
	void onLoadedFail(String message);
}
