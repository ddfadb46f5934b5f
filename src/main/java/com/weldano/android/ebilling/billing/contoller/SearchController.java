/*
 * Searches customers by keyword, page, page size and group, and reports the results to a
 * SearchCallBack. The reply's status and its boolean "group" field are both read first. Status "1"
 * parses aaData into Customer objects, and any other status sends an empty list. The reply paths
 * never touch the progress dialog; only onEBError dismisses it.
 */
package com.weldano.android.ebilling.billing.contoller;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.weldano.android.ebilling.AppConfig;
import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.customer.modle.Customer;
import com.weldano.android.ebilling.http.manager.EBCallback;
import com.weldano.android.ebilling.http.manager.MyOkHttpClient;
import com.weldano.android.ebilling.utils.DebugLog;
import com.weldano.android.ebilling.utils.JsonBeans;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchController {
	private SearchCallBack mCallback;

	private Context mcontext;

	public SearchController(Context mContext, SearchCallBack callback) {
		mCallback = callback;
		mcontext = mContext;
	}

	public void requestCoustomerList(String currentPage,String keyword,String limit,String groupId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("keyword", keyword);
		params.put("currentPage", currentPage);
		params.put("limit", limit);
		params.put("groupId", groupId);
		MyOkHttpClient myOkHttpClient = new MyOkHttpClient();
		myOkHttpClient.doGet(AppConfig.URL + "mobile/customer/search", params, new EBCallback() {

			@Override
			public void onEBResponse(String response) {

				JSONObject myJsonObject;
				try {
					myJsonObject = new JSONObject(response);

					// 请求成功 处理数据返回
					String status = myJsonObject.getString("status");
					// getBoolean throws when "group" is missing, so even a status "1" reply
					// without it goes to onLoadedFail.
					boolean group =myJsonObject.getBoolean("group");
					if("1".equals(status)){
						String arraylist = myJsonObject.getJSONArray(
								"aaData").toString();
					List<Customer> beans = JsonBeans.getJsonList(arraylist,
							new TypeToken<List<Customer>>() {
							});

					// Customers are passed on as parsed, with no id rewriting, unlike the goods
					// controllers.
					mCallback.onCustomerListLoaded(beans,status,group);
					}else{
						List<Customer> beans =new ArrayList<Customer>();
						mCallback.onCustomerListLoaded(beans,status,group);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					if (mCallback != null) {
						mCallback.onLoadedFail("请求失败");
					}

				}

			}

			@Override
			public void onEBError(String errorMsg) {
				// Logs the transport error, then dismisses the dialog and reports a fixed failure
				// message.
				DebugLog.e("请求商品列表shibai"+errorMsg);
				((BaseActivity) mcontext).dismissProgressDia();
				// 请求失败
				if (mCallback != null) {
					mCallback.onLoadedFail("请求失败");
				}

			}
		});

	}
}
