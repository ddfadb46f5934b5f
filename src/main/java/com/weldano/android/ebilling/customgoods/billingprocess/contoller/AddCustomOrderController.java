/*
 * Builds form parameters for a custom order and posts them with MyOkHttpClient. requestAddOrder
 * posts to AppConfig.ADDBESPOKE and is the save-and-confirm path; requestAddPreOrder posts to
 * AppConfig.PREBESPOKE and is the plain save. Each method fills a HashMap, leaves out some blank
 * fields and logs every value it adds through DebugLog. In the JSON reply, status "1" hands the
 * returned oId to the matching callback method, while other statuses show a toast on the
 * BaseActivity. Transport errors reach onLoadedFail. The Context given to the constructor is cast
 * to BaseActivity for the progress dialog and the toasts.
 */
package com.weldano.android.ebilling.customgoods.billingprocess.contoller;

import android.content.Context;

import com.weldano.android.ebilling.AppConfig;
import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.http.manager.EBCallback;
import com.weldano.android.ebilling.http.manager.MyOkHttpClient;
import com.weldano.android.ebilling.utils.DebugLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCustomOrderController {
	/**
	 * The failure paths check this for null before calling it, but the success paths call it
	 * directly, so it must be non-null whenever a success can arrive.
	 */
	private AddCustomOrderCallBack mCallback;
	/**
	 * Must be a BaseActivity: every dialog and toast call casts it, so any other Context fails
	 * with ClassCastException.
	 */
	private Context mcontext;

	/**
	 * Only stores the two references; nothing is sent until one of the request methods is called.
	 */
	public AddCustomOrderController(Context context,
			AddCustomOrderCallBack callback) {
		mCallback = callback;
		mcontext = context;
	}
	/**
	 * 保存并确认
	 */
	public void requestAddOrder(String id, String name, String image,
			String measureInfo, String receiceAmoun, String amountAdvanced,
			String customerId, String customer, String phone,
			String contactWith, String signatureFlag, String adjunctImg,
			String customProductId, String description,
			String expectedDeliveryDate, String budgetAppraisal) {
		((BaseActivity) mcontext).showProgressDia();
		// The progress dialog has just been shown, before any parameter is built; every response
		// branch below dismisses it.
		DebugLog.e("请求了----------");
		Map<String, String> params = new HashMap<String, String>();
		// A null or empty id is left out of the form instead of being sent as an empty value.
		if (id != null && (!"".equals(id))) {
			params.put("id", id);
			DebugLog.e("id" + id);
		}
		// name and image are put even when null, which a HashMap accepts; how a null value is
		// posted depends on MyOkHttpClient.
		params.put("name", name);
		DebugLog.e("name" + name);
		params.put("image", image);
		DebugLog.e("image" + image);
		params.put("measureInfo", measureInfo);
		DebugLog.e("measureInfo" + measureInfo);
		params.put("receiceAmoun", receiceAmoun);
		DebugLog.e("receiceAmoun" + receiceAmoun);
		if (amountAdvanced != null && (!"".equals(amountAdvanced))) {
			params.put("amountAdvanced", amountAdvanced);
			DebugLog.e("amountAdvanced" + amountAdvanced);
		}
		// Only the empty string is filtered here: "".equals(null) is false, so a null customerId
		// is still put.
		if (!"".equals(customerId)) {
			params.put("customerId", customerId);
			DebugLog.e("customerId" + customerId);
		}

		params.put("customer", customer);
		DebugLog.e("customer" + customer);
		params.put("phone", phone);
		DebugLog.e("phone" + phone);
		if (contactWith != null && (!"".equals(contactWith))) {
			params.put("contactWith", contactWith);
			DebugLog.e("contactWith" + contactWith);
		}
		params.put("signatureFlag", signatureFlag);
		DebugLog.e("signatureFlag" + signatureFlag);
		
		// adjunctImg is dropped only when null; an empty string is still sent.
		if (adjunctImg != null) {
			params.put("adjunctImg", adjunctImg);
			DebugLog.e("adjunctImg" + adjunctImg);
		}

		if (description != null && (!"".equals(description))) {
			params.put("description", description);
			DebugLog.e("description" + description);

		}
		params.put("customProductId", customProductId);
		DebugLog.e("customProductId" + customProductId);

		if (expectedDeliveryDate != null
				&& (!"".equals(expectedDeliveryDate))) {
			params.put("expectedDeliveryDate", expectedDeliveryDate);
			DebugLog.e("expectedDeliveryDate" + expectedDeliveryDate);
		}
		if (budgetAppraisal != null && (!"".equals(budgetAppraisal))) {
			params.put("budgetAppraisal", budgetAppraisal);
			DebugLog.e("budgetAppraisal" + budgetAppraisal);
		}
		// Both outcomes come back through EBCallback; the progress dialog shown above is hidden in
		// each branch.
		MyOkHttpClient okhttpclient = new MyOkHttpClient();
		okhttpclient.doPost(AppConfig.ADDBESPOKE, params, new EBCallback() {

			@Override
			public void onEBResponse(String response) {
				DebugLog.e("response--" + response);
				try {
					// getString throws JSONException when a key is missing. For example,
					// {"status":"1"} with no "oId" skips the success callback and lands in the
					// catch block, which hides the dialog and calls onLoadedFail("请求失败").
					JSONObject myJsonObject = new JSONObject(response);
					String status = myJsonObject.getString("status");
					// Only status "1" reaches the callback. The codes 25000 and 25120 and any
					// other status show a toast without notifying the callback, and the dialog is
					// dismissed after every status.
					if ("1".equals(status)) {
						String oId = myJsonObject.getString("oId");
						// The message is always passed as an empty string; callers get the order
						// id from the second argument.
						mCallback.onLoadedSuccess("", oId);
					} else if ("25000".equals(status)) {
						((BaseActivity) mcontext).showShortToast("客户不存在", true);
					} else if ("25120".equals(status)) {
						((BaseActivity) mcontext).showShortToast("交付日期不得早于当前日期",
								true);
					} else {
						((BaseActivity) mcontext).showShortToast("保存失败，请稍侯重试",
								true);
					}
					((BaseActivity) mcontext).dismissProgressDia();

				} catch (JSONException e) {
					// A malformed response is logged, the progress dialog is hidden and the
					// failure is reported like a request error.
					e.printStackTrace();
					((BaseActivity) mcontext).dismissProgressDia();
					if (mCallback != null)
						mCallback.onLoadedFail("请求失败");
				}
			}

			// errorMsg is not used; the callback always receives the same fixed text.
			@Override
			public void onEBError(String errorMsg) {
				((BaseActivity) mcontext).dismissProgressDia();
				if (mCallback != null)
					mCallback.onLoadedFail("请求失败");
			}
		});

	}
	/**
	 * 保存
	 */
	public void requestAddPreOrder(String id, String name, String image,
			String measureInfo, String receiceAmoun, String amountAdvanced,
			String customerId, String customer, String phone,
			String contactWith, String signatureFlag, String adjunctImg,
			String customProductId, String description,
			String expectedDeliveryDate, String budgetAppraisal) {
		// This method does not show the progress dialog, yet both of its response handlers dismiss
		// it.
		Map<String, String> params = new HashMap<String, String>();
		if (id != null && (!"".equals(id))) {
			params.put("id", id);
			DebugLog.e("id" + id);
		}
		params.put("name", name);
		DebugLog.e("name" + name);
		params.put("image", image);
		DebugLog.e("image" + image);

		// Unlike requestAddOrder, measureInfo, receiceAmoun, customerId, customer and phone are
		// dropped here when null or empty. Only name, image, signatureFlag and customProductId are
		// put unconditionally.
		if (measureInfo != null && (!"".equals(measureInfo))) {
			params.put("measureInfo", measureInfo);
			DebugLog.e("measureInfo" + measureInfo);
		}
		if (receiceAmoun != null && (!"".equals(receiceAmoun))) {
			params.put("receiceAmoun", receiceAmoun);
			DebugLog.e("receiceAmoun" + receiceAmoun);
		}
		if (amountAdvanced != null && (!"".equals(amountAdvanced))) {
			params.put("amountAdvanced", amountAdvanced);
			DebugLog.e("amountAdvanced" + amountAdvanced);
		}
		if (customerId != null && (!"".equals(customerId))) {
			params.put("customerId", customerId);
			DebugLog.e("customerId" + customerId);
		}

		if (customer != null && (!"".equals(customer))) {
			params.put("customer", customer);
			DebugLog.e("customer" + customer);
		}

		if (phone != null && (!"".equals(phone))) {
			params.put("phone", phone);
			DebugLog.e("phone" + phone);
		}

		if (contactWith != null && (!"".equals(contactWith))) {
			params.put("contactWith", contactWith);
			DebugLog.e("contactWith" + contactWith);
		}
		params.put("signatureFlag", signatureFlag);
		DebugLog.e("signatureFlag" + signatureFlag);
		// adjunctImg here also requires a non-empty value, where requestAddOrder only excludes
		// null.
		if (adjunctImg != null && (!"".equals(adjunctImg))) {
			params.put("adjunctImg", adjunctImg);
			DebugLog.e("adjunctImg" + adjunctImg);
		}

		if (description != null && (!"".equals(description))) {
			params.put("description", description);
			DebugLog.e("description" + description);

		}
		params.put("customProductId", customProductId);
		DebugLog.e("customProductId" + customProductId);

		if (expectedDeliveryDate != null
				&& (!"".equals(expectedDeliveryDate))) {
			params.put("expectedDeliveryDate", expectedDeliveryDate);
			DebugLog.e("expectedDeliveryDate" + expectedDeliveryDate);
		}
		if (budgetAppraisal != null && (!"".equals(budgetAppraisal))) {
			params.put("budgetAppraisal", budgetAppraisal);
			DebugLog.e("budgetAppraisal" + budgetAppraisal);
		}
		MyOkHttpClient okhttpclient = new MyOkHttpClient();
		// Status handling mirrors requestAddOrder, but a "1" status is reported through
		// onLoadedPreSuccess.
		okhttpclient.doPost(AppConfig.PREBESPOKE, params, new EBCallback() {

			@Override
			public void onEBResponse(String response) {
				DebugLog.e("response--" + response);
				try {
					JSONObject myJsonObject = new JSONObject(response);
					String status = myJsonObject.getString("status");
					if ("1".equals(status)) {
						String oId = myJsonObject.getString("oId");
						mCallback.onLoadedPreSuccess("", oId);
					} else if ("25000".equals(status)) {
						((BaseActivity) mcontext).showShortToast("客户不存在", true);
					} else if ("25120".equals(status)) {
						((BaseActivity) mcontext).showShortToast("交付日期不得早于当前日期",
								true);
					} else {
						((BaseActivity) mcontext).showShortToast("保存失败，请稍侯重试",
								true);
					}
					((BaseActivity) mcontext).dismissProgressDia();
				} catch (JSONException e) {
					// Here a JSONException is only printed: the dialog is not dismissed and
					// neither callback fires. For example, a reply {"status":"1"} without "oId"
					// ends with nothing reported.
					e.printStackTrace();
				}
			}

			@Override
			public void onEBError(String errorMsg) {
				((BaseActivity) mcontext).dismissProgressDia();
				// Transport failures are reported the same way as in requestAddOrder.
				if (mCallback != null)
					mCallback.onLoadedFail("请求失败");
			}
		});

	}

}
