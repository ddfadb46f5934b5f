/*
 * Fetches the shop's management details with no arguments and hands them to a
 * ShopManagenmentCallback, unpacked into thirteen separate values. onShopManagement starts the
 * request. The anonymous EBCallback either parses the response text with ParseManager and spreads
 * the resulting map over onSuccessed, or reports a failure description through onFailed.
 */
package com.weldano.android.ebilling.shop.controller;

import com.weldano.android.ebilling.http.manager.EBCallback;
import com.weldano.android.ebilling.http.request.ParseManager;
import com.weldano.android.ebilling.http.request.RequestManager;

import java.util.Map;

public class ShopManagementController {
    private ShopManagenmentCallback shopManagementCallback;

    public ShopManagementController(ShopManagenmentCallback shopManagementCallback) {
        this.shopManagementCallback = shopManagementCallback;
    }

    public interface ShopManagenmentCallback {
        void onSuccessed(String status, String statusDes, Boolean general, Boolean product, String name, String logo,
                String address, String owner, String tel, String id, String inventoryWarning, String announcements,
                String intruduction);

        void onFailed(String statusDes);
    }

    public void onShopManagement() {
        new RequestManager().shopManagement(new EBCallback() {

            @Override
            public void onEBResponse(String responseStr) {
                // Null and empty responses both take the failure branch; "".equals(null) is false,
                // so null is caught by the second test.
                if (!"".equals(responseStr) && responseStr != null) {
                    ParseManager parseManager = new ParseManager();
                    Map<String, Object> shopManagementMap = parseManager.parseShopManagement(responseStr);
                    // Arguments follow the interface's parameter order. Two values are cast to
                    // Boolean and the rest to String, and each cast assumes the parser stored that
                    // type under the key, otherwise a ClassCastException is thrown. Keys missing
                    // from the map arrive as null.
                    shopManagementCallback.onSuccessed((String) shopManagementMap.get("status"),
                            (String) shopManagementMap.get("statusDes"),
                            (Boolean) shopManagementMap.get("general"), (Boolean) shopManagementMap.get("product"),
                            (String) shopManagementMap.get("name"), (String) shopManagementMap.get("logo"),
                            (String) shopManagementMap.get("address"), (String) shopManagementMap.get("owner"),
                            (String) shopManagementMap.get("tel"), (String) shopManagementMap.get("id"),
                            (String) shopManagementMap.get("inventoryWarning"),
                            (String) shopManagementMap.get("announcements"),
                            (String) shopManagementMap.get("introduction"));
                } else {
                    shopManagementCallback.onFailed("店铺信息获取失败");
                }
            }

            @Override
            public void onEBError(String statusDes) {
                // Error text from RequestManager is passed through as is.
                shopManagementCallback.onFailed(statusDes);
            }
        });
    }
}
