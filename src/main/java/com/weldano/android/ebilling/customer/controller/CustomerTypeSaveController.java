/*
 * Sends create and update requests for a customer type, each given a discount and a name, with
 * update also taking an id. Which callback is set depends on the constructor used: one takes a
 * CustomerTypeSaveCallback, the other a CustomerTypeUpdateCallback, and the remaining field stays
 * null. Both flows parse the reply with parseCustomerTypeSave and report only its status.
 */
package com.weldano.android.ebilling.customer.controller;

import com.weldano.android.ebilling.http.manager.EBCallback;
import com.weldano.android.ebilling.http.request.ParseManager;
import com.weldano.android.ebilling.http.request.RequestManager;

import java.util.Map;

public class CustomerTypeSaveController {
    /**
     * Set only by the first constructor; onCustomerTypeSave reports through it.
     */
    private CustomerTypeSaveCallback customerTypeSaveCallback;
    /**
     * Set only by the second constructor; onCustomerTypeUpdate reports through it, so an update
     * needs an instance built with an update callback.
     */
    private CustomerTypeUpdateCallback customerTypeUpdateCallback;
    public CustomerTypeSaveController(
            CustomerTypeSaveCallback customerTypeSaveCallback) {
        super();
        this.customerTypeSaveCallback = customerTypeSaveCallback;
    }

    public CustomerTypeSaveController(
            CustomerTypeUpdateCallback customerTypeUpdateCallback) {
        super();
        this.customerTypeUpdateCallback = customerTypeUpdateCallback;
    }

    /**
     * Requires an instance made with a CustomerTypeSaveCallback; empty or null replies and errors
     * go to its onFailed.
     */
    public void onCustomerTypeSave(String discount,String name) {
        RequestManager requestManager = new RequestManager();

        requestManager.customerTypeSave( discount, name, new EBCallback() {

            @Override
            public void onEBResponse(String str) {
                if ("".equals(str) || null == str) {
                    customerTypeSaveCallback.onFailed("获取失败");
                } else {
                    ParseManager parseManager = new ParseManager();
                    Map<String, Object> dataMap = parseManager.parseCustomerTypeSave(str);
                    customerTypeSaveCallback.onSuccessed((String) dataMap.get("status"));
                }
            }

            @Override
            public void onEBError(String str) {
                customerTypeSaveCallback.onFailed(str);
            }
        });
    }
    
    /**
     * Differs from the save path only in the request sent and the callback reached; the reply is
     * parsed by the same parseCustomerTypeSave method.
     */
    public void onCustomerTypeUpdate(String id,String discount,String name) {
        RequestManager requestManager = new RequestManager();

        requestManager.customerTypeUpdate( id,discount, name, new EBCallback() {

            @Override
            public void onEBResponse(String str) {
                if ("".equals(str) || null == str) {
                    customerTypeUpdateCallback.onFailed("获取失败");
                } else {
                    ParseManager parseManager = new ParseManager();
                    Map<String, Object> dataMap = parseManager.parseCustomerTypeSave(str);
                    customerTypeUpdateCallback.onSuccessed((String) dataMap.get("status"));
                }
            }

            @Override
            public void onEBError(String str) {
                customerTypeUpdateCallback.onFailed(str);
            }
        });
    }

    public interface CustomerTypeSaveCallback {
        public void onSuccessed(String status);

        public void onFailed(String error);
    }
    public interface CustomerTypeUpdateCallback{
        public void onSuccessed(String status);

        public void onFailed(String error);
    }
}
