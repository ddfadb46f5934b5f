/*
 * Submits return (refund) requests by POST and reports the result to a ReturnOrderCallBack.
 * submitReturnOrder sends a full return with the goods to be returned in "param".
 * requestSimplifyReturnOrder sends the same fields without it to a different endpoint. Both cast
 * the Context to BaseActivity to show a progress dialog before posting and to dismiss it in the
 * reply or error handler. On status "1" the server's "rid" goes to onLoadedSuccess.
 */
package com.weldano.android.ebilling.order.controller;

import android.content.Context;

import com.weldano.android.ebilling.AppConfig;
import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.http.manager.EBCallback;
import com.weldano.android.ebilling.http.manager.MyOkHttpClient;
import com.weldano.android.ebilling.utils.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReturnOrderController {
	private ReturnOrderCallBack mCallback;
	private Context mcontext;

	public ReturnOrderController(Context mcontext, ReturnOrderCallBack callback) {
		this.mCallback = callback;
		this.mcontext = mcontext;
	}

	/**
	 * @param orderId
	 *            订单id
	 * @param refundFee
	 *            退款金额
	 * @param expectedDate
	 *            期待退货时间
	 * @param description
	 *            退货说明
	 * @param param
	 *            退款商品参数
	 */
	public void submitReturnOrder(String orderId, String refundFee,
			String expectedDate, String description, String param) {
		((BaseActivity) mcontext).showProgressDia();
		// All five values go into a string map that is posted as parameters. "param" is passed on
		// unchanged, so its format is whatever the caller built.
		final Map<String, String> params = new HashMap<String, String>();
		params.put("orderId", orderId);
		params.put("refundFee", refundFee);
		params.put("expectedDate", expectedDate);
		params.put("description", description);
		params.put("param", param);
		// Each value is logged with its key name in front and no separator; for example, an
		// orderId of "42" logs as "orderId42".
		DebugLog.e("orderId" + orderId);
		DebugLog.e("refundFee" + refundFee);
		DebugLog.e("expectedDate" + expectedDate);
		DebugLog.e("description" + description);
		DebugLog.e("param" + param);
		new MyOkHttpClient().doPost(AppConfig.CRESTRETURNGOODS, params,
				new EBCallback() {

					@Override
					public void onEBResponse(String response) {
						try {
							JSONObject myJsonObject = new JSONObject(response);
							String status = myJsonObject.getString("status");
							// Only "1" carries a "rid". The other known statuses ("25000", "2",
							// "25112") each show a specific toast: the customer is missing, the
							// goods are missing, or the returnable quantities have changed.
							if ("1".equals(status)) {
								String rid = myJsonObject.getString("rid");
								mCallback.onLoadedSuccess(rid);
							} else if ("25000".equals(status)) {
								((BaseActivity) mcontext).showShortToast(
										"客户不存在", true);
							} else if ("2".equals(status)) {
								((BaseActivity) mcontext).showShortToast(
										"商品不存在", true);
								// For status "2", "deletedIds" must be present, or getJSONArray
								// throws and the request is reported as failed. The ids are copied into a
								// local list that nothing uses afterwards.
								JSONArray array = myJsonObject
										.getJSONArray("deletedIds");
								List<Object> list = new ArrayList<Object>();
								for (int i = 0; i < array.length(); i++) {
									list.add(array.get(i));
								}

							} else if ("25112".equals(status)) {
								((BaseActivity) mcontext)
										.showShortToast(
												"操作失败，该订单有商品可退数量发生变更",
												true);
							} else {
								((BaseActivity) mcontext).showShortToast(
										"保存失败，请稍侯重试", true);
							}
							((BaseActivity) mcontext).dismissProgressDia();

						} catch (JSONException e) {
							// A parse failure closes the progress dialog and notifies the callback.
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
						// On a transport error, the generic toast and onLoadedFail appear only
						// when a callback exists, while the dialog closes either way.
						if (mCallback != null) {
							((BaseActivity) mcontext).showShortToast(
									"保存失败，请稍侯重试", true);
							mCallback.onLoadedFail("请求失败");
						}

					}

				});

	}

	/**
	 * 申请简单退货
	 */
	public void requestSimplifyReturnOrder(String id, String refundFee,
			String expectedDate, String description) {
		((BaseActivity) mcontext).showProgressDia();
		// The id argument is sent under the key "orderId", as in submitReturnOrder, but the
		// request goes to REFUND_ADD_MINIMAL and carries no goods parameter.
		final Map<String, String> params = new HashMap<String, String>();
		params.put("orderId", id);
		params.put("refundFee", refundFee);
		params.put("expectedDate", expectedDate);
		params.put("description", description);
		new MyOkHttpClient().doPost(AppConfig.REFUND_ADD_MINIMAL, params,
				new EBCallback() {

					@Override
					public void onEBResponse(String response) {
						try {
							JSONObject myJsonObject = new JSONObject(response);
							String status = myJsonObject.getString("status");
							// Any status other than "1" only shows a toast and the callback is not
							// called, so all the caller sees is the dialog closing.
							if ("1".equals(status)) {
								String rid = myJsonObject.getString("rid");
								mCallback.onLoadedSuccess(rid);
							}else {
								((BaseActivity) mcontext).showShortToast(
										"保存失败，请稍侯重试",true);
							}
							((BaseActivity) mcontext).dismissProgressDia();

						} catch (JSONException e) {
							// As above, a JSON failure closes the progress dialog and notifies the callback.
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
						if (mCallback != null) {
							((BaseActivity) mcontext).showShortToast(
									"保存失败，请稍侯重试",true);
							mCallback.onLoadedFail("请求失败");
						}

					}

				});

	}
}
