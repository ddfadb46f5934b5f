/*
 * Receives the title, link and "0" or "1" flag that CreateArticleController reports on success.
 */
package com.weldano.android.ebilling.marketing.advertisement.controller;

public interface CreateArticleCallBack {
	public void requestSuccess(String title,String URL,String flag);
}
