/*
 * Loads the full list of customer types without paging and hands it to a
 * CustomerTypeListAllCallback. The reply flows from RequestManager.customerTypeListAll into
 * ParseManager.parseCustomerTypeListAll. The status and the list, held as a String, go to
 * onSuccessed, while empty, null or error replies go to onFailed.
 */
package com.weldano.android.ebilling.customer.controller;

import com.weldano.android.ebilling.http.manager.EBCallback;
import com.weldano.android.ebilling.http.request.ParseManager;
import com.weldano.android.ebilling.http.request.RequestManager;

import java.util.Map;

public class CustomerTypeListAllController {

    private CustomerTypeListAllCallback customerTypeListAllCallback;

    public CustomerTypeListAllController(
            CustomerTypeListAllCallback customerTypeListAllCallback) {
        super();
        this.customerTypeListAllCallback = customerTypeListAllCallback;
    }

    public void onCustomerTypeListAll() {

        RequestManager requestManager = new RequestManager();

        requestManager.customerTypeListAll(new EBCallback() {

            @Override
            public void onEBResponse(String str) {
                // The literal-first comparison tolerates a null body, which the second test then
                // catches.
                if ("".equals(str) || null == str) {
                    customerTypeListAllCallback.onFailed("客户列表获取失败");
                } else {
                    ParseManager parseManager = new ParseManager();
                    Map<String, Object> dataMap = parseManager
                            .parseCustomerTypeListAll(str);

                    // arraylist is cast to String here, so the receiver gets the list in text form
                    // rather than as a JSONArray.
                    customerTypeListAllCallback.onSuccessed((String) dataMap
                            .get("status"), (String) dataMap.get("arraylist"));
                }

            }

            @Override
            public void onEBError(String str) {
                customerTypeListAllCallback.onFailed(str);

            }
        });
    }

    public interface CustomerTypeListAllCallback {
        public void onSuccessed(String status, String arraylist);

        public void onFailed(String error);
    }

}
