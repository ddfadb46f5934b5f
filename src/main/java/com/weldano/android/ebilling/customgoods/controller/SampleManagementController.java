/*
 * Requests the sample list for an id and parses a non-empty response with ParseManager. It passes
 * the status, the permissionInfo JSON object and the arrayList string, still unparsed, to
 * onSuccessed. A null or empty response reaches onFailed with a fixed message, and network errors
 * reach it with their own text.
 */
package com.weldano.android.ebilling.customgoods.controller;

import com.weldano.android.ebilling.http.manager.EBCallback;
import com.weldano.android.ebilling.http.request.ParseManager;
import com.weldano.android.ebilling.http.request.RequestManager;

import java.util.Map;

import org.json.JSONObject;

public class SampleManagementController {

    private SampleManagementCallback sampleManagementCallback;

    public SampleManagementController(SampleManagementCallback sampleManagementCallback) {
        this.sampleManagementCallback = sampleManagementCallback;
    }

    public void onSampleManagementList(String id){
        new RequestManager().sampleManagementList(id, new EBCallback() {
            @Override
            public void onEBResponse(String response) {
                // A null response falls through to the else branch, because "".equals(null) is
                // false, so it never reaches the parser.
                if(!"".equals(response) && response!=null){
                    Map<String, Object> map = new ParseManager().parseSampleManagementList(response);
                    // The three casts assume that the parser stores a String, a JSONObject and a
                    // String; any other type throws a ClassCastException here.
                    sampleManagementCallback.onSuccessed(
                            (String)map.get("status"),
                            (JSONObject)map.get("permissionInfo"),
                            (String)map.get("arrayList")
                    );
                }else{
                    sampleManagementCallback.onFailed("信息保存失败");
                }
            }

            @Override
            public void onEBError(String error) {
                sampleManagementCallback.onFailed(error);
            }
        });
    }
    /**
     * The parameter names differ from the map keys, but the order is status, permission info,
     * list.
     */
    public interface SampleManagementCallback{
        void onSuccessed(String code,JSONObject perName,String objects);
        void onFailed(String msg);
    }
}
