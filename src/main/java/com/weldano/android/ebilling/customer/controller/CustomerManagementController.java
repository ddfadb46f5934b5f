/*
 * Fetches one page of customers for a group through RequestManager and reports the outcome to the
 * CustomerManagementCallback given at construction. The request's EBCallback turns an empty or
 * null reply into a fixed failure message and passes transport errors straight through. Any other
 * reply is parsed by ParseManager and its map is unpacked into the arguments of onSuccessed.
 */
package com.weldano.android.ebilling.customer.controller;

import com.weldano.android.ebilling.http.manager.EBCallback;
import com.weldano.android.ebilling.http.request.ParseManager;
import com.weldano.android.ebilling.http.request.RequestManager;

import java.util.Map;

public class CustomerManagementController {
    private CustomerManagementCallback customerManagementCallback;

    public CustomerManagementController(
            CustomerManagementCallback customerManagementCallback) {
        super();
        this.customerManagementCallback = customerManagementCallback;
    }

    /**
     * gId is final so the anonymous EBCallback can capture it, and it is echoed back unchanged as
     * the gId argument of onSuccessed.
     */
    public void onCustomerManagement(String currentPage, final String gId) {
        RequestManager requestManager = new RequestManager();

        requestManager.customerManagement(currentPage, gId, new EBCallback() {

            @Override
            public void onEBResponse(String str) {
                // Comparing against the literal first keeps a null reply from throwing before it
                // reaches the null test.
                if ("".equals(str) || null == str) {
                    customerManagementCallback.onFailed("客户列表获取失败");
                } else {
                    ParseManager parseManager = new ParseManager();
                    Map<String, Object> dataMap = parseManager
                            .parseCustomerManagement(str);
                    // Each value is cast from the parsed map; arraylist is read as a String here,
                    // and a key the parser did not fill comes through as null.
                    customerManagementCallback.onSuccessed((String) dataMap
                            .get("status"), (String) dataMap.get("statusMsg"),
                            (String) dataMap.get("statusDes"), (String) dataMap
                                    .get("arraylist"), gId, (Boolean) dataMap.get("p8"),(Boolean) dataMap.get("p9"),(Boolean) dataMap.get("group"));
                }
            }

            @Override
            public void onEBError(String str) {
                customerManagementCallback.onFailed(str);
            }
        });
    }

    public interface CustomerManagementCallback {
        public void onSuccessed(String status, String statusMsg,
                String statusDes, String arraylist, String gId, Boolean p8, Boolean p9, Boolean isGroup);

        public void onFailed(String error);
    }

}
