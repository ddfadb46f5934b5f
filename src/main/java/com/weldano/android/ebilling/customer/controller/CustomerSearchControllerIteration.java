/*
 * Requests a further page of search results for a keyword within a group, with an explicit page
 * size, and reports to a CustomerSearchIterationCallback. It reuses parseCustomerSearch, the same
 * parser as the plain search. It forwards only status, the JSONArray list and the p8 and p9 flags,
 * leaving statusMsg and statusDes out. Empty or null replies and transport errors both end in
 * onIterationFailed.
 */
package com.weldano.android.ebilling.customer.controller;

import com.weldano.android.ebilling.http.manager.EBCallback;
import com.weldano.android.ebilling.http.request.ParseManager;
import com.weldano.android.ebilling.http.request.RequestManager;

import java.util.Map;

import org.json.JSONArray;

public class CustomerSearchControllerIteration {
    private CustomerSearchIterationCallback customerSearchIterationCallback;

    public CustomerSearchControllerIteration(CustomerSearchIterationCallback customerSearchIterationCallback) {
        super();
        this.customerSearchIterationCallback = customerSearchIterationCallback;
    }

    // 客户迭代方法
    public void onCustomerSearchIteration(String keyWord, String pageNow, String gId, String pageSize) {
        RequestManager requestManager = new RequestManager();

        requestManager.customerSearchIteration(keyWord, pageNow, gId, pageSize, new EBCallback() {

            @Override
            public void onEBResponse(String str) {
                // An empty or null body is treated as a failure with a fixed message, before any
                // parsing is attempted.
                if ("".equals(str) || null == str) {
                    customerSearchIterationCallback.onIterationFailed("客户列表获取失败");
                } else {
                    ParseManager parseManager = new ParseManager();
                    Map<String, Object> dataMap = parseManager.parseCustomerSearch(str);
                    // A missing p8 or p9 entry is passed as null, so a receiver that unboxes these
                    // Booleans without a check would throw.
                    customerSearchIterationCallback.onIterationSuccessed((String) dataMap.get("status"),
                            (JSONArray) dataMap.get("arraylist"),(Boolean) dataMap.get("p8"),(Boolean) dataMap.get("p9"));
                }
            }

            @Override
            public void onEBError(String str) {
                customerSearchIterationCallback.onIterationFailed(str);
            }
        });
    }

    public interface CustomerSearchIterationCallback {
        public void onIterationSuccessed(String status, JSONArray arraylist, Boolean p8, Boolean p9);

        public void onIterationFailed(String error);
    }

}
