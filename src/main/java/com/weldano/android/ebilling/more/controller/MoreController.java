/*
 * Loads a content string by id from the MORECONTENT endpoint, sends the id as the only query
 * parameter, and hands the result to the callback. The context must be a BaseActivity, because the
 * response handlers cast it to show a toast and to dismiss the progress dialog. Only status "1"
 * reaches onMoreLoaded, with the content field.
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
 * 按id加载内容
 */
public class MoreController {

    private MoreCallBack mCallback;
    private Context mcontext;
    int mrefundStatus;
    public MoreController(Context context,MoreCallBack callBack) {
        this.mCallback =callBack;
        this.mcontext=context;
    }

    public void requestMore(String id) {
        Map<String, String> params = new HashMap<>();
        params.put("id",id);
        MyOkHttpClient myOkHttpClient=new MyOkHttpClient();
        myOkHttpClient.doGet(AppConfig.MORECONTENT,params,new EBCallback(){

            @Override
            public void onEBResponse(String response) {
                try {
                    //在这里解析JSON
                    JSONObject myJsonObject = new JSONObject(response);
                    String status=myJsonObject.getString("status");
                    // Other statuses show a retry toast without calling the callback. The progress
                    // dialog is closed after either branch.
                    if("1".equals(status)){
                        String content=myJsonObject.getString("content");
                        mCallback.onMoreLoaded(content);
                    }else{//加载失败
                        ((BaseActivity) mcontext).showShortToast("加载失败，请稍侯重试", true);
                    }
                    ((BaseActivity) mcontext).dismissProgressDia();
                }  catch (JSONException e) {
                    // A parse failure only prints the stack trace, and no callback method is
                    // called.
                    e.printStackTrace();
                }

            }

            // Transport errors close the dialog, then report to the callback and show a toast only
            // if a callback exists.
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
