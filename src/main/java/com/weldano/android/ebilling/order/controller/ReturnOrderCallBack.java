/*
 * Callbacks for a return submission: a failure message or the new return id.
 */
package com.weldano.android.ebilling.order.controller;

public interface ReturnOrderCallBack {
	public void onLoadedFail(String errmsg);

	public void onLoadedSuccess(String rid);
}
