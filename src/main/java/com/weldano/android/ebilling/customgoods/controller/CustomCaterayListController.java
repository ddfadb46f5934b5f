/*
 * Fetches the custom category list for an id through RequestManager and parses the response with
 * ParseManager. On success it passes the parsed status, permissionInfo and arrayList values to the
 * callback. A null or empty response goes to onFailed with a fixed message, and transport errors
 * are passed on unchanged.
 */
package com.weldano.android.ebilling.customgoods.controller;

import com.weldano.android.ebilling.http.manager.EBCallback;
import com.weldano.android.ebilling.http.request.ParseManager;
import com.weldano.android.ebilling.http.request.RequestManager;

import java.util.Map;

import org.json.JSONObject;

public class CustomCaterayListController {
    private CustomCaterayListCallback customCaterayListCallback;

    public CustomCaterayListController(CustomCaterayListCallback customCaterayListCallback) {
        this.customCaterayListCallback = customCaterayListCallback;
    }

    public void onCustomCaterayList(String id){
        new RequestManager().customCaterayList(id, new EBCallback() {
            @Override
            public void onEBResponse(String response) {
                // "".equals(null) is false, so a null response fails the null check and reaches
                // the else branch. Map values of the wrong type throw a ClassCastException, while
                // missing keys arrive as null.
                if(!"".equals(response) && response!=null){
                    Map<String, Object> map = new ParseManager().parseCustomCaterayList(response);

                    customCaterayListCallback.onSuccessed(
                            (String)map.get("status"),
                            (JSONObject)map.get("permissionInfo"),
                            (String)map.get("arrayList")
                    );
                }else{
                    customCaterayListCallback.onFailed("信息保存失败");
                }
            }

            @Override
            public void onEBError(String error) {
                customCaterayListCallback.onFailed(error);
            }
        });
    }

    /**
     * Exactly one of these two methods is called for each request.
     */
    public interface CustomCaterayListCallback {
        void onSuccessed(String status, JSONObject permissionInfo, String arrayList);
        void onFailed(String msg);
    }

}
