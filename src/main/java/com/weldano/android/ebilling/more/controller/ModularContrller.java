/*
 * Fetches which optional modules are enabled from the SET_MODULES endpoint, sending no query
 * parameters, and reports the result through the supplied callback. The context must be a
 * BaseActivity, because the response handlers cast it to show a toast and to close the progress
 * dialog. A status of "1" passes the productGroup, customerGroup and staff booleans from the
 * nested module object to onModularLoaded.
 */
package com.weldano.android.ebilling.more.controller;

import android.content.Context;

import com.weldano.android.ebilling.AppConfig;
import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.http.manager.EBCallback;
import com.weldano.android.ebilling.http.manager.MyOkHttpClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  模块管理
 */
public class ModularContrller {

    private ModularCallBack mCallback;
    private Context mcontext;
    int mrefundStatus;
    public ModularContrller(Context context,ModularCallBack callBack) {
        this.mCallback =callBack;
        this.mcontext=context;
    }

    public void requestModular() {
        Map<String, String> params = new HashMap<>();
        MyOkHttpClient myOkHttpClient=new MyOkHttpClient();
        myOkHttpClient.doGet(AppConfig.SET_MODULES,params,new EBCallback(){

            @Override
            public void onEBResponse(String response) {
                try {
                    //在这里解析JSON
                    JSONObject myJsonObject = new JSONObject(response);
                    String status=myJsonObject.getString("status");
                    // Any status other than "1" shows a retry toast and does not notify the
                    // callback. The progress dialog is dismissed after either branch.
                    if("1".equals(status)){
                        JSONObject module=myJsonObject.getJSONObject("module");
                        boolean productGroup=module.getBoolean("productGroup");
                        boolean customerGroup=module.getBoolean("customerGroup");
                        boolean staff=module.getBoolean("staff");
                        mCallback.onModularLoaded(productGroup, customerGroup, staff);
                    }else{//模块动态加载失败
                        ((BaseActivity) mcontext).showShortToast("加载失败，请稍侯重试", true);
                    }
                    ((BaseActivity) mcontext).dismissProgressDia();
                }  catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // On a transport error the dialog is closed first. The failure report and the toast
            // happen only when a callback was given.
            @Override
            public void onEBError(String errorMsg) {
                ((BaseActivity) mcontext).dismissProgressDia();
                //加载失败
                if (mCallback != null) {
                    mCallback.onLoadedFail("请求失败");
                    ((BaseActivity) mcontext).showShortToast("加载失败，请稍侯重试", true);
                }

            }
        });


    }

}
