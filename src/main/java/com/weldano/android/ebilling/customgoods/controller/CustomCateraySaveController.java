/*
 * Sends a category save request with name, level and id, parses the response with ParseManager,
 * and reports its status string through onSuccessed. A null or empty response is reported through
 * onFailed with a fixed message, and request errors are forwarded unchanged. The outcome is read
 * only from the parsed status, because reaching onSuccessed does not mean the server accepted the
 * save.
 */
package com.weldano.android.ebilling.customgoods.controller;

import com.weldano.android.ebilling.http.manager.EBCallback;
import com.weldano.android.ebilling.http.request.ParseManager;
import com.weldano.android.ebilling.http.request.RequestManager;

import java.util.Map;

public class CustomCateraySaveController {

    private CustomCateraySaveCallback customCateraySaveCallback;

    public CustomCateraySaveController(CustomCateraySaveCallback customCateraySaveCallback) {
        this.customCateraySaveCallback = customCateraySaveCallback;
    }

    public void onSave(String name,String level,String id){
        new RequestManager().customeCateraySave(name,level,id, new EBCallback() {
            @Override
            public void onEBResponse(String response) {
                // A non-empty body always goes to onSuccessed, even when its status shows a
                // failure, so callers must check the code.
                if(!"".equals(response) && response!=null){
                    Map<String, Object> map = new ParseManager().parseCustomeCateraySave(response);

                    customCateraySaveCallback.onSuccessed(
                            (String)map.get("status")
                    );
                }else{
                    customCateraySaveCallback.onFailed("信息保存失败");
                }
            }

            @Override
            public void onEBError(String error) {
                customCateraySaveCallback.onFailed(error);
            }
        });
    }

    /**
     * Exactly one method is called for each onSave.
     */
    public interface CustomCateraySaveCallback{
        void onSuccessed(String code);
        void onFailed(String msg);
    }
}
