/*
 * Receives a return-order list result (rows, return permission, server status, general-billing
 * flag) or a failure message.
 */
package com.weldano.android.ebilling.returngoods.controller;

import com.weldano.android.ebilling.returngoods.modle.ReturnOrder;

import java.util.List;

public interface OrderReturnCallBack {
    void onOrderReturnListLoaded(List<ReturnOrder> list, Boolean power_return, String status, Boolean powerBillingGeneral);
    void onLoadedFail(String errorMSG);
}
