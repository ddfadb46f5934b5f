/*
 * Fetches an order's returnable details by GET, builds an Order from the reply and hands it to a
 * ReturnInfoCallBack. The Context must be a BaseActivity, because every path casts it to show or
 * dismiss the progress dialog and to show toasts. requestReturnOrder opens the dialog before
 * sending, and each reply or error path closes it.
 */
package com.weldano.android.ebilling.order.controller;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.weldano.android.ebilling.AppConfig;
import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.http.manager.EBCallback;
import com.weldano.android.ebilling.http.manager.MyOkHttpClient;
import com.weldano.android.ebilling.order.modle.Order;
import com.weldano.android.ebilling.order.modle.OrderGoods;
import com.weldano.android.ebilling.utils.JsonBeans;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReturnInfoController {
	private ReturnInfoCallBack mCallback;
	private Context mcontext;

	public ReturnInfoController(Context mcontext,ReturnInfoCallBack callback) {
		this.mCallback = callback;
		this.mcontext = mcontext;
	}


	/**
	 * Sends the order id as the only "id" parameter. The result comes back later through
	 * onEBResponse or onEBError, not as a return value.
	 */
	public void requestReturnOrder(String id) {
		((BaseActivity) mcontext).showProgressDia();
		final Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		new MyOkHttpClient().doGet(AppConfig.REFUNDTOADDINFO, params, new EBCallback() {

			@Override
			public void onEBResponse(String response) {
				try {
					JSONObject myJsonObject = new JSONObject(response);
					String status = myJsonObject.getString("status");
					// Status "1" is success. For "25111" and "25110" the callback gets
					// onChangeStatus with an empty string, and a toast says the order is voided or
					// has no returnable goods. Any other status only shows a generic save-failed
					// toast.
					if ("1".equals(status)) {
						JSONObject InfoObject = myJsonObject
								.getJSONObject("order");
						Order order=new Order();
						// The "details" array is turned back into a string so that JsonBeans can
						// map it with Gson into OrderGoods items; the anonymous TypeToken keeps
						// the generic list type.
						String arraylist = myJsonObject.getJSONArray("details")
								.toString();
						List<OrderGoods> beans = JsonBeans.getJsonList(arraylist,
								new TypeToken<List<OrderGoods>>() {
								});

						order.setDetail(beans);
						// Every field is read with getString, so a missing key throws
						// JSONException and control jumps to the catch block, where no Order is
						// delivered.
						order.setId(InfoObject.getString("id"));
						order.setNumber(InfoObject.getString("number"));
						order.setCustomerId(InfoObject.getString("customerId"));
						order.setCustomer(InfoObject.getString("customer"));
						order.setPhone(InfoObject.getString("phone"));
						order.setOrderStatus(InfoObject.getString("orderStatus"));
						order.setContactWith(InfoObject.getString("contactWith"));
						order.setTotal(InfoObject.getString("total"));
						order.setReceiceAmoun(InfoObject.getString("receiceAmoun"));
						order.setAmountAdvanced(InfoObject.getString("amountAdvanced"));
						order.setDiscount(InfoObject.getString("discount"));
						order.setUserId(InfoObject.getString("userId"));
						order.setShopId(InfoObject.getString("shopId"));
						order.setSalesman(InfoObject.getString("salesman"));
						order.setOrderDate(InfoObject.getString("orderDate"));
						order.setExpectedDeliveryDate(InfoObject.getString("expectedDeliveryDate"));
						order.setDescription(InfoObject.getString("description"));
						order.setCancelReason(InfoObject.getString("cancelReason"));
						order.setRefundedFee(InfoObject.getString("refundedFee"));
						order.setInvoiceImg(InfoObject.getString("invoiceImg"));
						order.setMinimalFlag(InfoObject.getString("minimalFlag"));
						order.setCreatetime(InfoObject.getString("createtime"));
						order.setUpdatetime(InfoObject.getString("updatetime"));

						// The callback is reached only after every field has parsed. The dialog is
						// dismissed after the branch on every path that throws nothing.
						mCallback.onOrderLoaded(order);
						
					}else if ("25111".equals(status)) {
						mCallback.onChangeStatus("");
						((BaseActivity) mcontext).showShortToast(
								"操作失败，该订单已作废",true);
					}else if ("25110".equals(status)) {
						mCallback.onChangeStatus("");
						((BaseActivity) mcontext).showShortToast(
								"操作失败，该订单无可退商品",true);
					} else {
						((BaseActivity) mcontext).showShortToast(
								"保存失败，请稍侯重试",true);
					}
					((BaseActivity) mcontext).dismissProgressDia();

				} catch (JSONException e) {
					// When parsing fails the progress dialog is dismissed and the callback is
					// told the load failed.
					e.printStackTrace();
					((BaseActivity) mcontext).dismissProgressDia();
					if (mCallback != null) {
						mCallback.onLoadedFail("请求失败");
					}
				}

			}

			@Override
			public void onEBError(String errorMsg) {
				((BaseActivity) mcontext).dismissProgressDia();
				// The error toast and onLoadedFail both need a callback to be set, while the
				// dialog is dismissed in either case.
				if (mCallback != null) {
					((BaseActivity) mcontext).showShortToast(
							"保存失败，请稍侯重试",true);
					mCallback.onLoadedFail("请求失败");
				}

			}

		});

	}

}
