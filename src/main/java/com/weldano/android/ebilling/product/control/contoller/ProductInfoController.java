/*
 * Requests one product's details by id through RequestManager.productInfo and passes the
 * ParseManager result to a ProductInfoCallback. A non-empty response yields onInfoSuccessed with
 * the "status", "objectPermission" and "objectData" entries. An empty response or a request error
 * yields onInfoFailed.
 */
package com.weldano.android.ebilling.product.control.contoller;

import com.weldano.android.ebilling.http.manager.EBCallback;
import com.weldano.android.ebilling.http.request.ParseManager;
import com.weldano.android.ebilling.http.request.RequestManager;

import java.util.Map;

import org.json.JSONObject;

/** 
 * 描述:	商品详情请求
 */
public class ProductInfoController {

	private ProductInfoCallback mProductInfoCallBack;
	
	public ProductInfoController(ProductInfoCallback mProductCallBack){
		this.mProductInfoCallBack = mProductCallBack;
	}
	
	public void requestProductInfoGet(String id){
		RequestManager manager = new RequestManager();
		manager.productInfo(id,new EBCallback() {
			@Override
			public void onEBResponse(String response) {
				// "".equals(null) is false, so the null check decides when the response is null;
				// both null and empty fall to the else branch.
				if(!"".equals(response) && response!=null){
					ParseManager parseManager = new ParseManager();
					Map<String, Object> result = parseManager.parseProductInfo(response);
					mProductInfoCallBack.onInfoSuccessed((String)result.get("status"),(JSONObject)result.get("objectPermission"),(JSONObject)result.get("objectData"));
				}else {
					mProductInfoCallBack.onInfoFailed("客户列表获取失败");
				}
			}
			
			@Override
			public void onEBError(String errorMsg) {
				mProductInfoCallBack.onInfoFailed(errorMsg);
			}
		});
	}

	public interface ProductInfoCallback {
		public void onInfoSuccessed(String status,JSONObject objectPermission,JSONObject objectData);
		public void onInfoFailed(String msg);
	}
}
