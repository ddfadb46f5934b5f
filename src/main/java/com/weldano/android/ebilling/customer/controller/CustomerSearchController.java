/*
 * Runs a paged customer search by keyword through RequestManager and delivers the result to the
 * CustomerSearchCallback supplied at construction. An empty or null reply becomes a fixed failure
 * message and an EBCallback error string is forwarded as is. Any other reply is parsed by
 * ParseManager.parseCustomerSearch into a map whose entries are cast to the callback's arguments.
 */
package com.weldano.android.ebilling.customer.controller;

import com.weldano.android.ebilling.http.manager.EBCallback;
import com.weldano.android.ebilling.http.request.ParseManager;
import com.weldano.android.ebilling.http.request.RequestManager;

import java.util.Map;

import org.json.JSONArray;

public class CustomerSearchController {
    private CustomerSearchCallback customerSearchCallback;

    public CustomerSearchController(CustomerSearchCallback customerSearchCallback) {
        super();
        this.customerSearchCallback = customerSearchCallback;
    }

    public void onCustomerSearch(String searchKey, String currentPage) {
        RequestManager requestManager = new RequestManager();

        requestManager.customerSearch(searchKey, currentPage, new EBCallback() {

            @Override
            public void onEBResponse(String str) {
                // The literal-first equals call accepts null, so a null reply reaches the null
                // test instead of throwing.
                if ("".equals(str) || null == str) {
                    customerSearchCallback.onFailed("客户列表获取失败");
                } else {
                    ParseManager parseManager = new ParseManager();
                    Map<String, Object> dataMap = parseManager.parseCustomerSearch(str);
                    // Unlike the management list, arraylist arrives here as a JSONArray; p8 and p9
                    // are passed on as Boolean objects, so absent keys yield null rather than
                    // false.
                    customerSearchCallback.onSuccessed((String) dataMap.get("status"), (String) dataMap
                            .get("statusMsg"), (String) dataMap.get("statusDes"), (JSONArray) dataMap
                            .get("arraylist"), (Boolean) dataMap.get("p8"),(Boolean) dataMap.get("p9"));
                }
            }

            @Override
            public void onEBError(String str) {
                customerSearchCallback.onFailed(str);
            }
        });
    }

    public interface CustomerSearchCallback {
        public void onSuccessed(String status, String statusMsg, String statusDes, JSONArray arraylist, Boolean p8, Boolean p9);

        public void onFailed(String error);
    }

}
