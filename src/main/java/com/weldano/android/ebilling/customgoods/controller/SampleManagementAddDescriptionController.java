/*
 * Sends a description for an id through RequestManager and parses the response with ParseManager.
 * The status from a non-empty response is passed to onAddSuccessed. A null or empty response
 * reports a fixed message to onAddFailed, and request errors pass through as given.
 */
package com.weldano.android.ebilling.customgoods.controller;

import com.weldano.android.ebilling.http.manager.EBCallback;
import com.weldano.android.ebilling.http.request.ParseManager;
import com.weldano.android.ebilling.http.request.RequestManager;

import java.util.Map;

public class SampleManagementAddDescriptionController {
    private AddDescriptionCallback addDescriptionCallback;
    public SampleManagementAddDescriptionController(AddDescriptionCallback addDescriptionCallback){
        this.addDescriptionCallback = addDescriptionCallback;
    }
    public void onAddDescription(String id, String description){
        new RequestManager().addDescription(id, description, new EBCallback() {
            @Override
            public void onEBResponse(String response) {
                // A null response fails the second test, since "".equals(null) is false, and is
                // therefore treated like an empty one.
                if (!"".equals(response) && response != null) {
                    Map<String, Object> map = new ParseManager().parseAddDescription(response);
                    // A missing "status" key reaches the callback as null instead of going to
                    // onAddFailed.
                    addDescriptionCallback.onAddSuccessed((String) map.get("status"));
                } else {
                    addDescriptionCallback.onAddFailed("信息保存失败");
                }

            }

            @Override
            public void onEBError(String error) {
                addDescriptionCallback.onAddFailed(error);
            }
        });
    }
    /**
     * Exactly one of the two methods is called for each request.
     */
    public interface AddDescriptionCallback{
        void onAddSuccessed(String code);
        void onAddFailed(String msg);
    }
}
