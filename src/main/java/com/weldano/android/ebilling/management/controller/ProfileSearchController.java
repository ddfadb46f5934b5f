/*
 * Requests a profile search by an integer index through RequestManager.requestSearchProfile and
 * passes the parsed summary to the ProfileSearchCallback given at construction. A non-empty
 * response goes through the same ParseManager.parseSearchProfile as the summary search in
 * ManagementSearchController and arrives as one Days and one DayString. Empty or null responses
 * and transport errors go to onSearchFailed.
 */
package com.weldano.android.ebilling.management.controller;

import com.weldano.android.ebilling.http.manager.EBCallback;
import com.weldano.android.ebilling.http.request.ParseManager;
import com.weldano.android.ebilling.http.request.RequestManager;
import com.weldano.android.ebilling.management.model.DayString;
import com.weldano.android.ebilling.management.model.Days;

import java.util.Map;

public class ProfileSearchController {
    private ProfileSearchCallback callback;

    public ProfileSearchController(ProfileSearchCallback callback) {
        this.callback = callback;
    }

    /**
     * 搜索
     */
    public void onSearchProfile(final int index) {
        new RequestManager().requestSearchProfile(index, new EBCallback() {
            @Override
            public void onEBResponse(String response) {
                // A null or empty body is a failure with a fixed message.
                if (!"".equals(response) && response != null) {
                    Map<String, Object> parseSearchProfile = new ParseManager().parseSearchProfile(response);
                    // status and statusMsg are cast to String; the Days and DayString keys may be
                    // absent and then arrive as null.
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

    public interface ProfileSearchCallback {
        void onSearchSuccessed(String status,
                               String statusMsg,
                               Days days,
                               DayString dayString);

        void onSearchFailed(String errorMsg);
    }
}
