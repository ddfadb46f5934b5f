/*
 * Loads, cancels and completes a custom (bespoke) order over HTTP and reports to a
 * CustomDetailCallBack. requestDetail GETs the order and builds a CustomOrder from three JSON
 * objects: "aadata" for the order fields, "bespokeDetail" nested inside it for the product, and
 * the top-level "permissionInfo" for action flags. requestCancel and requestDone POST only the id
 * and report a fixed success message. Every request casts the Context to BaseActivity to show a
 * progress dialog first and dismiss it when the reply or error arrives.
 */
package com.weldano.android.ebilling.order.custom.controller;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.weldano.android.ebilling.AppConfig;
import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.customgoods.billingprocess.modle.CustomOrder;
import com.weldano.android.ebilling.customgoods.billingprocess.modle.Scale;
import com.weldano.android.ebilling.http.manager.EBCallback;
import com.weldano.android.ebilling.http.manager.MyOkHttpClient;
import com.weldano.android.ebilling.utils.DebugLog;
import com.weldano.android.ebilling.utils.JsonBeans;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomDetailController {
	private CustomDetailCallBack mCallback;
	private Context mcontext;

	public CustomDetailController(Context mcontext, CustomDetailCallBack callback) {
		this.mCallback = callback;
		this.mcontext = mcontext;
	}

	public void requestDetail(String id) {
		((BaseActivity) mcontext).showProgressDia();
		final Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		new MyOkHttpClient().doGet(AppConfig.BESPOKEDETAIL, params, new EBCallback() {

			@Override
			public void onEBResponse(String response) {
				DebugLog.e("response--"+response);
				// The CustomOrder is created before parsing, but it is handed to onSuccess only
				// after every field has been read, so a partly filled order never reaches the
				// callback.
				CustomOrder customorder=new CustomOrder();
				try {
					JSONObject myJsonObject = new JSONObject(response);
					String status = myJsonObject.getString("status");
					if ("1".equals(status)) {
						JSONObject aadata = myJsonObject.getJSONObject("aadata");
						JSONObject bespokeDetail=aadata.getJSONObject("bespokeDetail");
						// "permissionInfo" is read from the top-level object, not from "aadata".
						// Both it and "bespokeDetail" must exist, or getJSONObject throws.
						JSONObject permissionInfo=myJsonObject.getJSONObject("permissionInfo");
						customorder.setId(aadata.getString("id"));
						customorder.setMinimalFlag(aadata.getString("minimalFlag"));
						customorder.setCustomer(aadata.getString("customer"));
						customorder.setCustomerId(aadata.getString("customerId"));
						customorder.setPhone(aadata.getString("phone"));
						customorder.setOrderStatus(aadata.getString("orderStatus"));
						customorder.setContactWith(aadata.getString("contactWith"));
						customorder.setReceiceAmoun(aadata.getString("receiceAmoun"));
						customorder.setCancelReason(aadata.getString("cancelReason"));
						customorder.setAmountAdvanced(aadata.getString("amountAdvanced"));
						customorder.setUserId(aadata.getString("userId"));
						customorder.setShopId(aadata.getString("shopId"));
						customorder.setSalesman(aadata.getString("salesman"));
						customorder.setOrderDate(aadata.getString("orderDate"));
						customorder.setExpectedDeliveryDate(aadata.getString("expectedDeliveryDate"));
						customorder.setDescription(aadata.getString("description"));
						customorder.setContactWith(aadata.getString("contactWith"));
						customorder.setSignatureImg(aadata.getString("signatureImg"));
						customorder.setSignatureFlag(aadata.getString("signatureFlag"));
						customorder.setAdjunctImg(aadata.getString("adjunctImg"));
						customorder.setInvoiceImg(aadata.getString("invoiceImg"));
						customorder.setProof(aadata.getString("proof"));
						customorder.setCreatetime(aadata.getString("createtime"));
						customorder.setUpdatetime(aadata.getString("updatetime"));
						customorder.setOrderNumber(aadata.getString("orderNumber"));
						
						// The print flag and the three permission flags are required. Keys "21",
						// "23" and "24" of permissionInfo fill the save-and-confirm, nullify and
						// done flags in that order, and getBoolean also accepts the strings "true"
						// and "false".
						customorder.setPrint(myJsonObject.getBoolean("print"));
						customorder.setSaveandconfirm(permissionInfo.getBoolean("21"));
						customorder.setNullify(permissionInfo.getBoolean("23"));
						customorder.setDone(permissionInfo.getBoolean("24"));
						
						customorder.setName(bespokeDetail.getString("name"));
						customorder.setImage(bespokeDetail.getString("image"));
						customorder.setMeasureInfo(bespokeDetail.getString("measureInfo"));
						customorder.setCustomProductId(bespokeDetail.getString("customProductId"));
						customorder.setBudget(bespokeDetail.getString("budgetAppraisal"));
						
						// measureInfo is itself a JSON string. It is stored as-is above, then
						// parsed again here, and its "custom" array is mapped by Gson into the
						// Scale objects of the order's scale list.
						String measureInfo=bespokeDetail.getString("measureInfo");
						JSONObject json=new JSONObject(measureInfo);
						
					    String arraylist = json.getJSONArray("custom").toString();
						List<Scale> beans = JsonBeans.getJsonList(arraylist,
							new TypeToken<List<Scale>>() {
							});
					    customorder.setmScaleList(beans);
					    
					    /** 获取附件。*/
					    List<String> img_list = new ArrayList<String>();

					    // Attachments are optional. optJSONArray returns null when "adjunctImgs"
					    // is missing or is not an array, which leaves an empty list instead of
					    // throwing.
					    JSONArray imgJSONArray = aadata.optJSONArray("adjunctImgs");

						if (imgJSONArray != null) {
							for (int i = 0; i < imgJSONArray.length(); i++) {
								img_list.add(imgJSONArray.getString(i));
							}
						}
						DebugLog.e("看一下集合--"+img_list);

						customorder.setAdjunctImgs(img_list);
						
						mCallback.onSuccess("", customorder);
					}else {
						((BaseActivity) mcontext).showShortToast(
								"保存失败，请稍侯重试",true);
					}
					((BaseActivity) mcontext).dismissProgressDia();

				} catch (JSONException e) {
					// Unlike the error path, a parse failure here only dismisses the dialog and
					// the callback is not told.
					e.printStackTrace();
					((BaseActivity) mcontext).dismissProgressDia();
				}

			}

			@Override
			public void onEBError(String errorMsg) {
				((BaseActivity) mcontext).dismissProgressDia();
				// The failure callback fires only when one was supplied, and the dialog is
				// dismissed first in either case.
				if (mCallback != null) {
					mCallback.onLoadedFail("请求失败");
				}

			}

		});

	}
	
	/**
	 * Voids the order by POSTing its id. On status "1", onCancelSuccess receives the fixed text
	 * "作废成功" (voided successfully); any other status shows a generic toast.
	 */
	public void requestCancel(String id) {
		((BaseActivity) mcontext).showProgressDia();
		final Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		new MyOkHttpClient().doPost(AppConfig.BESPOKECANCLE, params,
				new EBCallback() {

					@Override
					public void onEBResponse(String response) {
						try {
							JSONObject myJsonObject = new JSONObject(response);
							String status = myJsonObject.getString("status");
							if ("1".equals(status)) {
								mCallback.onCancelSuccess("作废成功");
							}else {
								((BaseActivity) mcontext).showShortToast(
										"保存失败，请稍侯重试",true);
							}
							((BaseActivity) mcontext).dismissProgressDia();

						} catch (JSONException e) {
							e.printStackTrace();
							((BaseActivity) mcontext).dismissProgressDia();
						}

					}

					@Override
					public void onEBError(String errorMsg) {
						((BaseActivity) mcontext).dismissProgressDia();
						if (mCallback != null) {
							mCallback.onLoadedFail("请求失败");
						}

					}

				});

	}
	
	/**
	 * Marks the order finished by POSTing its id. On status "1", onDoneSuccess receives "订单完成"
	 * (order completed); other statuses only show a toast.
	 */
	public void requestDone(String id) {
		((BaseActivity) mcontext).showProgressDia();
		final Map<String, String> params = new HashMap<String, String>();
		DebugLog.e("id--完成"+id);
		params.put("id", id);
		new MyOkHttpClient().doPost(AppConfig.BESPOKEFINISH, params,
				new EBCallback() {

					@Override
					public void onEBResponse(String response) {
						try {
							JSONObject myJsonObject = new JSONObject(response);
							String status = myJsonObject.getString("status");
							if ("1".equals(status)) {
								mCallback.onDoneSuccess("订单完成");
							}else {
								((BaseActivity) mcontext).showShortToast(
										"保存失败，请稍侯重试",true);
							}
							((BaseActivity) mcontext).dismissProgressDia();

						} catch (JSONException e) {
							// As in the other handlers, a parse failure here only closes the
							// dialog.
							e.printStackTrace();
							((BaseActivity) mcontext).dismissProgressDia();
						}

					}

					@Override
					public void onEBError(String errorMsg) {
						((BaseActivity) mcontext).dismissProgressDia();
						if (mCallback != null) {
							mCallback.onLoadedFail("请求失败");
						}

					}

				});

	}
}
