/*
 * Deletes a custom goods category by id through RequestManager. A non-empty response is parsed
 * with ParseManager and its status is passed to onDeleteSuccessed. A null or empty response, or a
 * transport error, goes to onDeleteFailed, with a fixed message in the first case and the error
 * text in the second. Callers tell real success apart by the status string.
 */
package com.weldano.android.ebilling.customgoods.controller;

import com.weldano.android.ebilling.http.manager.EBCallback;
import com.weldano.android.ebilling.http.request.ParseManager;
import com.weldano.android.ebilling.http.request.RequestManager;

import java.util.Map;

public class DeleteCustomGoodsCategoryController {
    private DeleteCustomGoodsCategoryCallback deleteCustomGoodsCategoryCallback;

    public DeleteCustomGoodsCategoryController(DeleteCustomGoodsCategoryCallback deleteCustomGoodsCategoryCallback) {
        this.deleteCustomGoodsCategoryCallback = deleteCustomGoodsCategoryCallback;
    }
    public void onDeleteCustomGoodsCategory(String id) {
        new RequestManager().deleteCustomGoodsCategory(id, new EBCallback() {
            @Override
            public void onEBResponse(String response) {
                // The check order still handles null, because "".equals(null) is false and so
                // evaluation moves on to the null test.
                if (!"".equals(response) && response != null) {
                    Map<String, Object> map = new ParseManager().deleteCustomGoodsCategory(response);
                    // The status is cast to String, so a value of another type throws a
                    // ClassCastException, and a missing key passes null.
                    deleteCustomGoodsCategoryCallback.onDeleteSuccessed(
                            (String) map.get("status")
                    );
                } else {
                    deleteCustomGoodsCategoryCallback.onDeleteFailed("信息保存失败");
                }
            }

            @Override
            public void onEBError(String error) {
                deleteCustomGoodsCategoryCallback.onDeleteFailed(error);
            }
        });
    }
    /**
     * The method names differ from the other controllers, so a class can implement this callback
     * next to theirs.
     */
    public interface DeleteCustomGoodsCategoryCallback{
        void onDeleteSuccessed(String code);
        void onDeleteFailed(String msg);
    }
}
