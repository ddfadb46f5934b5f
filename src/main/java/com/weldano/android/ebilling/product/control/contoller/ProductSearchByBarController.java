/*
 * Looks up a product by barcode through RequestManager.productSearchByBar and reports to a
 * ProductSearchByBarCallBack. Non-empty responses are parsed by
 * ParseManager.parseProductSearchByBar. The "status", "product" and "statusMsg" entries then go to
 * onSuccessed, which runs for any non-empty response, so the status decides the outcome. Empty
 * responses and request errors go to onFailedByBar.
 */
package com.weldano.android.ebilling.product.control.contoller;

import com.weldano.android.ebilling.http.manager.EBCallback;
import com.weldano.android.ebilling.http.request.ParseManager;
import com.weldano.android.ebilling.http.request.RequestManager;

import java.util.Map;

import org.json.JSONObject;

public class ProductSearchByBarController {
	private ProductSearchByBarCallBack productSearchByBarCallBack;
	
	public ProductSearchByBarController(ProductSearchByBarCallBack productSearchByBarCallBack){
		this.productSearchByBarCallBack = productSearchByBarCallBack;
	}
	
	public interface ProductSearchByBarCallBack{
		public void onSuccessed(String status,JSONObject product,String statusMsg);
		public void onFailedByBar(String msg);
	} 
	
	public void onProductSearchByBar(String barCode){
		RequestManager manager = new RequestManager();
		manager.productSearchByBar(barCode, new EBCallback() {
			
			@Override
			public void onEBResponse(String response) {
				if(!"".equals(response) && response!=null){
					ParseManager parseManager = new ParseManager();
					Map<String, Object> result = parseManager.parseProductSearchByBar(response);
					// The map entries are cast to String, JSONObject and String, so the parser
					// must store those types under these keys.
					productSearchByBarCallBack.onSuccessed((String)result.get("status"),(JSONObject)result.get("product"),(String)result.get("statusMsg"));
				}else {
					productSearchByBarCallBack.onFailedByBar("客户列表获取失败");
				}
			}
			
			@Override
			public void onEBError(String errorMsg) {
				productSearchByBarCallBack.onFailedByBar(errorMsg);
				
			}
		});
	}
}
