/*
 * Sends the single-order requests (detail load, attachment upload, confirmation and print data)
 * and reports each parsed result to OrderDetailCallBack. Every request is asynchronous. The
 * handlers cast the stored Context to BaseActivity to dismiss its progress dialog, so the context
 * must be a BaseActivity, and an OrderDetailActivity when the detail reply's status is 24446. A
 * reply whose status is not "1" is handled per method: some notify the callback, others only close
 * the dialog.
 */
package com.weldano.android.ebilling.order.controller;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weldano.android.ebilling.AppConfig;
import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.ebbtprinter.model.PrintModel;
import com.weldano.android.ebilling.http.manager.EBCallback;
import com.weldano.android.ebilling.http.manager.MyOkHttpClient;
import com.weldano.android.ebilling.order.OrderDetailActivity;
import com.weldano.android.ebilling.order.modle.Order;
import com.weldano.android.ebilling.order.modle.OrderGoods;
import com.weldano.android.ebilling.order.modle.ReturnBean;
import com.weldano.android.ebilling.utils.DebugLog;
import com.weldano.android.ebilling.utils.JsonBeans;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailController {

	private Context mcontext;
	private OrderDetailCallBack mCallback;
	int tag;
	int mrefundStatus;

	public OrderDetailController(Context context, OrderDetailCallBack callback) {
		this.mCallback = callback;
		this.mcontext = context;
	}

	/**
	 * type 0 also parses the goods list into the Order; any other value leaves detail unset. A
	 * non-empty strflag only adds the request's type parameter as "1".
	 */
	public void requestOrderDetail(String detail_id, String strflag, final int type) {
		String url = AppConfig.ORDEDETAIL;
		Map<String, String> params = new HashMap<String, String>();
		if (strflag != null && !"".equals(strflag)) {
			params.put("type", "1");
		}
		params.put("id", detail_id);
		MyOkHttpClient client = new MyOkHttpClient();
		client.doGet(url, params, new EBCallback() {

			@Override
			public void onEBResponse(String response) {
				JSONObject myJsonObject = null;
				try {
					myJsonObject = new JSONObject(response);
					String status = myJsonObject.getString("status");
					if ("1".equals(status)) {
						JSONObject permissionInfo = myJsonObject.getJSONObject("permissionInfo");
						Order order = new Order();
						JSONObject aadata = myJsonObject.getJSONObject("aadata");
						if(type == 0) {
							//商品总列表里面的商品数据
							String arraylist = aadata.getJSONArray("detail").toString();
							List<OrderGoods> beans = JsonBeans.getJsonList(arraylist, new TypeToken<List<OrderGoods>>() {
							});
							order.setDetail(beans);
						}
						//退货记录
						String arraylist_return = aadata.getJSONArray("refundBean").toString();
						List<ReturnBean> beans_return = JsonBeans.getJsonList(arraylist_return, new TypeToken<List<ReturnBean>>() {
						});
						//附件图片
						String arraylist_adjunctImgs = aadata.getJSONArray("adjunctImgs").toString();
                        List<String> beans_adjunctImgs = JsonBeans.getJsonList(arraylist_adjunctImgs, new TypeToken<List<String>>() {
                        });
                        order.setAdjunctImgs(beans_adjunctImgs);
						order.setRefundBean(beans_return);
						// Every field is read with getString, so one missing key throws and the
						// whole load ends in onLoadedFail instead of yielding a partial Order.
						order.setId(aadata.getString("id"));
						order.setNumber(aadata.getString("number"));
						order.setCustomerId(aadata.getString("customerId"));
						order.setCustomer(aadata.getString("customer"));
						order.setPhone(aadata.getString("phone"));
						order.setOrderStatus(aadata.getString("orderStatus"));
						order.setContactWith(aadata.getString("contactWith"));
						order.setTotal(aadata.getString("total"));
						order.setCancelReason(aadata.getString("cancelReason"));
						order.setReceiceAmoun(aadata.getString("receiceAmoun"));
						order.setAmountAdvanced(aadata.getString("amountAdvanced"));
						order.setDiscount(aadata.getString("discount"));
						order.setUserId(aadata.getString("userId"));
						order.setShopId(aadata.getString("shopId"));
						order.setSalesman(aadata.getString("salesman"));
						order.setOrderDate(aadata.getString("orderDate"));
						order.setExpectedDeliveryDate(aadata.getString("expectedDeliveryDate"));
						order.setInvoiceImg(aadata.getString("invoiceImg"));
						order.setDescription(aadata.getString("description"));
						order.setCreatetime(aadata.getString("createtime"));
						order.setUpdatetime(aadata.getString("updatetime"));
						order.setOrderNumber(aadata.getString("orderNumber"));
						order.setSignatureImg(aadata.getString("signatureImg"));
						order.setPrint(myJsonObject.getBoolean("print"));
						// Permission flags come from the permissionInfo object by numeric key;
						// print and editAdjunct come from the response root, not from aadata.
						order.setPower(permissionInfo.getBoolean("7"));
						order.setEditAdjunct(myJsonObject.getBoolean("editAdjunct"));
						order.setPower_nullify(permissionInfo.getBoolean("16"));//作废
						order.setPower_return(permissionInfo.getBoolean("17"));//退货
						order.setMinimalFlag(aadata.getString("minimalFlag"));
						order.setDetailNum(aadata.getString("detailNum"));

						mCallback.onOrderDetailLoaded(order);
					}else if("24446".equals(status)){
						((OrderDetailActivity)mcontext).setErrorInfo();
					}else{
						((BaseActivity)mcontext).showShortToast("加载失败，请稍侯重试",true);
					}
					((BaseActivity)mcontext).dismissProgressDia();
				} catch (JSONException e) {
					// A parse error here closes the dialog and reports failure, unlike the
					// attachment and confirm requests, which only print the trace.
					e.printStackTrace();
					((BaseActivity)mcontext).dismissProgressDia();
					if (mCallback != null) {
						mCallback.onLoadedFail("请求失败");
					}
				}
			}

			@Override
			public void onEBError(String errorMsg) {
				// Network failures close the dialog and report a fixed message rather than
				// errorMsg.
				DebugLog.e("请求商品列表shibai" + errorMsg);
				((BaseActivity)mcontext).dismissProgressDia();
				if (mCallback != null) {
					mCallback.onLoadedFail("请求失败");
				}
			}
		});
	}

	/**
	 * Posts the attachment list for one order; only status "1" triggers onOrderAttachment, and any
	 * other status just closes the dialog without a callback.
	 */
	public void requestAttachment(String oid, String attachments) {
		String url = AppConfig.ORDER_ADJUNCT;
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", oid);
		params.put("adjunctImg", attachments);
		MyOkHttpClient client = new MyOkHttpClient();
		client.doPost(url, params, new EBCallback() {

			@Override
			public void onEBResponse(String response) {
				JSONObject myJsonObject = null;
				try {
					myJsonObject = new JSONObject(response);
					String status = myJsonObject.getString("status");
					if ("1".equals(status)) {
						mCallback.onOrderAttachment();
					} 
					((BaseActivity)mcontext).dismissProgressDia();
				} catch (JSONException e) {
					// On a parse error only the trace is printed and the dialog is not dismissed.
					e.printStackTrace();
				}
			}

			@Override
			public void onEBError(String errorMsg) {
				DebugLog.e("请求商品列表shibai" + errorMsg);
				((BaseActivity)mcontext).dismissProgressDia();
				if (mCallback != null) {
					mCallback.onLoadedFail("请求失败");
				}
			}
		});
	}

	/**
	 * Posts a confirmation for one order and handles the reply like requestAttachment, calling
	 * onOrderComfirmLoaded on status "1".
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
						mCallback.onOrderComfirmLoaded();
					} 
					((BaseActivity)mcontext).dismissProgressDia();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onEBError(String errorMsg) {
				DebugLog.e("请求商品列表shibai" + errorMsg);
				((BaseActivity)mcontext).dismissProgressDia();
				if (mCallback != null) {
					mCallback.onLoadedFail("请求失败");
				}
			}
		});
	}
	/**
	 * Loads print data; onPrintInfoSuccessed fires for every parsed status, so the receiver must
	 * check the status itself.
	 */
	public void requestPrintInfo(String id){
		String url = AppConfig.ORDER_PRINT;
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		MyOkHttpClient client = new MyOkHttpClient();
		client.doGet(url, params, new EBCallback() {
			@Override
			public void onEBResponse(String response) {
				JSONObject myJsonObject = null;
				try {
					myJsonObject = new JSONObject(response);
					String status = myJsonObject.getString("status");
					PrintModel printModel = null;
					if ("1".equals(status)) {
						Gson gson = new Gson();
						 // Gson maps the whole response body, not a nested object, to PrintModel.
						 printModel = gson.fromJson(response, PrintModel.class);
						mCallback.onPrintInfoSuccessed(status,printModel);
					}else{
						// Non-"1" statuses get an empty PrintModel rather than null.
						printModel = new PrintModel();
						mCallback.onPrintInfoSuccessed(status,printModel);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
                ((BaseActivity)mcontext).dismissProgressDia();
			}

			@Override
			public void onEBError(String errorMsg) {
				// Passes the client's raw error message, unlike the fixed text the other requests
				// use; the dialog is closed only when a callback is set.
				if (mCallback != null) {
					mCallback.onPrintInfoFail(errorMsg);
                    ((BaseActivity)mcontext).dismissProgressDia();

				}
			}
		});
	}

}
