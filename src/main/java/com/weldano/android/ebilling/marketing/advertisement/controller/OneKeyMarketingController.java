/*
 * Fetches the marketing article list with a parameterless GET and hands it to a
 * OneKeyMarketingCallBack as plain strings. The callback fires only for status "1". The Context,
 * cast to BaseActivity, has its progress dialog dismissed after a parsed response or after an
 * error.
 */
package com.weldano.android.ebilling.marketing.advertisement.controller;

import android.content.Context;

import com.weldano.android.ebilling.AppConfig;
import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.http.manager.EBCallback;
import com.weldano.android.ebilling.http.manager.MyOkHttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OneKeyMarketingController {

	private Context mContext;
	public OneKeyMarketingCallBack mCallBack;

	public OneKeyMarketingController(Context mContext,
			OneKeyMarketingCallBack mCallBack) {
		super();
		this.mContext = mContext;
		this.mCallBack = mCallBack;
	}

	public void request() {
		Map<String, String> params = new HashMap<String, String>();
		new MyOkHttpClient().doGet(AppConfig.MARKETING_LIST, params,
				new EBCallback() {
					@Override
					public void onEBError(String error) {
						((BaseActivity) mContext).dismissProgressDia();
					}

					@Override
					public void onEBResponse(String response) {
						try {
							JSONObject myJsonObject = new JSONObject(response);
							String status = myJsonObject.getString("status");
							// The marketing array is read before the status is checked, so a
							// response without it throws here, and then neither the callback nor
							// the dismiss runs.
							JSONArray arrayString = myJsonObject
									.getJSONArray("marketing");
							if ("1".equals(status)) {
								ArrayList<String> list = null;
								// If reading an element fails, the list keeps the items added so
								// far and is still delivered to the callback.
								try {
									list = new ArrayList<String>();
									for (int i = 0; i < arrayString.length(); i++) {
										String article = arrayString
												.getString(i);
										list.add(article);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								mCallBack.requestSuccess(list);
							} 
							((BaseActivity) mContext).dismissProgressDia();

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

}
