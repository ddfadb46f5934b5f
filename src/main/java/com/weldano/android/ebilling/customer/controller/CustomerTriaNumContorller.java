/*
 * Requests the trial customer count and reports it to a CustomerTriaNumCallback. Empty or null
 * replies map to a fixed failure message and EBCallback errors are forwarded. A parsed reply
 * yields only its status string.
 */
package com.weldano.android.ebilling.customer.controller;

import com.weldano.android.ebilling.http.manager.EBCallback;
import com.weldano.android.ebilling.http.request.ParseManager;
import com.weldano.android.ebilling.http.request.RequestManager;

import java.util.Map;

public class CustomerTriaNumContorller {

    private CustomerTriaNumCallback customerTriaNumCallback;

    public CustomerTriaNumContorller(
            CustomerTriaNumCallback customerTriaNumCallback) {
        super();
        this.customerTriaNumCallback = customerTriaNumCallback;
    }

    /**
     * Takes no arguments; each call builds a fresh RequestManager and sends one request, so
     * repeated calls produce independent callbacks.
     */
    public void onCustomerTriaNum() {
        RequestManager requestManager = new RequestManager();
        requestManager.requestCustomerTrialNum(new EBCallback() {

            @Override
            public void onEBResponse(String str) {

                if ("".equals(str) || null == str) {
                    customerTriaNumCallback.onTrialNumFailed("体验账号客户数量信息获取失败");
                } else {
                    ParseManager parseManager = new ParseManager();
                    Map<String, Object> dataMap = parseManager
                            .parseCustomerTrialNum(str);
                    // Only the status entry of the parsed map is used; if the parser leaves it
                    // out, onTrialNumSuccess receives null.
                    customerTriaNumCallback.onTrialNumSuccess((String) dataMap
                            .get("status"));
                }

            }

            @Override
            public void onEBError(String str) {
                customerTriaNumCallback.onTrialNumFailed(str);
            }
        });

    }

    public interface CustomerTriaNumCallback {
        public void onTrialNumSuccess(String status);

        public void onTrialNumFailed(String error);
    }

}
