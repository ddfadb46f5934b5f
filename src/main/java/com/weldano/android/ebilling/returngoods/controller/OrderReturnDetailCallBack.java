/*
 * Receives a return order's detail, a refund-finish success, or a failure message.
 */
package com.weldano.android.ebilling.returngoods.controller;

import com.weldano.android.ebilling.returngoods.modle.ReturnOrder;

public interface OrderReturnDetailCallBack {
    void onOrderDetailLoaded(ReturnOrder returnOrder);
    void onOrderComfirmLoaded();
    void onLoadedFail(String errorMSG);
}
