/*
 * Loads goods lists for a GoodsCallBack: one page of a group through requestGoodsInfor, or a name
 * search through requestGoodsByName. Both parse aaData into Goods when status is "1", move each
 * item's id into gid and clear id, and otherwise send an empty list with the status. Neither
 * method shows the progress dialog, but both dismiss it on every reply path, so a caller that
 * showed it first has it closed here.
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

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsController {
	private GoodsCallBack mCallback;

	private Context mcontext;

	public GoodsController(Context mContext, GoodsCallBack callback) {
		mCallback = callback;
		mcontext = mContext;
	}

	public void requestGoodsInfor(String currentPage,String groupId) {
		// The final copy lets the anonymous callback return the requested group id, so each reply
		// carries the group it was asked for.
		final String gid=groupId;
		Map<String, String> params = new HashMap<String, String>();
		params.put("groupId", groupId);
		params.put("currentPage", currentPage);
		// Page size is fixed at 20 items per request.
		params.put("limit", "20");
		MyOkHttpClient myOkHttpClient = new MyOkHttpClient();
		myOkHttpClient.doGet(AppConfig.URL + "mobile/product/all", params, new EBCallback() {

			@Override
			public void onEBResponse(String response) {

				JSONObject myJsonObject;
				try {
					myJsonObject = new JSONObject(response);

					// 请求成功 处理数据返回
					String status = myJsonObject.getString("status");
					if("1".equals(status)){
						String arraylist = myJsonObject.getJSONArray(
								"aaData").toString();
					List<Goods> beans = JsonBeans.getJsonList(arraylist,
							new TypeToken<List<Goods>>() {
							});
					for (int i = 0; i < beans.size(); i++) {
						
						beans.get(i).setGid(beans.get(i).getId());
						beans.get(i).setId("");
						// Group listings also reset each item's producenum to "0"; the name search
						// leaves it as parsed.
						beans.get(i).setProducenum("0");
					}

					mCallback.onGoodsListLoaded(beans, gid,status);
					}else{
						List<Goods> beans =new ArrayList<Goods>();
						mCallback.onGoodsListLoaded(beans, gid,status);
					}

					((BaseActivity) mcontext).dismissProgressDia();

				} catch (JSONException e) {
					// A parse error closes the dialog and sends the failure callback.
					e.printStackTrace();
					((BaseActivity) mcontext).dismissProgressDia();
					if (mCallback != null) {
						mCallback.onLoadedFail("请求失败");
					}

				}

			}

			@Override
			public void onEBError(String errorMsg) {
				// The transport error is logged before the shared failure handling.
				DebugLog.e("请求商品列表shibai"+errorMsg);
				((BaseActivity) mcontext).dismissProgressDia();
				// 请求失败
				if (mCallback != null) {
					mCallback.onLoadedFail("请求失败");
				}

			}
		});

	}
	/**
	 * Search results are always tagged with group id "-2" in both branches, which keeps them apart
	 * from group pages in onGoodsKeyLoaded.
	 */
	public void requestGoodsByName(String name) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("name", name);
		MyOkHttpClient myOkHttpClient = new MyOkHttpClient();
		myOkHttpClient.doGet(AppConfig.URL + "mobile/product/find", params, new EBCallback() {

			@Override
			public void onEBResponse(String response) {

				JSONObject myJsonObject;
				try {
					myJsonObject = new JSONObject(response);

					// 请求成功 处理数据返回
					String status = myJsonObject.getString("status");
					if("1".equals(status)){
						String arraylist = myJsonObject.getJSONArray(
								"aaData").toString();
					List<Goods> beans = JsonBeans.getJsonList(arraylist,
							new TypeToken<List<Goods>>() {
							});
					// Same id-to-gid move as the group listing, but producenum is not reset.
					for (int i = 0; i < beans.size(); i++) {
						
						beans.get(i).setGid(beans.get(i).getId());
						beans.get(i).setId("");
					}

					mCallback.onGoodsKeyLoaded(beans, "-2",status);
					}else{
						List<Goods> beans =new ArrayList<Goods>();
						mCallback.onGoodsKeyLoaded(beans, "-2",status);
					}
					((BaseActivity) mcontext).dismissProgressDia();

				} catch (JSONException e) {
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
