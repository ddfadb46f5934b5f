/*
 * Sends an add-staff request through RequestManager and reports the result to the callback given
 * at construction. A null or empty response body is reported to onFailed with a fixed message. Any
 * other body is parsed by ParseManager.parseStaffInfo into a map whose "status", "statusMsg",
 * "StaffInfo" and "Staff" entries are cast and passed to onSuccessed. Transport errors go straight
 * to onFailed.
 */
package com.weldano.android.ebilling.staff.controller;

import com.weldano.android.ebilling.http.manager.EBCallback;
import com.weldano.android.ebilling.http.request.ParseManager;
import com.weldano.android.ebilling.http.request.RequestManager;
import com.weldano.android.ebilling.staff.model.Staff;
import com.weldano.android.ebilling.staff.model.StaffInfo;

import java.util.Map;

/**
 * 描述:添加职员
 */
public class AddStaffController {

    private AddStaffCallback callback;

    public AddStaffController(AddStaffCallback callback) {
        this.callback = callback;
    }

    /**
     * 添加员工信息
     *
     * @param username  账号
     * @param staffname 员工名称
     * @param mobile    手机号码
     * @param remark    备注(可选)
     * @param position  职位
     */
    public void addStaff(String username, String staffname, String mobile, String remark,
                         String position) {
        new RequestManager().requestAddStaff(username, staffname, mobile, remark,
                position, new EBCallback() {
            @Override
            public void onEBResponse(String s) {
                // "".equals(s) is tested first and returns false for null, so the null check after
                // it is reached without a NullPointerException; both cases produce the same
                // failure message.
                if ("".equals(s) || s == null) {
                    callback.onFailed("信息获取失败");
                } else {
                    Map<String, Object> mapData = new ParseManager().parseStaffInfo(s);
                    // A missing key yields null, and an entry of another type throws
                    // ClassCastException here. A reply whose status reports a refusal still
                    // arrives through onSuccessed, so the callback must check status itself.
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



    public interface AddStaffCallback {
        void onSuccessed(String status,String message,StaffInfo staffInfo,Staff staff);

        void onFailed(String error);
    }
}
