/*
 * Fetches one page of return orders, grouped by date on the server, and flattens the groups into
 * one list for display. A group that does not continue the last date already shown gets a header
 * row (tag 1) first, unless the status filter is -1 or -2. requestOrderList stores the status and
 * last time in fields that the response handler reads, so overlapping calls on one controller
 * share them. Rows, permissions and failures go to the OrderReturnCallBack.
 */
package com.weldano.android.ebilling.returngoods.controller;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.weldano.android.ebilling.AppConfig;
import com.weldano.android.ebilling.http.manager.EBCallback;
import com.weldano.android.ebilling.http.manager.MyOkHttpClient;
import com.weldano.android.ebilling.returngoods.modle.OrderByTime2;
import com.weldano.android.ebilling.returngoods.modle.ReturnOrder;
import com.weldano.android.ebilling.utils.DebugLog;
import com.weldano.android.ebilling.utils.JsonBeans;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** 退单列表控制器 */
public class OrderReturnController {
	int tag;
	/**
	 * Set by each requestOrderList call and read back in the response handler to decide whether
	 * date headers are inserted.
	 */
	int mstatus = -100;	//订单列表 全部
	int mrefundStatus ;	//退单状态
	private Context mcontext;
	/**
	 * Time of the last row already shown; "" (a first page) gives every group a date header.
	 */
	private String mlasttime = "";
	
	private OrderReturnCallBack mCallback;
	public OrderReturnController(Context context, OrderReturnCallBack callback) {
		mCallback=callback;
		this.mcontext = context;
	}

	
	/**
	 * Empty filters are left out of the query; passing null for customerId, customer, phone or the
	 * times throws, since "".equals(null) is false and the value is still put. httpType is not
	 * used.
	 */
	public   void requestOrderList(
			final int mcurrentPage, int limit, int status, String orderTime0, String orderTime1, String customer, String phone, String customerId, String httpType, String lasttime){
		mlasttime = lasttime;
		Map<String,String> params=new HashMap<String,String>();

		params.put("currentPage", mcurrentPage+"");
		params.put("limit", limit+"");
		// Only 1, 2 and 3 are sent as a status filter; any other value, such as -100, queries
		// without one but is still kept for the header check.
		mstatus = status;
		if(status == 1||status == 2||status == 3)
			params.put("status", status+"");
		
		if(!"".equals(customerId))
			params.put("customerId", customerId);
		if(!"".equals(customer))
			params.put("customer", customer);
		if(!"".equals(phone))
			params.put("phone", phone);
		if(!"".equals(orderTime0))
			params.put("begin", orderTime0);
		if(!"".equals(orderTime1))
			params.put("end", orderTime1);

		MyOkHttpClient okHttpClient = new MyOkHttpClient();
		okHttpClient.doGet(AppConfig.ORDERRETURNLISTONE_ONE, params, new EBCallback() {
			@Override
			public void onEBResponse(String response) {
				JSONObject myJsonObject;
				boolean power_billing_general = false;
				try {
					myJsonObject = new JSONObject(response);
					String status=myJsonObject.getString("status");
					if ("1".equals(status)) {
						List<ReturnOrder> list=new ArrayList<ReturnOrder>();
						// aaData is an array of date groups, each holding a time and its list of
						// rows.
						String arraylist=myJsonObject.getJSONArray("aaData").toString();
						List<OrderByTime2> beans = JsonBeans.getJsonList(arraylist, new TypeToken<List<OrderByTime2>>() {});

						for(int i = 0; i < beans.size(); i++){

						    // Example: if the previous page ended with time T and this page's
						    // first group also has time T, that group gets no new header, while
						    // later groups with other times do.
						    if((!beans.get(i).getTime().equals(mlasttime))||"".equals(mlasttime)){
								if(mstatus != -1 && mstatus != -2){
									// 每个日期分组前插入一条日期标题项
									ReturnOrder order = new ReturnOrder();
									order.setTime(beans.get(i).getTime());
									order.setTag(1);
									order.setShowDivide(false);
									// The header and the group's first real row both hide their
									// divider; this step needs each group to hold at least one
									// row.
									beans.get(i).getList().get(0).setShowDivide(false);
									// Inserting at index 0 puts the header before the group's
									// rows, so addAll below copies header and rows in display
									// order.
									beans.get(i).getList().add(0, order);
								}
							}
							list.addAll(beans.get(i).getList());
						}
						JSONObject permissionInfo = myJsonObject.getJSONObject("permissionInfo");
						// Key "17" of permissionInfo becomes the return permission; a missing key
						// or a missing general flag ends in the catch below, so no callback fires.
						boolean power_return = permissionInfo.getBoolean("17");
						power_billing_general = myJsonObject.getBoolean("general");
						mCallback.onOrderReturnListLoaded(list, power_return, status, power_billing_general);
					}else{
						// A non-"1" status still calls back, with an empty list, no return
						// permission, general false and the server's status string.
						List<ReturnOrder> list=new ArrayList<ReturnOrder>();
						mCallback.onOrderReturnListLoaded(list, false, status, power_billing_general);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onEBError(String errorMsg) {
				DebugLog.e("请求商品列表shibai" + errorMsg);
				// Network errors report a fixed message rather than errorMsg.
				if(mCallback!=null){
					mCallback.onLoadedFail("请求失败");
				}
			}
		});
	}
}
