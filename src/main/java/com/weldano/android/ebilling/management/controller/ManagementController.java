/*
 * Fetches the management profile through RequestManager.requestProfile and passes the parsed
 * result to the ManagementCallback given at construction. A non-empty response goes through
 * ParseManager.parseProfile into a map, and the map's entries are cast to the callback's
 * arguments. An empty or null response, or a transport error, goes to onFailed instead.
 */
package com.weldano.android.ebilling.management.controller;

import com.weldano.android.ebilling.http.manager.EBCallback;
import com.weldano.android.ebilling.http.request.ParseManager;
import com.weldano.android.ebilling.http.request.RequestManager;
import com.weldano.android.ebilling.management.model.DayString;
import com.weldano.android.ebilling.management.model.Days;
import com.weldano.android.ebilling.management.model.SaleHistory;

import java.util.List;
import java.util.Map;

public class ManagementController {
    private ManagementCallback callback;

    public ManagementController(ManagementCallback callback) {
        this.callback = callback;
    }

    public void getProfile() {
        new RequestManager().requestProfile(new EBCallback() {
            @Override
            public void onEBResponse(String response) {
                // Null and empty bodies both count as failure and get a fixed message.
                if (!"".equals(response) && response != null) {
                    Map<String, Object> parseProfile = new ParseManager().parseProfile(response);
                    // The keys Days7, Days30, DayString7, DayString30 and SaleHistory fill the
                    // callback's arguments in that order; a missing key arrives as null.
                    callback.onSuccessed((String) parseProfile.get("status"),
                            (String) parseProfile.get("statusMsg"),
                            (List<Days>) parseProfile.get("Days7"),
                            (List<Days>) parseProfile.get("Days30"),
                            (List<DayString>) parseProfile.get("DayString7"),
                            (List<DayString>) parseProfile.get("DayString30"),
                            (List<SaleHistory>) parseProfile.get("SaleHistory")
                    );
                } else {
                    callback.onFailed("信息获取失败");
                }
            }

            @Override
            public void onEBError(String errorMsg) {
                callback.onFailed(errorMsg);
            }
        });
    }

    /**
     * Receives either the parsed profile lists with their status or an error message.
     */
    public interface ManagementCallback {
        void onSuccessed(String status,
                         String statusMsg,
                         List<Days> days7, List<Days> days30,
                         List<DayString> dayString7, List<DayString> dayString30,
                         List<SaleHistory> saleHistory);

        void onFailed(String errorMsg);
    }
}
