/*
 * Sends order-save requests and turns each JSON reply into calls on an AddOrderCallBack or a
 * toast. Both methods show the host's progress dialog, post form fields through MyOkHttpClient,
 * and branch on the reply's "status" string. The dialog is dismissed after the branch runs, on a
 * parse error, and on a transport error. Every dialog and toast call casts the stored context, so
 * it must be a BaseActivity. requestAddOrder tells four status outcomes apart;
 * requestAddSimplifyOrder sends only an invoice image, amounts, date and description, and tells
 * only success from failure.
 */
package com.weldano.android.ebilling.billing.contoller;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.weldano.android.ebilling.AppConfig;
import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.billing.modle.Goods;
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

public class AddOrderController {
	private AddOrderCallBack mCallback;

	private Context mcontext;

	public AddOrderController(Context mContext, AddOrderCallBack callback) {
		mCallback = callback;
		mcontext = mContext;
	}

	public void requestAddOrder(String customerId,
								String customer, String phone, String contactWith, String total,
								String receiceAmoun, String amountAdvanced, String discount,
								String expectedDeliveryDate, String description, String param,String signatureFlag,String adjunctImg) {
		((BaseActivity) mcontext).showProgressDia();
		// customerId is left out only when it equals "" (a null is still put), and adjunctImg only
		// when it is null; every other field is put as given.
		Map<String, String> params = new HashMap<>();
		if (!"".equals(customerId)){
			params.put("customerId", customerId);
		}
		if (adjunctImg!=null){
			params.put("adjunctImg", adjunctImg);
		}
		params.put("customer", customer);
		params.put("phone", phone);
		params.put("contactWith", contactWith);
		params.put("total", total);
		params.put("receiceAmoun", receiceAmoun);
		params.put("amountAdvanced", amountAdvanced);
		params.put("discount", discount);
		params.put("expectedDeliveryDate", expectedDeliveryDate);
		params.put("description", description);
		params.put("param", param);
		params.put("signatureFlag", signatureFlag);
		DebugLog.e("signatureFlag"+signatureFlag);
        DebugLog.e("customerId"+customerId);
		DebugLog.e("customer"+customer);
		DebugLog.e("phone"+phone);
		DebugLog.e("contactWith"+contactWith);
		DebugLog.e("total"+total);
		DebugLog.e("receiceAmoun"+receiceAmoun);
		DebugLog.e("amountAdvanced"+amountAdvanced);
		DebugLog.e("discount"+discount);
		DebugLog.e("expectedDeliveryDate"+expectedDeliveryDate);
		DebugLog.e("description"+description);
		DebugLog.e("param"+param);
		DebugLog.e("adjunctImg"+adjunctImg);
		MyOkHttpClient myOkHttpClient = new MyOkHttpClient();
		// Reply handling happens in this callback whenever MyOkHttpClient delivers a result, not
		// inline in this method.
		myOkHttpClient.doPost(AppConfig.ADDORDER, params, new EBCallback() {

			@Override
			public void onEBResponse(String response) {

				JSONObject myJsonObject;
				try {
					myJsonObject = new JSONObject(response);

					// 请求成功 处理数据返回
					String status = myJsonObject.getString("status");
					//服务的状态 1:成功 2:部分商品已删除 25000:客户不存在  25100：库存不足
					if("1".equals(status)){
						// On success the groupId argument is always empty and only the server's
						// oId is passed on.
						String oId=myJsonObject.getString("oId");
						mCallback.onGoodsInforLoaded("",oId);

					}else if("25000".equals(status)){
						((BaseActivity) mcontext).showShortToast("客户不存在", true);
					}else if("2".equals(status)) {
						((BaseActivity) mcontext).showShortToast("商品不存在", true);

					// Copies every entry of deletedIds, in order, into the list for
					// onGoodsDeleteLoaded; an empty array gives an empty list. A missing
					// deletedIds key throws, and the catch reports a failure after the toast.
					JSONArray array = myJsonObject.getJSONArray("deletedIds");
					List list=new ArrayList<>();
					for (int i = 0; i <array.length() ; i++) {
						list.add(array.get(i));
					}
					mCallback.onGoodsDeleteLoaded(list);
						
					}else if("25100".equals(status)){
						((BaseActivity) mcontext).showShortToast("所选商品库存不足", true);
						// The product array is turned back into a JSON string so that JsonBeans
						// can parse it into Goods objects.
						String arraylist = myJsonObject.getJSONArray("product").toString();
						List<Goods> beans = JsonBeans.getJsonList(arraylist, new TypeToken<List<Goods>>() {
						});
						mCallback.onStockLoaded(beans);
					} else {
						((BaseActivity) mcontext).showShortToast("保存失败，请稍侯重试", true);

					}
					((BaseActivity) mcontext).dismissProgressDia();

				} catch (JSONException e) {
					// On malformed JSON the progress dialog is closed and the failure callback runs.
					e.printStackTrace();
					((BaseActivity) mcontext).dismissProgressDia();
					if (mCallback != null) {
						mCallback.onLoadedFail("请求失败");
					}

				}

			}

			// The server's errorMsg is not passed on; the caller always gets the same fixed
			// message.
			@Override
			public void onEBError(String errorMsg) {
				((BaseActivity) mcontext).dismissProgressDia();
				// 请求失败
				if (mCallback != null) {
					mCallback.onLoadedFail("请求失败");
				}

			}
		});

	}
	/**
	 * All five fields are put as given, including nulls; only status "1" reaches the callback, and
	 * any other status just shows a toast.
	 */
	public void requestAddSimplifyOrder( String invoiceImg,
								String receiceAmoun, String amountAdvanced,
								String expectedDeliveryDate, String description) {
		((BaseActivity) mcontext).showProgressDia();
		Map<String, String> params = new HashMap<>();
		params.put("invoiceImg", invoiceImg);
		params.put("receiceAmoun", receiceAmoun);
		params.put("amountAdvanced", amountAdvanced);
		params.put("expectedDeliveryDate", expectedDeliveryDate);
		params.put("description", description);
		DebugLog.e("receiceAmoun"+receiceAmoun);
		DebugLog.e("amountAdvanced"+amountAdvanced);
		DebugLog.e("expectedDeliveryDate"+expectedDeliveryDate);
		DebugLog.e("description"+description);
		MyOkHttpClient myOkHttpClient = new MyOkHttpClient();
		myOkHttpClient.doPost(AppConfig.ADD_MINIMAL, params, new EBCallback() {

			@Override
			public void onEBResponse(String response) {

				JSONObject myJsonObject;
				try {
					myJsonObject = new JSONObject(response);

					// 请求成功 处理数据返回
					String status = myJsonObject.getString("status");
					//服务的状态 1:成功
					if("1".equals(status)){
						// As with the full order, the new oId is passed with an empty groupId.
						String oId=myJsonObject.getString("oId");
						mCallback.onGoodsInforLoaded("",oId);

					}else{
						((BaseActivity) mcontext).showShortToast("保存失败，请稍侯重试", true);

					}
					((BaseActivity) mcontext).dismissProgressDia();

				} catch (JSONException e) {
					// A reply without "status" also ends here, because getString throws when the
					// key is missing.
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
				// 请求失败
				if (mCallback != null) {
					mCallback.onLoadedFail("请求失败");
				}

			}
		});

	}
}
