/*
 * Callbacks for a custom order: load failure, loaded detail, and a successful cancel or
 * completion.
 */
package com.weldano.android.ebilling.order.custom.controller;

import com.weldano.android.ebilling.customgoods.billingprocess.modle.CustomOrder;

public interface CustomDetailCallBack {
	public void onLoadedFail(String errmsg);

	public void onSuccess(String errmsg,CustomOrder customorder);
	
	public void onCancelSuccess(String errmsg);
	
	public void onDoneSuccess(String errmsg);
}
