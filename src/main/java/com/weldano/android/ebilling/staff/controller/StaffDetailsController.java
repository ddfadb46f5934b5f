/*
 * Fetches one staff member's details or resets their password, with both requests reporting to one
 * StaffDetailsCallback. Details are parsed by parseStaffInfo into a StaffInfo and a Staff, as in
 * adding staff. The reset yields only status and message through onResetSuccessed. Empty bodies
 * and transport errors from either request go to the shared onFailed.
 */
package com.weldano.android.ebilling.staff.controller;

import com.weldano.android.ebilling.http.manager.EBCallback;
import com.weldano.android.ebilling.http.request.ParseManager;
import com.weldano.android.ebilling.http.request.RequestManager;
import com.weldano.android.ebilling.staff.model.Staff;
import com.weldano.android.ebilling.staff.model.StaffInfo;

import java.util.Map;

/**
 * 描述:职员详情
 */
public class StaffDetailsController {

    private StaffDetailsCallback callback;

    public StaffDetailsController(StaffDetailsCallback callback) {
        this.callback = callback;
    }

    /**
     * 获取员工信息
     *
     * @param uid 员工id
     */
    public void getStaffInfo(String uid) {
        // Same parsing and casts as the add-staff response: "StaffInfo" and "Staff" entries, each
        // null if absent.
        new RequestManager().requestStaff(uid, new EBCallback() {
            @Override
            public void onEBResponse(String s) {
                if ("".equals(s) || s == null) {
                    callback.onFailed("信息获取失败");
                } else {
                    Map<String, Object> mapData = new ParseManager().parseStaffInfo(s);
                    callback.onSuccessed((String) mapData.get("status"), (String) mapData.get
                            ("statusMsg"), (StaffInfo) mapData.get("StaffInfo"), (Staff)
                            mapData.get("Staff"));
                }
            }

            @Override
            public void onEBError(String error) {
                callback.onFailed(error);
            }
        });
    }

    /**
     * 重置员工密码
     *
     * @param uid
     */
    public void resetPassword(String uid) {
        // The uid alone identifies whose password is reset; no new password is sent by this
        // request.
        new RequestManager().requestStaffResetPassword(uid, new EBCallback() {
            @Override
            public void onEBResponse(String s) {
                if ("".equals(s) || s == null) {
                    callback.onFailed("信息获取失败");
                } else {
                    Map<String, Object> mapData = new ParseManager().parseData(s);
                    callback.onResetSuccessed((String) mapData.get("status"), (String) mapData.get
                            ("statusMsg"));
                }
            }

            @Override
            public void onEBError(String error) {
                callback.onFailed(error);
            }
        });
    }

    /**
     * onFailed is shared by both requests, so a caller with both in flight cannot tell which one
     * failed.
     */
    public interface StaffDetailsCallback {
        void onSuccessed(String status, String message, StaffInfo staffInfo, Staff staff);
        void onResetSuccessed(String status,String message);
        void onFailed(String error);
    }
}
