/*
 * Posts a return order's id to the refund-finish endpoint and tells an OrderReturnComfirmCallBack
 * when the server accepts it. The context must be a BaseActivity, because both the response and
 * the error paths cast it to show a toast and dismiss the progress dialog.
 */
package com.weldano.android.ebilling.returngoods.controller;

import android.content.Context;

import com.weldano.android.ebilling.AppConfig;
import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.http.manager.EBCallback;
import com.weldano.android.ebilling.http.manager.MyOkHttpClient;
import com.weldano.android.ebilling.order.modle.Order;
import com.weldano.android.ebilling.utils.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderReturnComfirmController {
	int tag;
	
	int mrefundStatus ;	//退单状态
	private Context mcontext;
	private List<Order> list = new ArrayList<Order>();
	
	private OrderReturnComfirmCallBack mCallback;
	public OrderReturnComfirmController(Context context, OrderReturnComfirmCallBack callback) {
		mCallback=callback;
		this.mcontext = context;
	}

	
	/**
	 * The result is delivered only through the EBCallback below, never as a return value; id is
	 * the only form parameter.
	 */
	public   void requestOrderComfirm(final String id ){
		Map<String,String> params=new HashMap<String,String>();

		params.put("id", id);

		MyOkHttpClient okHttpClient = new MyOkHttpClient();
		okHttpClient.doPost(AppConfig.REFUNDFINISH, params, new EBCallback() {
			@Override
			public void onEBResponse(String response) {
				JSONObject myJsonObject;
				try {
					myJsonObject = new JSONObject(response);
					String status=myJsonObject.getString("status");
					// Any status other than "1" shows a retry toast instead of calling back; the
					// dialog is dismissed in both cases.
					if ("1".equals(status)) {
						mCallback.onOrderComfirmLoaded();
					}else{
						((BaseActivity) mcontext).showShortToast("加载失败，请稍侯重试", true);
					}
					((BaseActivity)mcontext).dismissProgressDia();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onEBError(String errorMsg) {
				// Transport errors never reach mCallback; the user sees only the toast.
				DebugLog.e("请求商品列表shibai" + errorMsg);
				((BaseActivity)mcontext).dismissProgressDia();
				((BaseActivity) mcontext).showShortToast("加载失败，请稍侯重试", true);
			}
		});
	}
}
