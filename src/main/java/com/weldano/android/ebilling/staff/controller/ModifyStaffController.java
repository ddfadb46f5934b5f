/*
 * Sends a staff update request and passes the parsed status and message to the callback, or sends
 * a failure string for an empty reply or a transport error.
 */
package com.weldano.android.ebilling.staff.controller;

import com.weldano.android.ebilling.http.manager.EBCallback;
import com.weldano.android.ebilling.http.request.ParseManager;
import com.weldano.android.ebilling.http.request.RequestManager;

import java.util.Map;

/**
 * 描述:修改员工
 */
public class ModifyStaffController {

    private ModifyStaffCallback callback;

    public ModifyStaffController(ModifyStaffCallback callback) {
        this.callback = callback;
    }

    /**
     * uid selects the staff member; remark, position and tag are forwarded without checks.
     * parseData supplies only "status" and "statusMsg", so the caller gets no updated record back.
     */
    public void upDataSatff(String uid, String remark, String position, String tag) {
        new RequestManager().requestStaffUpdata(uid, remark, position, tag, new EBCallback() {
            @Override
            public void onEBResponse(String s) {
                if ("".equals(s) || s == null) {
                    callback.onFailed("信息获取失败");
                } else {
                    Map<String, Object> mapData = new ParseManager().parseData(s);
                    callback.onSuccessed((String) mapData.get("status"), (String) mapData.get
                            ("statusMsg"));
                }
            }

            @Override
            public void onEBError(String error) {
                callback.onFailed(error);
            }
        });
    }

    public interface ModifyStaffCallback {
        void onSuccessed(String status, String message);

        void onFailed(String error);
    }
}
