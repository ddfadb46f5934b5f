/*
 * Callback contract that delivers loaded content text or an error message.
 */
package com.weldano.android.ebilling.more.controller;

/**
 * more加载成功后回调
 */
public interface MoreCallBack {
    public void onMoreLoaded(String content);
    public void onLoadedFail(String error);
}
