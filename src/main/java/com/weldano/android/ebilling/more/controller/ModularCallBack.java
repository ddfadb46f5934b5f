/*
 * Callback contract that reports three module flags on success or an error message on failure.
 */
package com.weldano.android.ebilling.more.controller;

/**
 * 模块管理成功后的回调
 */
public interface ModularCallBack {
    public void onModularLoaded(Boolean productGroup,Boolean customerGroup,Boolean staff);
    public void onLoadedFail(String error);
}
