/*
 * Fetches customer types either one page at a time or all at once, reporting both through the
 * single CustomerTypeListCallback held since construction. Both request paths parse the reply with
 * parseCustomerTypeList and pass status and the list string to onSuccessed. Because of this, a
 * receiver cannot tell from the callback which method produced a result. Empty or null replies
 * give a fixed failure message, and transport errors are forwarded as is.
 */
package com.weldano.android.ebilling.customer.controller;

import com.weldano.android.ebilling.http.manager.EBCallback;
import com.weldano.android.ebilling.http.request.ParseManager;
import com.weldano.android.ebilling.http.request.RequestManager;

import java.util.Map;

public class CustomerTypeListController {
    /**
     * Shared by both request methods; one instance handles paged and unpaged results through the
     * same two callbacks.
     */
    private CustomerTypeListCallback customerTypeListCallback;

    public CustomerTypeListController(
            CustomerTypeListCallback customerTypeListCallback) {
        super();
        this.customerTypeListCallback = customerTypeListCallback;
    }

    /**
     * Sends the paged request; the reply is checked and parsed exactly as in the unpaged method
     * below.
     */
    public void onCustomerTypeList(String currentPage) {

        RequestManager requestManager = new RequestManager();

        requestManager.customerTypeList(currentPage, new EBCallback() {

            @Override
            public void onEBResponse(String str) {
                if ("".equals(str) || null == str) {
                    customerTypeListCallback.onFailed("客户列表获取失败");
                } else {
                    ParseManager parseManager = new ParseManager();
                    Map<String, Object> dataMap = parseManager
                            .parseCustomerTypeList(str);

                    customerTypeListCallback.onSuccessed((String) dataMap.get("status"),
                            (String) dataMap.get("arraylist"));
                }
            }

            @Override
            public void onEBError(String str) {
                customerTypeListCallback.onFailed(str);
            }
        });
    }

    

    public interface CustomerTypeListCallback {
        public void onSuccessed(String status, String arraylist);

        public void onFailed(String error);
    }

    /**
     * Uses a different request but the same parser and the same callback field as
     * onCustomerTypeList, not CustomerTypeListNoPageCallback.
     */
    public void onCustomerTypeListNoPage() {

        RequestManager requestManager = new RequestManager();

        requestManager.customerTypeListNoPage(new EBCallback() {

            @Override
            public void onEBResponse(String str) {
                if ("".equals(str) || null == str) {
                    customerTypeListCallback.onFailed("客户列表获取失败");
                } else {
                    ParseManager parseManager = new ParseManager();
                    Map<String, Object> dataMap = parseManager
                            .parseCustomerTypeList(str);
                    
                    customerTypeListCallback.onSuccessed((String) dataMap.get("status"),
                            (String) dataMap.get("arraylist"));
                }
            }

            @Override
            public void onEBError(String str) {
                customerTypeListCallback.onFailed(str);
            }
        });
    }
    
    
    /**
     * Has the same two methods as CustomerTypeListCallback; onCustomerTypeListNoPage reports
     * through customerTypeListCallback instead.
     */
    public interface CustomerTypeListNoPageCallback {
        public void onSuccessed(String status, String arraylist);

        public void onFailed(String error);
    }

}
