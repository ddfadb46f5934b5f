/*
 * Receives the server-side path returned after UpLoadController uploads a file successfully.
 */
package com.weldano.android.ebilling.marketing.advertisement.controller;

public interface UpLoadCallBack {
	public void upLodeSuccess (String path);
}
