/*
 * Lists staff a page at a time, deletes a staff member, and checks whether the staff count allows
 * adding another, all reporting to one StaffManagementCallback. Each request maps a parsed reply
 * to its own success method: onSuccessed, onDelStaff or onCheckAdd. Empty replies from all three
 * go to onFailed. Transport errors also go to onFailed, except for the count check, whose errors
 * go to onCheckFailed.
 */
package com.weldano.android.ebilling.staff.controller;

import com.weldano.android.ebilling.http.manager.EBCallback;
import com.weldano.android.ebilling.http.request.ParseManager;
import com.weldano.android.ebilling.http.request.RequestManager;
import com.weldano.android.ebilling.staff.model.Staff;

import java.util.List;
import java.util.Map;

/**
 * 描述:职员管理
 */
public class StaffManagementController {

    private StaffManagementCallback callback;

    public StaffManagementController(StaffManagementCallback callback) {
        this.callback = callback;
    }

    /**
     * 获取员工列表
     *
     * @param currentPage 当前页码
     */
    public void getStaffList(String currentPage) {
        // currentPage is sent as a string with no range check. parseStaffList puts the page's
        // records under "Staff" as a List, which is cast unchecked here.
        new RequestManager().requestStaffList(currentPage, new EBCallback() {
            @Override
            public void onEBResponse(String s) {
                if ("".equals(s) || s == null) {
                    callback.onFailed("信息获取失败");
                } else {
                    Map<String, Object> mapData = new ParseManager().parseStaffList(s);
                    callback.onSuccessed((String) mapData.get("status"), (String) mapData.get
                            ("statusMsg"), (List<Staff>) mapData.get("Staff"));
                }
            }

            @Override
            public void onEBError(String error) {
                callback.onFailed(error);
            }
        });
    }

    /**
     * 删除员工
     *
     * @param uid
     */
    public void onDelStaff(String uid) {
        // Only status and message come back, so the caller must reload the list itself to see the
        // deletion.
        new RequestManager().requestDelStaff(uid, new EBCallback() {
            @Override
            public void onEBResponse(String s) {
                if ("".equals(s) || s == null) {
                    callback.onFailed("信息获取失败");
                } else {
                    Map<String, Object> mapData = new ParseManager().parseData(s);
                    callback.onDelStaff((String) mapData.get("status"), (String) mapData.get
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
     * 获取员工数量是否添加员工
     *
     */
    public void onCheckStaff() {
        // The request takes no parameters. An empty reply is reported through onFailed, but a
        // transport error is reported through onCheckFailed, so a UI must handle both for this
        // check.
        new RequestManager().requestCheckUserNum(new EBCallback() {
            @Override
            public void onEBResponse(String s) {
                if ("".equals(s) || s == null) {
                    callback.onFailed("信息获取失败");
                } else {
                    Map<String, Object> mapData = new ParseManager().parseData(s);
                    callback.onCheckAdd((String) mapData.get("status"),(String) mapData.get
                            ("statusMsg"));
                }
            }

            @Override
            public void onEBError(String error) {
                callback.onCheckFailed(error);
            }
        });
    }


    /**
     * onCheckAdd receives only status and message; whether adding is allowed has to be read from
     * the status value.
     */
    public interface StaffManagementCallback {
        void onSuccessed(String status,String message, List<Staff> listStaffs);

        void onDelStaff(String status,String message);

        void onCheckAdd(String status,String message);

        void onFailed(String error);

        void onCheckFailed(String error);
    }
}
