/*
 * Uploads an image string for a categoryId through RequestManager. A non-empty response is parsed
 * with ParseManager, and its status goes to onPhotoSuccessed. A null or empty response reports a
 * fixed message to onPhotoFailed, and transport errors report their own text. The encoding of the
 * images string is left to the caller and RequestManager.
 */
package com.weldano.android.ebilling.customgoods.controller;

import com.weldano.android.ebilling.http.manager.EBCallback;
import com.weldano.android.ebilling.http.request.ParseManager;
import com.weldano.android.ebilling.http.request.RequestManager;

import java.util.Map;

public class SamplePhotoUploadController {

    private SamplePhotoUploadCallback samplePhotoUploadCallback;

    public SamplePhotoUploadController(SamplePhotoUploadCallback samplePhotoUploadCallback) {
        this.samplePhotoUploadCallback = samplePhotoUploadCallback;
    }

    public void onSamplePhotoUpload(String images,String categoryId){
        new RequestManager().samplePhotoUpload(images,categoryId, new EBCallback() {
            @Override
            public void onEBResponse(String response) {
                // A null response ends up in the else branch because "".equals(null) is false.
                if(!"".equals(response) && response!=null){
                    Map<String, Object> map = new ParseManager().parseSamplePhotoUpload(response);
                    // A status that is not a String throws a ClassCastException, and a missing one
                    // passes null.
                    samplePhotoUploadCallback.onPhotoSuccessed(
                            (String)map.get("status")
                    );
                }else{
                    samplePhotoUploadCallback.onPhotoFailed("信息保存失败");
                }
            }

            @Override
            public void onEBError(String error) {
                samplePhotoUploadCallback.onPhotoFailed(error);
            }
        });
    }

    /**
     * Exactly one method is called for each upload.
     */
    public interface SamplePhotoUploadCallback{
        void onPhotoSuccessed(String code);
        void onPhotoFailed(String msg);
    }

}
