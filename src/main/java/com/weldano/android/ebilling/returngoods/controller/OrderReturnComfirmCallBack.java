/*
 * Signals that a refund-finish request succeeded, or that it failed.
 */
package com.weldano.android.ebilling.returngoods.controller;

public interface OrderReturnComfirmCallBack {
    void onOrderComfirmLoaded();
    void onFailed();
}
