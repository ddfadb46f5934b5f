/*
 * Runs two kinds of management search through RequestManager and reports both on one
 * ManagementSearchCallback. The two-argument onSearch asks for a start-to-end summary and answers
 * on onSearchSuccessed with one Days and one DayString. The four-argument onSearch asks for a
 * paged detail list of the given type and answers on onSuccessed with three lists and a product
 * flag. Both send an empty or null response, and any transport error, to onSearchFailed.
 */
package com.weldano.android.ebilling.management.controller;

import com.weldano.android.ebilling.http.manager.EBCallback;
import com.weldano.android.ebilling.http.request.ParseManager;
import com.weldano.android.ebilling.http.request.RequestManager;
import com.weldano.android.ebilling.management.model.DayString;
import com.weldano.android.ebilling.management.model.Days;
import com.weldano.android.ebilling.management.model.SearchDate;
import com.weldano.android.ebilling.management.model.SearchGoods;
import com.weldano.android.ebilling.management.model.SearchSalesman;

import java.util.List;
import java.util.Map;

public class ManagementSearchController {
    private ManagementSearchCallback callback;

    public ManagementSearchController(ManagementSearchCallback callback) {
        this.callback = callback;
    }

    /**
     * 搜索
     */
    public void onSearch(String start, String end) {
        // Summary search over start and end only, with no type or page.
        new RequestManager().requestSearch(start, end, new EBCallback() {
            @Override
            public void onEBResponse(String response) {
                if (!"".equals(response) && response != null) {
                    Map<String, Object> parseSearchProfile = new ParseManager().parseSearchProfile(response);
                    callback.onSearchSuccessed((String) parseSearchProfile.get("status"),
                            (String) parseSearchProfile.get("statusMsg"),
                            (Days) parseSearchProfile.get("Days"),
                            (DayString) parseSearchProfile.get("DayString"));
                } else {
                    callback.onSearchFailed("信息获取失败");
                }
            }

            @Override
            public void onEBError(String errorMsg) {
                callback.onSearchFailed(errorMsg);
            }
        });
    }

    /**
     * 搜索销售员商品
     *  @param start 开始时间
     * @param end   结束时间
     * @param type  查询类型
     * @param currentPage 分页
     */
    public void onSearch(String start, String end, final String type, int currentPage) {
        // type is final because the anonymous callback reads it after this method returns, both to
        // parse and to echo it back.
        new RequestManager().requestSearch(start, end, type, currentPage, new EBCallback() {
            @Override
            public void onEBResponse(String response) {
                if (!"".equals(response) && response != null) {
                    // type is passed to the parser, so parsing can differ by type.
                    Map<String, Object> parseSearchProfile = new ParseManager().parseSearchProfile(response, type);
                    // product is unboxed to a primitive, so the map must hold it; the list entries
                    // may be null.
                    callback.onSuccessed((String) parseSearchProfile.get("status"),
                            (String) parseSearchProfile.get("statusMsg"),
                            type,
                            (List<SearchDate>) parseSearchProfile.get("SearchDate"),
                            (List<SearchGoods>) parseSearchProfile.get("SearchGoods"),
                            (List<SearchSalesman>) parseSearchProfile.get("SearchSalesman"),
                            (boolean) parseSearchProfile.get("product")
                    );
                } else {
                    callback.onSearchFailed("信息获取失败");
                }
            }

            @Override
            public void onEBError(String errorMsg) {
                callback.onSearchFailed(errorMsg);
            }
        });
    }

    /**
     * Both searches share onSearchFailed, so a failure does not say which search it came from.
     */
    public interface ManagementSearchCallback {
        //搜索
        void onSearchSuccessed(String status,
                               String statusMsg,
                               Days days,
                               DayString dayString);

        void onSearchFailed(String errorMsg);

        //详情{日、商品、销售员}
        void onSuccessed(String status,
                         String statusMsg,
                         String type,
                         List<SearchDate> searchDate,
                         List<SearchGoods> searchGoods,
                         List<SearchSalesman> searchSalesman,
                         boolean product);
    }
}
