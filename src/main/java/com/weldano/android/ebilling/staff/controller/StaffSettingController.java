/*
 * Looks up a staff member's permissions together with a maxPid value, and saves a permission
 * selection, reporting to one StaffSettingCallback. The lookup is parsed by parsePermissionNew
 * into two lists delivered together through onSuccessed. The save sends the same request as
 * JurisdictionController.saveJurisdiction. Empty bodies and transport errors from both go to
 * onSearchFailed.
 */
package com.weldano.android.ebilling.staff.controller;

import com.weldano.android.ebilling.http.manager.EBCallback;
import com.weldano.android.ebilling.http.request.ParseManager;
import com.weldano.android.ebilling.http.request.RequestManager;
import com.weldano.android.ebilling.staff.model.EBJurisdictions;
import com.weldano.android.ebilling.staff.model.StaffPerModel;

import java.util.List;
import java.util.Map;

/**
 * 描述:权限设置相关
 */
public class StaffSettingController {

    private StaffSettingCallback callback;

    public StaffSettingController(StaffSettingCallback callback) {
        this.callback = callback;
    }

    /**
     * 获取权限菜单列表
     *
     */
    public void getJurisdiction(String uid,String maxPid) {
        // uid and maxPid are forwarded as given. The "EBJurisdictions" and "StaffPerModel" entries
        // are cast unchecked to lists and are null if missing.
        new RequestManager().requestPermissionLook(uid,maxPid, new EBCallback() {
            @Override
            public void onEBResponse(String s) {
                if ("".equals(s) || s == null) {
                    callback.onSearchFailed("信息获取失败");
                } else {
                    Map<String, Object> mapData = new ParseManager().parsePermissionNew(s);
                    callback.onSuccessed((String) mapData.get("status"), (String) mapData.get
                            ("statusMsg"), (List<EBJurisdictions>) mapData.get("EBJurisdictions"),
                            (List<StaffPerModel>) mapData.get("StaffPerModel"));
                }
            }

            @Override
            public void onEBError(String error) {
                callback.onSearchFailed(error);
            }
        });
    }


    /**
     * 保存权限
     *
     * @param pids
     * @param uid
     */
    public void saveJurisdiction(String pids, String uid) {
        // Uses requestPermissionSave exactly like JurisdictionController, so either controller can
        // save; only the callback type differs.
        new RequestManager().requestPermissionSave(pids, uid, new EBCallback() {
            @Override
            public void onEBResponse(String s) {
                if ("".equals(s) || s == null) {
                    callback.onSearchFailed("信息获取失败");
                } else {
                    Map<String, Object> mapData = new ParseManager().parseData(s);
                    callback.onSaveSuccessed((String) mapData.get("status"), (String) mapData.get
                            ("statusMsg"));
                }
            }

            @Override
            public void onEBError(String error) {
                callback.onSearchFailed(error);
            }
        });
    }


    /**
     * onSearchFailed also receives save failures, so an implementer cannot tell a failed save from
     * a failed lookup by the method alone.
     */
    public interface StaffSettingCallback {
        void onSuccessed(String status,String message, List<EBJurisdictions> ebJurisdictions,List<StaffPerModel> staffPerModels);

        void onSaveSuccessed(String status,String message);

        void onSearchFailed(String error);
    }
}
