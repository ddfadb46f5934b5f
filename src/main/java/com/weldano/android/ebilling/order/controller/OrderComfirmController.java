/*
 * Confirms a reorder by POSTing the order id, then reports back. Status "1" sets
 * HomeFragment.isRefresh and calls onOrderComfirmLoaded. Any other status, or a network error,
 * shows a retry toast. The context is cast to BaseActivity for toasts and the progress dialog.
 */
package com.weldano.android.ebilling.order.controller;

import android.content.Context;

import com.weldano.android.ebilling.AppConfig;
import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.http.manager.EBCallback;
import com.weldano.android.ebilling.http.manager.MyOkHttpClient;
import com.weldano.android.ebilling.navigation.view.HomeFragment;
import com.weldano.android.ebilling.order.modle.Order;
import com.weldano.android.ebilling.utils.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderComfirmController {

    private OrderComfirmCallBack mCallback;
    private Context mcontext;
    
    int mrefundStatus;
    int tag;
    private List<Order> list = new ArrayList<>();

    public OrderComfirmController(Context context, OrderComfirmCallBack callback) {
        mCallback = callback;
        mcontext = context;
    }

//    二次下单确认操作
    public void requestOrderComfirm(String id) {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        MyOkHttpClient client = new MyOkHttpClient();
        client.doPost(AppConfig.ORDERCONFIRM, params, new EBCallback() {
            @Override
            public void onEBResponse(String response) {
                try {
                    JSONObject myJsonObject = new JSONObject(response);
                    String status = myJsonObject.getString("status");
                    if ("1".equals(status)) {	
                    	// Set before the callback so the home screen can see an order was
                    	// confirmed.
                    	HomeFragment.isRefresh = true;
                    	mCallback.onOrderComfirmLoaded();
                    }else {
                    	 ((BaseActivity) mcontext).showShortToast("加载失败，请稍侯重试", true);
					}
                    ((BaseActivity) mcontext).dismissProgressDia();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onEBError(String errorMsg) {
                DebugLog.e("请求商品列表shibai" + errorMsg);
                ((BaseActivity) mcontext).dismissProgressDia();
                ((BaseActivity) mcontext).showShortToast("加载失败，请稍侯重试", true);
            }
        });
    }

}
