/*
 * Runs a product search through RequestManager and passes the ParseManager result to a
 * ProductSearchCallBack. onProductSearch reports only to that callback, and only the one-argument
 * constructor sets it. The other constructor stores a ProductCallBack and Context instead. Empty
 * responses and request errors go to onFailed.
 */
package com.weldano.android.ebilling.product.control.contoller;

import android.content.Context;

import com.weldano.android.ebilling.http.manager.EBCallback;
import com.weldano.android.ebilling.http.request.ParseManager;
import com.weldano.android.ebilling.http.request.RequestManager;

import java.util.Map;

import org.json.JSONArray;

public class ProductController {
	private ProductCallBack mCallback;
	private ProductSearchCallBack productSearchCallBack;
	private Context mcontext;
	
	public interface ProductSearchCallBack {
		public void onSuccessed(String status, String pageno, String orderParam,
				JSONArray obj, String product_type, Boolean p_add,
				Boolean productsell_add, Boolean group_add);
		public void onFailed(String msg);
	}

	public ProductController(Context context,ProductCallBack callback) {
		this.mCallback = callback;
		mcontext = context;
	}
	
	public ProductController(ProductSearchCallBack productSearchCallBack){
		this.productSearchCallBack = productSearchCallBack;
	}
	
	public void onProductSearch(final String keywords, final String pageno, 
			final String orderParam, final String product_type) {
		RequestManager manager = new RequestManager();
		manager.productSearch(keywords, pageno, orderParam, product_type,new EBCallback() {
			
			@Override
			public void onEBResponse(String response) {
				if(!"".equals(response) && response!=null){
					ParseManager parseManager = new ParseManager();
					Map<String, Object> result = parseManager.parseProductrSearch(response);
					// The callback's pageno and orderParam slots receive the parsed "statusMsg"
					// and "statusDes" entries. product_type is the caller's own argument passed
					// back, and "m3", "m4" and "group" fill the three Boolean flags.
					productSearchCallBack.onSuccessed((String)result.get("status"),
							(String)result.get("statusMsg"),(String)result.get("statusDes"),
							(JSONArray)result.get("arraylist"),product_type,(Boolean)result.get("m3"),
							(Boolean)result.get("m4"),(Boolean)result.get("group"));
				}else {
					productSearchCallBack.onFailed("商品列表获取失败");
				}
			}
			
			@Override
			public void onEBError(String errorMsg) {
				productSearchCallBack.onFailed(errorMsg);
			}
		});
		

	}


}
