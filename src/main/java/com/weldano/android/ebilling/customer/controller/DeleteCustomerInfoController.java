/*
 * Deletes one customer by id through RequestManager.customerInfoDelete and reports to a
 * DeleteCustomerInfoCallback. An empty or null reply produces a fixed failure message and a
 * transport error string is forwarded. A parsed reply delivers status, statusMsg and statusDes to
 * onSuccessed1.
 */
package com.weldano.android.ebilling.customer.controller;

import com.weldano.android.ebilling.http.manager.EBCallback;
import com.weldano.android.ebilling.http.request.ParseManager;
import com.weldano.android.ebilling.http.request.RequestManager;

import java.util.Map;

public class DeleteCustomerInfoController {
    private DeleteCustomerInfoCallback deleteCustomerInfoCallback;

    public DeleteCustomerInfoController(
            DeleteCustomerInfoCallback deleteCustomerInfoCallback) {
        super();
        this.deleteCustomerInfoCallback = deleteCustomerInfoCallback;
    }

    public void onDeleteCustomerInfo(String cid) {
        RequestManager requestManager = new RequestManager();

        requestManager.customerInfoDelete(cid, new EBCallback() {

            @Override
            public void onEBResponse(String str) {
                // The empty-or-null check runs before parsing, so ParseManager never sees such a
                // reply; the failure text here is the same one the customer list controllers send.
                if ("".equals(str) || null == str) {
                    deleteCustomerInfoCallback.onFailed("客户列表获取失败");
                } else {
                    ParseManager parseManager = new ParseManager();
                    Map<String, Object> dataMap = parseManager
                            .parseCustomerDeleteInfo(str);

                    // Success here only means a reply was parsed; the status values carry the
                    // server's result and are passed on without inspection.
                    deleteCustomerInfoCallback.onSuccessed1(
                            (String) dataMap.get("status"),
                            (String) dataMap.get("statusMsg"),
                            (String) dataMap.get("statusDes"));
                }

            }

            @Override
            public void onEBError(String str) {
                deleteCustomerInfoCallback.onFailed(str);
            }
        });
    }

    public interface DeleteCustomerInfoCallback {
        public void onSuccessed1(String status, String statusMsg,
                String statusDes);

        public void onFailed(String error);
    }

}
