/*
 * Requests one page of sales history for a query time and passes the parsed years to a
 * SalesHistoryCallback. The page number arrives already turned into a string. A non-empty response
 * is parsed by ParseManager.parseSaleHistory, and its status, statusMsg, minYear, querytime and
 * SaleHistory entries become the callback's arguments. An empty or null response, or a transport
 * error, goes to onSearchFailed.
 */
package com.weldano.android.ebilling.management.controller;

import com.weldano.android.ebilling.http.manager.EBCallback;
import com.weldano.android.ebilling.http.request.ParseManager;
import com.weldano.android.ebilling.http.request.RequestManager;
import com.weldano.android.ebilling.management.model.SaleHistoryYear;
import com.weldano.android.ebilling.utils.DebugLog;

import java.util.List;
import java.util.Map;

public class SalesHistoryController {
    private SalesHistoryCallback callback;

    public SalesHistoryController(SalesHistoryCallback callback) {
        this.callback = callback;
    }
    /**
     * 销售历史
     * @param currentPage
     * @param querytime
     */
    public void onHistory(String currentPage,String querytime) {
        new RequestManager().requestSaleHistory(currentPage,querytime, new EBCallback() {
            @Override
            public void onEBResponse(String response) {
                // Every raw response is logged before it is checked.
                DebugLog.e("1.6期返回数据--" + response);
                if (!"".equals(response) && response != null) {
                    Map<String, Object> parseSearchProfile = new ParseManager().parseSaleHistory(response);
                    // The map key querytime fills the callback's querytime argument. SaleHistory
                    // is cast to a list of SaleHistoryYear, each holding its month rows.
                    callback.onSuccessed((String) parseSearchProfile.get("status"),
                            (String) parseSearchProfile.get("statusMsg"),(String) parseSearchProfile.get("minYear"),(String) parseSearchProfile.get("querytime"),
                            (List<SaleHistoryYear>) parseSearchProfile.get("SaleHistory"));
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
     * onSuccessed gets every parsed response, including a status other than "1"; the receiver
     * decides what the status means.
     */
    public interface SalesHistoryCallback {
        void onSuccessed(String status,
                         String statusMsg,
                         String minYear,
                         String querytime,
                         List<SaleHistoryYear> saleHistories);

        void onSearchFailed(String errorMsg);
    }
}
