/*
 * Loads and saves permission data for a staff uid, reporting every outcome through one
 * JurisdictionCallback. The one-argument getJurisdiction returns a single flat list, and the
 * two-argument overload returns two lists from a different parser. saveJurisdiction returns only
 * status and message. Every failure, whether an empty body or a transport error, goes to
 * onSearchFailed, including failures of the save request.
 */
package com.weldano.android.ebilling.staff.controller;

import com.weldano.android.ebilling.http.manager.EBCallback;
import com.weldano.android.ebilling.http.request.ParseManager;
import com.weldano.android.ebilling.http.request.RequestManager;
import com.weldano.android.ebilling.staff.model.EBPermissions;
import com.weldano.android.ebilling.staff.model.Jurisdictions;

import java.util.List;
import java.util.Map;

/**
 * 描述:权限设置相关
 */
public class JurisdictionController {

    private JurisdictionCallback callback;

    public JurisdictionController(JurisdictionCallback callback) {
        this.callback = callback;
    }

    /**
     * 获取权限菜单列表
     *
     */
    public void getJurisdiction(String uid) {
        // The response is parsed by parsePermission, and its "EBPermissions" entry is delivered as
        // one list through the three-argument onSuccessed.
        new RequestManager().requestPermissionFind(uid, new EBCallback() {
            @Override
            public void onEBResponse(String s) {
                if ("".equals(s) || s == null) {
                    callback.onSearchFailed("信息获取失败");
                } else {
                    Map<String, Object> mapData = new ParseManager().parsePermission(s);
                    callback.onSuccessed((String) mapData.get("status"), (String) mapData.get
                            ("statusMsg"), (List<EBPermissions>) mapData.get("EBPermissions"));
                }
            }

            @Override
            public void onEBError(String error) {
                callback.onSearchFailed(error);
            }
        });
    }


    /**
     * 获取权限菜单列表(安卓,区分父子级菜单)
     *
     */
    public void getJurisdiction(String uid, String param) {
        // This overload forwards param with the uid and parses the reply with
        // parsePermissionAndroid. Its "perOne" and "perTwo" entries become the two lists of the
        // four-argument onSuccessed.
        new RequestManager().requestPermissionFind(uid, param, new EBCallback() {
            @Override
            public void onEBResponse(String s) {
                if ("".equals(s) || s == null) {
                    callback.onSearchFailed("信息获取失败");
                } else {
                    Map<String, Object> mapData = new ParseManager().parsePermissionAndroid(s);
                    callback.onSuccessed((String) mapData.get("status"), (String) mapData.get
                            ("statusMsg"),(List<Jurisdictions>) mapData.get("perOne"),
                            (List<Jurisdictions>) mapData.get("perTwo"));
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
        // pids is passed to the request unchanged, so any format it must have is set by the
        // receiving side. An empty reply or error is reported through onSearchFailed, the same
        // method used by the lookups.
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
     * Every implementer must provide both onSuccessed overloads even if it only issues one kind of
     * request. onSearchFailed receives failures from all three requests, so it cannot tell them
     * apart.
     */
    public interface JurisdictionCallback {
        void onSuccessed(String status,String message, List<EBPermissions> permissions);

        void onSuccessed(String status,String message, List<Jurisdictions> permissions1,List<Jurisdictions> permissions2);

        void onSaveSuccessed(String status,String message);

        void onSearchFailed(String error);
    }
}
