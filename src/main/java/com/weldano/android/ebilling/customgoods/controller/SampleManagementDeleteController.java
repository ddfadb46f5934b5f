/*
 * Deletes the samples given by ids within a categoryId through RequestManager. A non-empty
 * response is parsed with ParseManager and its status goes to onDeleteSuccessed. A null or empty
 * response goes to onDeleteFailed with a fixed message, and transport errors are forwarded as they
 * are. The format of ids is whatever RequestManager expects.
 */
package com.weldano.android.ebilling.customgoods.controller;

import com.weldano.android.ebilling.http.manager.EBCallback;
import com.weldano.android.ebilling.http.request.ParseManager;
import com.weldano.android.ebilling.http.request.RequestManager;

import java.util.Map;

public class SampleManagementDeleteController {
    private DeleteSampleManagementCallback deleteSampleManagementCallback;

    public SampleManagementDeleteController(DeleteSampleManagementCallback deleteSampleManagementCallback) {
        this.deleteSampleManagementCallback = deleteSampleManagementCallback;
    }

    public void onDeleteSampleManagement(String ids,String categoryId) {
        new RequestManager().deleteSampleManagement(ids, categoryId, new EBCallback() {
            @Override
            public void onEBResponse(String response) {
                // "".equals(null) is false, so a null response fails the null check and is
                // reported as a failure.
                if (!"".equals(response) && response != null) {
                    Map<String, Object> map = new ParseManager().parseDeleteSampleManagement(response);
                    // The status comes from the parser and may show a server-side failure, so
                    // callers check the code and do not treat this call as success.
                    deleteSampleManagementCallback.onDeleteSuccessed(
                            (String) map.get("status")
                    );
                } else {
                    deleteSampleManagementCallback.onDeleteFailed("信息保存失败");
                }
            }

            @Override
            public void onEBError(String error) {
                deleteSampleManagementCallback.onDeleteFailed(error);
            }
        });

    }

    /**
     * Exactly one of these two methods is called for each delete request.
     */
    public interface DeleteSampleManagementCallback{
        void onDeleteSuccessed(String code);
        void onDeleteFailed(String msg);
    }
}
