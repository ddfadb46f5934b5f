/*
 * Receives the URL returned by QRCodeController's requests.
 */
package com.weldano.android.ebilling.order.controller;

public interface QRCodeCallBack {

	void onQRCodeUrl(String url);

}
