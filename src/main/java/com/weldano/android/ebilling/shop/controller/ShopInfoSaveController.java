/*
 * Sends two shop-settings updates, one for name, address and phone and one for an inventory
 * warning value, and reports each outcome through its own listener interface. Each public method
 * builds a fresh RequestManager and hands it an anonymous EBCallback. On a response, that callback
 * parses the text with ParseManager into a map, casts its entries to String and forwards them.
 * Each constructor fills only its own callback field, so an instance must be built with the
 * callback type that matches the method it will call.
 */
package com.weldano.android.ebilling.shop.controller;

import com.weldano.android.ebilling.http.manager.EBCallback;
import com.weldano.android.ebilling.http.request.ParseManager;
import com.weldano.android.ebilling.http.request.RequestManager;

import java.util.Map;

public class ShopInfoSaveController {
    private ShopInfoSaveCallback shopInfoSaveCallback;

    public ShopInfoSaveController(ShopInfoSaveCallback shopInfoSaveCallback) {
        this.shopInfoSaveCallback = shopInfoSaveCallback;
    }

    public interface ShopInfoSaveCallback {
        void onSuccessed(String status, String statusMsg, String statusDes);

        void onFailed(String statusDes);

    }

    public void onShopInfoSave(String shopName, String address, String tell) {
        new RequestManager().shopInfoSave(shopName, address, tell, new EBCallback() {

            @Override
            public void onEBResponse(String responseStr) {
                // A null response fails the second test, since "".equals(null) is false, so both
                // null and empty text go to onFailed with a fixed message instead of being parsed.
                if (!"".equals(responseStr) && responseStr != null) {
                    ParseManager parseManager = new ParseManager();
                    Map<String, Object> shopInfoSaveMap = parseManager.parseShopInfoSave(responseStr);
                    // Values are read by key and cast, and a key absent from the parsed map is
                    // passed on as null.
                    shopInfoSaveCallback.onSuccessed((String) shopInfoSaveMap.get("status"),
                            (String) shopInfoSaveMap.get("statusMsg"), (String) shopInfoSaveMap.get("statusDes"));
                } else {
                    shopInfoSaveCallback.onFailed("店铺信息更新失败");
                }
            }

            @Override
            public void onEBError(String statusDes) {
                // Transport errors forward the description from RequestManager unchanged.
                shopInfoSaveCallback.onFailed(statusDes);
            }
        });
    }

    /**
     * Set only by the second constructor; the first constructor leaves this field null.
     */
    private ShopInfoSavePrewarningCallback shopInfoSavePrewarningCallback;

    public ShopInfoSaveController(ShopInfoSavePrewarningCallback shopInfoSavePrewarningCallback) {
        this.shopInfoSavePrewarningCallback = shopInfoSavePrewarningCallback;
    }

    public interface ShopInfoSavePrewarningCallback {
        void onPrewarningSuccessed(String status);

        void onPrewarningFailed(String statusDes);
    }

    public void onShopInfoSavePrewarning(String inventoryWarning) {
        new RequestManager().shopInfoSavePrewarning(inventoryWarning, new EBCallback() {

            @Override
            public void onEBResponse(String responseStr) {
                if (!"".equals(responseStr) && responseStr != null) {
                    ParseManager parseManager = new ParseManager();
                    Map<String, Object> shopInfoSavePrewarningMap = parseManager
                            .parseShopInfoSavePreWaring(responseStr);
                    // Only status is forwarded; any other entries in the parsed map are not read.
                    shopInfoSavePrewarningCallback.onPrewarningSuccessed((String) shopInfoSavePrewarningMap
                            .get("status"));
                } else {
                    shopInfoSavePrewarningCallback.onPrewarningFailed("店铺信息更新失败");
                }
            }

            @Override
            public void onEBError(String statusDes) {
                shopInfoSavePrewarningCallback.onPrewarningFailed(statusDes);
            }
        });
    }

}
