/*
 * Requests the product count for a trial account through RequestManager.requestProductTrialNum and
 * reports to a ProductTrialNumCallback. A non-empty response is parsed by
 * ParseManager.parseProduceTrialNum, and only its "status" entry is forwarded to
 * onTrialNumSuccess. Empty responses call onTrialNumFailed with a fixed message, and request
 * errors call it with the error text.
 */
package com.weldano.android.ebilling.product.control.contoller;

import com.weldano.android.ebilling.http.manager.EBCallback;
import com.weldano.android.ebilling.http.request.ParseManager;
import com.weldano.android.ebilling.http.request.RequestManager;

import java.util.Map;

/** 
 * 体验帐号商品数量请求
 */
public class ProductTrialNumContorller {

	private ProductTrialNumCallback productTrialNumCallback;
	
	public interface ProductTrialNumCallback{
		public void onTrialNumSuccess(String status);
		public void onTrialNumFailed(String msg);
	}
	
	public ProductTrialNumContorller(ProductTrialNumCallback productTrialNumCallback){
		this.productTrialNumCallback = productTrialNumCallback;
	}
	
	public void onProductTrialNum(){
		RequestManager manager = new RequestManager();
		manager.requestProductTrialNum(new EBCallback() {
			
			@Override
			public void onEBResponse(String response) {
				if(!"".equals(response) && response!=null){
					ParseManager parseManager = new ParseManager();
					Map<String, Object> result = parseManager.parseProduceTrialNum(response);
					// The status must be stored as a String in the parsed map, since it is cast
					// before being passed on.
					productTrialNumCallback.onTrialNumSuccess((String)result.get("status"));
				}else {
					productTrialNumCallback.onTrialNumFailed("体验账号商品数量信息获取失败");
				}
				
			}
			
			@Override
			public void onEBError(String errorMsg) {
				productTrialNumCallback.onTrialNumFailed(errorMsg);
				
			}
		});
	}
}
