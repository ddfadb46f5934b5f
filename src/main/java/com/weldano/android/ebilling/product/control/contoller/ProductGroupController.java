/*
 * Fetches product groups with a GET to AppConfig.URL plus "mobile/productgroup/find" and hands the
 * parsed list to a ProductGroupCallBack. The Context must be a BaseActivity, because every failure
 * path calls its dismissProgressDia before reporting "请求失败". On status "1", the "aaData" array is
 * mapped into ProductGroup beans through JsonBeans with a Gson TypeToken. Any other status and any
 * JSON parse error are reported as failures.
 */
package com.weldano.android.ebilling.product.control.contoller;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.weldano.android.ebilling.AppConfig;
import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.http.manager.EBCallback;
import com.weldano.android.ebilling.http.manager.MyOkHttpClient;
import com.weldano.android.ebilling.product.control.modle.ProductGroup;
import com.weldano.android.ebilling.utils.DebugLog;
import com.weldano.android.ebilling.utils.JsonBeans;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品组Controller
 */
public class ProductGroupController {
	private ProductGroupCallBack mCallback;
	private Context mcontext;

	/**
	 * 创建构造方法
	 * 
	 * @param callback
	 */
	public ProductGroupController(Context context, ProductGroupCallBack callback) {
		this.mCallback = callback;
		mcontext = context;
	}

	/**
	 * Failure reports are skipped when no callback was given, but the progress dialog is still
	 * dismissed.
	 */
	private void notifyLoadFail() {
		((BaseActivity) mcontext).dismissProgressDia();
		if (mCallback != null) {
			mCallback.onLoadedFail("请求失败");
		}
	}

	/**
	 * 请求商品组列表
	 */
	public void requestGroupInfor() {
		// 请求商品组
		MyOkHttpClient httpClient = new MyOkHttpClient();
		httpClient.doGet(AppConfig.URL + "mobile/productgroup/find", new EBCallback() {

			@Override
			public void onEBResponse(String response) {
				try {
					JSONObject myJsonObject = new JSONObject(response);
					String status = myJsonObject.getString("status");
					// Status "1" reaches the success callback; other statuses and parse errors
					// report a failure.
					if ("1".equals(status)) {
						DebugLog.e("请求商品组");
						// The array is turned back into text so JsonBeans can map it into
						// ProductGroup objects by type.
						String arraylist = myJsonObject.getJSONArray("aaData")
								.toString();
						List<ProductGroup> beans = JsonBeans.getJsonList(
								arraylist, new TypeToken<List<ProductGroup>>() {
								});
						mCallback.onGroupInforLoaded(beans);
					} else {
						notifyLoadFail();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					notifyLoadFail();
				}
			}

			@Override
			public void onEBError(String errorMsg) {
				// Same steps as notifyLoadFail, with the error text logged first.
				DebugLog.e("请求商品组shibai" + errorMsg);
				((BaseActivity) mcontext).dismissProgressDia();
				if (mCallback != null) {
					mCallback.onLoadedFail("请求失败");
				}
			}
		});
	}
}
