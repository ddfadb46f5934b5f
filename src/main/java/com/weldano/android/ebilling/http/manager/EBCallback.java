/*
 * Turns each HTTP reply into text, checks the JSON "status" field for session and account codes,
 * and passes other replies to subclass hooks. The transport calls parseNetworkResponse first, then
 * onResponse with the text. onResponse either shows a notice on the current activity or forwards
 * the full text to onEBResponse. JSON parse failures and transport errors both end in onEBError
 * with the exception message.
 */
package com.weldano.android.ebilling.http.manager;

import com.weldano.android.ebilling.MyApplication;
import com.weldano.android.ebilling.okhttp.callback.Callback;
import com.weldano.android.ebilling.role.AccessManager;
import com.weldano.android.ebilling.utils.DebugLog;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class EBCallback extends Callback<String> {

    public abstract void onEBResponse(String response);

    public abstract void onEBError(String msg);

    /**
     * Default does nothing; subclasses may override it.
     */
    public void onReLogin() {

    }

    @Override
    public String parseNetworkResponse(Response response) throws Exception {
        // Reads the whole body into one string; an OkHttp body can be consumed only once.
        return response.body().string();
    }

    @Override
    public void onResponse(String response) {
        DebugLog.e(response);
        // A null body calls neither onEBResponse nor onEBError.
        if (response != null) {
            try {
                JSONObject json = new JSONObject(response);
                // optString gives "" when the key is absent and turns a numeric value into text,
                // so 700 and "700" both match below.
                String status = json.optString("status");
                DebugLog.e("-----status-----" + status);
                if ("700".equals(status)) {
                    // For status 700 the login screen opens only when isTaste is false; otherwise
                    // only a notice is shown and no hook runs.
                    if (!AccessManager.getInstance().getmUser().isTaste()) {
                        MyApplication.getInstance().goToLogin();
                    } else {
                        MyApplication.getInstance().getmCurrentActivity().showOutToase("登录失效\n请重新登录");
                    }
                } else if ("10031".equals(status)) {
                    MyApplication.getInstance().getmCurrentActivity().showOutdateDialog("您所登录的账号已超出服务期限\n请联系客服续费后使用");
                } else if ("10032".equals(status)) {
                    MyApplication.getInstance().getmCurrentActivity().showOutToase("您所登录的账号已在其它设备登录\n请重新输入信息登录");
                } else if ("10033".equals(status)) {
                    MyApplication.getInstance().getmCurrentActivity().showOutToase("您所登录的账号已被删除\n请重新输入信息登录");
                } else if ("24444".equals(status)) {
                    MyApplication.getInstance().getmCurrentActivity().showOutToase("权限变更\n请重新登录");
                } else if ("24445".equals(status)) {
                    MyApplication.getInstance().getmCurrentActivity().showOutToase("权限变更\n请重新登录");
                } else if ("24450".equals(status)) {
                    MyApplication.getInstance().getmCurrentActivity().showChangeDialog("当前版本功能发生变更\n请重新登录后使用");
                } else {
                    onEBResponse(response);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                onEBError(e.getMessage());
            }
        }
    }

    @Override
    public void onError(Call call, Exception e) {
        // The message may be null; it is logged and passed on unchanged.
        DebugLog.e(e.getMessage());
        onEBError(e.getMessage());
    }

}
