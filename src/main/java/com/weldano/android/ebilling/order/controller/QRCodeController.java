/*
 * Posts an order id to two endpoints and passes the url field of a successful reply to
 * QRCodeCallBack. The stored context is cast to BaseActivity to show and dismiss the progress
 * dialog and to show toasts, so it must be a BaseActivity.
 */
package com.weldano.android.ebilling.order.controller;

import android.content.Context;

import com.weldano.android.ebilling.AppConfig;
import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.http.manager.EBCallback;
import com.weldano.android.ebilling.http.manager.MyOkHttpClient;
import com.weldano.android.ebilling.utils.DebugLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QRCodeController {

	private Context mcontext;
	private QRCodeCallBack mCallback;

	public QRCodeController(Context context, QRCodeCallBack callback) {
		this.mCallback = callback;
		this.mcontext = context;
	}

	/**
	 * Shows the progress dialog before posting and sends the id as oid; on a non-"1" status it
	 * shows a retry toast instead of calling back.
	 */
	public void onRequestQRCode(String id) {
		((BaseActivity) mcontext).showProgressDia();
		Map<String, String> param = new HashMap<String, String>();
		param.put("oid", id);
		String url = AppConfig.ORDER_PROOF;
		MyOkHttpClient client = new MyOkHttpClient();
		client.doPost(url, param, new EBCallback() {
			@Override
			public void onEBResponse(String response) {
				try {
					JSONObject myJsonObject = new JSONObject(response);
					String status = myJsonObject.getString("status");
					if ("1".equals(status)) {
						mCallback.onQRCodeUrl(myJsonObject.getString("url"));
					} else {
						((BaseActivity) mcontext).showShortToast("加载失败，请稍侯重试",
								true);
					}
					((BaseActivity) mcontext).dismissProgressDia();
				} catch (JSONException e) {
					// On a parse error only the trace is printed, and the dialog dismissal after
					// the branch is skipped.
					e.printStackTrace();
				}
			}

			@Override
			public void onEBError(String errorMsg) {
				// Network failures only close the dialog; the callback is not told.
				DebugLog.e("请求商品列表shibai" + errorMsg);
				((BaseActivity) mcontext).dismissProgressDia();
			}
		});
	}

	/**
	 * Does not show the dialog itself but dismisses it, and sends the id under the key id. On
	 * status "1" it expects a url field for onQRCodeUrl; any other status gives no callback or
	 * toast.
	 */
	public void requestOrderComfirm(String detail_id) {
		String url = AppConfig.ORDERCONFIRM;
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", detail_id);
		MyOkHttpClient client = new MyOkHttpClient();
		client.doPost(url, params, new EBCallback() {

			@Override
			public void onEBResponse(String response) {
				JSONObject myJsonObject = null;
				try {
					myJsonObject = new JSONObject(response);
					String status = myJsonObject.getString("status");
					if ("1".equals(status)) {
						mCallback.onQRCodeUrl(myJsonObject.getString("url"));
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
			}
		});
	}

}
