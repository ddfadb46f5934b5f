/*
 * Runs an order search with optional customer, phone and date filters and hands the parsed page to
 * OrderResultCallBack. The reply's aaData array maps directly to Order objects, without the time
 * grouping used by the main order list. Key "7" under permissionInfo becomes the power flag.
 */
package com.weldano.android.ebilling.order.controller;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.weldano.android.ebilling.AppConfig;
import com.weldano.android.ebilling.http.manager.EBCallback;
import com.weldano.android.ebilling.http.manager.MyOkHttpClient;
import com.weldano.android.ebilling.order.modle.Order;
import com.weldano.android.ebilling.utils.DebugLog;
import com.weldano.android.ebilling.utils.JsonBeans;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderResultController {

	private Context mcontext;
	private OrderResultCallBack mCallback;
	int tag;
	int mrefundStatus;
	private List<Order> list = new ArrayList<Order>();

	public OrderResultController(Context context, OrderResultCallBack callback) {
		this.mCallback = callback;
		this.mcontext = context;
	}


	public void requestOrderResultList(String customerId, String customer,
									   String phone, String begin, String end, String currentPage, String limit) {

		String url = AppConfig.ORDESEARCH;
		Map<String, String> params = new HashMap<String, String>();
		// Only an empty string omits a filter; limit and currentPage are sent even when empty.
		if (!"".equals(customerId)) {
			params.put("customerId", customerId);
		}
		if (!"".equals(customer)) {
			params.put("customer", customer);
		}
		if (!"".equals(phone)) {
			params.put("phone", phone);
		}
		if (!"".equals(begin)) {
			params.put("begin", begin);
		}
		if (!"".equals(end)) {
			params.put("end", end);
		}
		params.put("limit", limit);
		params.put("currentPage", currentPage);
		DebugLog.e("--customer---" + customerId);
		DebugLog.e("--phone---" + phone);
		DebugLog.e("--begin---" + begin);
		DebugLog.e("--end---" + end);
		DebugLog.e("--limit---" + limit);
		DebugLog.e("--currentPage---" + currentPage);
		MyOkHttpClient client = new MyOkHttpClient();
		client.doGet(url, params, new EBCallback() {

			@Override
			public void onEBResponse(String response) {
				JSONObject myJsonObject = null;
				try {
					myJsonObject = new JSONObject(response);
					String status = myJsonObject.getString("status");
					if("1".equals(status)){
						String arraylist = myJsonObject.getJSONArray("aaData").toString();
						// The anonymous TypeToken subclass keeps the List<Order> element type
						// available at runtime for the parser.
						List<Order> beans = JsonBeans.getJsonList(arraylist, new TypeToken<List<Order>>(){});
						boolean power = myJsonObject.getJSONObject("permissionInfo").getBoolean("7");
						mCallback.onOrderSearchResultLoaded(beans, power,status);
					}else{
						// Any status other than "1" still reaches the callback, with an empty
						// list, power false and the status for the caller to inspect.
						List<Order> beans = new ArrayList<Order>();
						mCallback.onOrderSearchResultLoaded(beans, false,status);
					}
				} catch (JSONException e) {
					// Malformed JSON or a missing key prints the trace and no callback fires.
					e.printStackTrace();
				}
			}
			@Override
			public void onEBError(String errorMsg) {
				// Network errors report a fixed message and do not pass errorMsg on.
				if (mCallback != null) {
					mCallback.onLoadedFail("请求失败");
				}
			}
		});
	}

}
