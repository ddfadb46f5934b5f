/*
 * Fetches current data for a set of goods ids and passes it to a CheakCarCallBack.
 * requestGoodsInfor shows the progress dialog and sends the ids by GET to the product-refresh
 * address. On status "1" it parses aaData into Goods; any other status gives an empty list along
 * with that status. The dialog is dismissed on every reply path.
 */
package com.weldano.android.ebilling.billing.contoller;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.weldano.android.ebilling.AppConfig;
import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.billing.modle.Goods;
import com.weldano.android.ebilling.http.manager.EBCallback;
import com.weldano.android.ebilling.http.manager.MyOkHttpClient;
import com.weldano.android.ebilling.utils.JsonBeans;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CheakCarController {
	private CheakCarCallBack mCallback;

	private Context mcontext;

	public CheakCarController(Context mContext, CheakCarCallBack callback) {
		mCallback = callback;
		mcontext = mContext;
	}

	public void requestGoodsInfor(String ids) {
		((BaseActivity) mcontext).showProgressDia();
		Map<String, String> params = new HashMap<String, String>();
		// All ids travel as one string, in whatever format the caller builds.
		params.put("ids", ids);
		MyOkHttpClient myOkHttpClient = new MyOkHttpClient();
		myOkHttpClient.doGet(AppConfig.PRODUCTREFRESH, params, new EBCallback() {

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
						
						// The server id moves into gid and id is cleared; for example an item
						// parsed with id "17" ends up with gid "17" and id "".
						beans.get(i).setGid(beans.get(i).getId());
						beans.get(i).setId("");
					}

					mCallback.onCheakCarListLoaded(beans,status);
					}else{
						// An empty list also comes back when aaData is empty, so the caller must
						// read status to tell "nothing found" from a refused request.
						List<Goods> beans =new ArrayList<Goods>();
						mCallback.onCheakCarListLoaded(beans,status);
					}
					((BaseActivity) mcontext).dismissProgressDia();


				} catch (JSONException e) {
					// On a parse error the dialog is dismissed and the fail callback runs.
					e.printStackTrace();
					((BaseActivity) mcontext).dismissProgressDia();
					if (mCallback != null) {
						mCallback.onCheakCarLoadedFail("请求失败");
					}

				}

			}

			// Transport errors are reported with a fixed message, and the server's text is
			// dropped.
			@Override
			public void onEBError(String errorMsg) {
				((BaseActivity) mcontext).dismissProgressDia();
				// 请求失败
				if (mCallback != null) {
					mCallback.onCheakCarLoadedFail("请求失败");
				}

			}
		});

	}
}
