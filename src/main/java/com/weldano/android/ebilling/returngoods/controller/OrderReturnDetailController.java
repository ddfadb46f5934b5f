/*
 * Loads one return order's detail and posts the refund-finish confirmation, reporting both through
 * an OrderReturnDetailCallBack. requestOrderDetail copies the refund object's fields, the goods
 * details and two permission flags into a new ReturnOrder; requestOrderComfirm only signals
 * success. The context must be a BaseActivity, and an OrderReturnDetailActivity when the detail
 * status is 24446, since the handlers cast it to dismiss the progress dialog, show toasts or call
 * setErrorInfo.
 */
package com.weldano.android.ebilling.returngoods.controller;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.weldano.android.ebilling.AppConfig;
import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.http.manager.EBCallback;
import com.weldano.android.ebilling.http.manager.MyOkHttpClient;
import com.weldano.android.ebilling.order.modle.Order;
import com.weldano.android.ebilling.order.modle.OrderGoods;
import com.weldano.android.ebilling.returngoods.OrderReturnDetailActivity;
import com.weldano.android.ebilling.returngoods.modle.ReturnOrder;
import com.weldano.android.ebilling.utils.DebugLog;
import com.weldano.android.ebilling.utils.JsonBeans;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** 退单详情控制器 */
public class OrderReturnDetailController {
	int tag;
	
	int mrefundStatus ;	//退单状态
	private Context mcontext;
	private List<Order> list = new ArrayList<Order>();
	
	private OrderReturnDetailCallBack mCallback;
	public OrderReturnDetailController(Context context, OrderReturnDetailCallBack callback) {
		mCallback=callback;
		this.mcontext = context;
	}

	
	/**
	 * id is always sent; a non-empty flag adds type=1 to the query, while a null or empty flag
	 * omits it.
	 */
	public   void requestOrderDetail(final String id, String flag){
		Map<String,String> params=new HashMap<String,String>();
		if(flag!=null&&!"".equals(flag)){
			params.put("type", "1");
		}
		params.put("id", id);
		MyOkHttpClient okHttpClient = new MyOkHttpClient();
		okHttpClient.doGet(AppConfig.REFUNDDETAIL, params, new EBCallback() {
			@Override
			public void onEBResponse(String response) {
				JSONObject myJsonObject;
				try {
					myJsonObject = new JSONObject(response);
					String status=myJsonObject.getString("status");
					// Status "1" builds and delivers the order, "24446" calls setErrorInfo on the
					// activity without a callback, and any other status shows a retry toast; the
					// dialog is dismissed after each branch.
					if ("1".equals(status)) {
						// Every listed field must be present; a missing key throws JSONException,
						// which dismisses the progress dialog and reports a load failure.
						JSONObject refund = myJsonObject.getJSONObject("refund");
						JSONObject permission = myJsonObject.getJSONObject("permission");

						ReturnOrder order = new ReturnOrder();
						// details is parsed with Gson into OrderGoods rows, which become the
						// order's detail list.
						String arraylist=myJsonObject.getJSONArray("details").toString();
						List<OrderGoods> beans = JsonBeans.getJsonList(arraylist, new TypeToken<List<OrderGoods>>() {});

						order.setDetail(beans);
						order.setId(refund.getString("id"));
						order.setOrderInfoId(refund.getString("orderInfoId"));
						order.setNumber(refund.getString("number"));
						order.setRefundNum(refund.getString("refundNum"));
						order.setCustomerId(refund.getString("customerId"));
						order.setCustomer(refund.getString("customer"));
						order.setPhone(refund.getString("phone"));
						order.setStatus(refund.getString("status"));

						order.setContactWith(refund.getString("contactWith"));
						order.setRefundTotal(refund.getString("refundTotal"));
						order.setReceiceAmoun(refund.getString("receiceAmoun"));
						order.setRefundFee(refund.getString("refundFee"));
						order.setRefundDescription(refund.getString("refundDescription"));
						order.setUserId(refund.getString("userId"));
						order.setRefundSalesman(refund.getString("refundSalesman"));
						order.setCreatetime(refund.getString("createtime"));
						order.setInvoiceImg(refund.getString("invoiceImg"));
						order.setMinimalFlag(refund.getString("minimalFlag"));
						order.setUpdatetime(refund.getString("updatetime"));
						order.setSalesman(refund.getString("salesman"));
						// These two flags come from permission keys "7" and "16", not from refund.
						order.setPower(permission.getBoolean("7"));
						order.setPower_nullify(permission.getBoolean("16"));
						order.setRefundUid(refund.getString("refundUid"));
						order.setExpectedDate(refund.getString("expectedDate"));
						mCallback.onOrderDetailLoaded(order);
					}else if("24446".equals(status)){
						((OrderReturnDetailActivity)mcontext).setErrorInfo();
					}else{
						((BaseActivity) mcontext).showShortToast("加载失败，请稍侯重试", true);
					}
					((BaseActivity)mcontext).dismissProgressDia();
				} catch (JSONException e) {
					// The dialog is dismissed here because the dismissal inside the try is skipped
					// once an exception is thrown; the failure is then reported to the callback.
					e.printStackTrace();
					((BaseActivity)mcontext).dismissProgressDia();
					if(mCallback!=null){
						mCallback.onLoadedFail("请求失败");
					}
				}
			}
			@Override
			public void onEBError(String errorMsg) {
				DebugLog.e("请求商品列表shibai" + errorMsg);
				((BaseActivity)mcontext).dismissProgressDia();
				// Network errors dismiss the dialog and report the same fixed message as a parse
				// error.
				if(mCallback!=null){
					mCallback.onLoadedFail("请求失败");
				}
			}
		});
	}

	/**
	 * Posts id to the same refund-finish endpoint as OrderReturnComfirmController but reports
	 * through this controller's callback; a status other than "1" only dismisses the dialog, with
	 * no toast and no callback.
	 */
	public   void requestOrderComfirm(String id){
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
					if ("1".equals(status)) {
						mCallback.onOrderComfirmLoaded();
					}
					((BaseActivity)mcontext).dismissProgressDia();
				} catch (JSONException e) {
					// A response that is not valid JSON, or that lacks status, dismisses the
					// dialog and reports a failure.
					e.printStackTrace();
					((BaseActivity)mcontext).dismissProgressDia();
					if(mCallback!=null){
						mCallback.onLoadedFail("请求失败");
					}
				}
			}
			@Override
			public void onEBError(String errorMsg) {
				// errorMsg is only logged; the callback always receives the fixed message.
				DebugLog.e("请求商品列表shibai" + errorMsg);
				((BaseActivity)mcontext).dismissProgressDia();
				if(mCallback!=null){
					mCallback.onLoadedFail("请求失败");
				}
			}
		});
	}
}
