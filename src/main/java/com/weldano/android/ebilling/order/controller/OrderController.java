/*
 * Fetches one page of orders with optional filters and flattens the server's time-grouped reply
 * into one list for OrderCallBack. requestOrderList stores its status and last time in fields, and
 * the asynchronous handler reads those fields when the reply arrives, so they hold the latest
 * call's values. Unless the status is -1 or -2, a header Order with tag 1 is inserted before each
 * group whose time differs from the last time, and the page's permission flags are read.
 */
package com.weldano.android.ebilling.order.controller;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.weldano.android.ebilling.AppConfig;
import com.weldano.android.ebilling.http.manager.EBCallback;
import com.weldano.android.ebilling.http.manager.MyOkHttpClient;
import com.weldano.android.ebilling.order.modle.Order;
import com.weldano.android.ebilling.order.modle.OrderByTime;
import com.weldano.android.ebilling.utils.DebugLog;
import com.weldano.android.ebilling.utils.JsonBeans;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderController {

	private Context mcontext;
	private OrderCallBack mCallback;
	int tag;
	int mrefundStatus;
	/**
	 * -100 is outside the values sent as a filter; each request overwrites it.
	 */
	int mstatus = -100;
	/**
	 * A group with this same non-empty time gets no header row.
	 */
	private String mlasttime = "";

	public OrderController(Context context, OrderCallBack callback) {
		this.mCallback = callback;
		this.mcontext = context;
	}

	public void requestOrderList(int currentPage, int limit, int status, String begin, String end,
                                 String customer, String phone, String customerId, String querytime, String lasttime) {
		this.mlasttime = lasttime;
		this.mstatus = status;
		String url = AppConfig.ORDERLISTONE_ONE;
		Map<String, String> params = new HashMap<String, String>();
		params.put("currentPage", currentPage + "");
		params.put("limit", limit + "");
		// Any other status, such as -2, sends no filter but still changes parsing through mstatus.
		if (status == 1 || status == 2 || status == 3 || status == -1
				|| status == 0) {
			params.put("status", status + "");
		}
		if (!"".equals(customerId)) {
			params.put("customerId", customerId);
		}
		if (!"".equals(customer)) {
			DebugLog.e("customer" + customer);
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
		MyOkHttpClient client = new MyOkHttpClient();
		client.doGet(url, params, new EBCallback() {

			@Override
			public void onEBResponse(String response) {
				JSONObject myJsonObject = null;
				boolean power_nullify = false;
				boolean bespoke = false;
				boolean power_billing_general = false;
				boolean minimalButton = false;
				boolean generalButton = false;
				boolean customer = false;
				try {
					myJsonObject = new JSONObject(response);
					String status = myJsonObject.getString("status");
					if ("1".equals(status)) {
						List<Order> list = new ArrayList<Order>();
						String arraylist = myJsonObject.getJSONArray("aaData").toString();
						List<OrderByTime> beans = JsonBeans.getJsonList(arraylist, new TypeToken<List<OrderByTime>>() {
						});
						for (int i = 0; i < beans.size(); i++) {
							// insert a date header row before each new time group
							if (!beans.get(i).getTime().equals(mlasttime) || "".equals(mlasttime)) {
								// Example: with mlasttime "T1" and groups T1, T2, only T2 gets a
								// header; with mlasttime empty, both do.
								if(mstatus != -1 && mstatus != -2) {
									Order order = new Order();
									order.setTime(beans.get(i).getTime());
									order.setTag(1);
									order.setShowDivide(false);
									// Reads index 0, so each group's list must be non-empty.
									beans.get(i).getList().get(0).setShowDivide(false);
									beans.get(i).getList().add(0, order);
								}
							}
							list.addAll(beans.get(i).getList());
						}
						// Flags expected: all six for most statuses, only general for -1, none for
						// -2; a missing key throws into the catch.
						if (mstatus != -1 && mstatus != -2) {
							power_nullify = myJsonObject.getBoolean("cancel");
							bespoke = myJsonObject.getBoolean("bespoke");
							power_billing_general = myJsonObject.getBoolean("general");
							minimalButton = myJsonObject.getJSONObject("addOrder").getBoolean("minimalButton");
							generalButton = myJsonObject.getJSONObject("addOrder").getBoolean("generalButton");
							customer = myJsonObject.getBoolean("customer");
						} else if (mstatus == -1) {
							power_billing_general = myJsonObject.getBoolean("general");
						}
						mCallback.onOrderListLoaded(list,
								power_nullify,power_billing_general,minimalButton,generalButton ,customer,bespoke,status);
					}else{
						// Other statuses still call back, with an empty list, false flags and the
						// raw status.
						List<Order> list = new ArrayList<Order>();
						mCallback.onOrderListLoaded(list,
								false,false,false,false ,customer,bespoke,status);
					}
					
				} catch (JSONException e) {
					// Malformed JSON or a missing key prints the trace and no callback fires.
					e.printStackTrace();
				}
			}

			@Override
			public void onEBError(String errorMsg) {
				DebugLog.e("请求商品列表shibai" + errorMsg);
				if (mCallback != null) {
					mCallback.onLoadedFail("请求失败");
				}
			}
		});
	}

}
