/*
 * Deletes a customer type identified by a group id and reports the outcome to a
 * DeleteCustomerTypeCallback. The reply from RequestManager.deleteCustomerType is checked for
 * empty or null, then parsed by parseCustomerTypeDelete. Only its status entry is handed to
 * onSuccessed, and errors from the request go straight to onFailed.
 */
package com.weldano.android.ebilling.customer.controller;

import com.weldano.android.ebilling.http.manager.EBCallback;
import com.weldano.android.ebilling.http.request.ParseManager;
import com.weldano.android.ebilling.http.request.RequestManager;

import java.util.Map;

public class DeleteCustomerTypeController {
    private DeleteCustomerTypeCallback deleteCustomerTypeCallback;

    public DeleteCustomerTypeController(
            DeleteCustomerTypeCallback deleteCustomerTypeCallback) {
        super();
        this.deleteCustomerTypeCallback = deleteCustomerTypeCallback;
    }

    /**
     * groupId is handed to the request unchanged; no local check is made on it.
     */
    public void onDeleteCustomerType(String groupId) {
        RequestManager requestManager = new RequestManager();

        requestManager.deleteCustomerType(groupId, new EBCallback() {

            @Override
            public void onEBResponse(String str) {

                if ("".equals(str) || null == str) {
                    deleteCustomerTypeCallback.onFailed("客户列表获取失败");
                } else {
                    ParseManager parseManager = new ParseManager();
                    Map<String, Object> dataMap = parseManager
                            .parseCustomerTypeDelete(str);
                    // onSuccessed fires for any non-empty reply, so the receiver must read status
                    // to learn the server's result.
                    deleteCustomerTypeCallback.onSuccessed((String) dataMap
                            .get("status"));
                }

            }

            @Override
            public void onEBError(String str) {
                deleteCustomerTypeCallback.onFailed(str);
            }
        });
    }

    public interface DeleteCustomerTypeCallback {
        public void onSuccessed(String status);

        public void onFailed(String error);
    }

}
