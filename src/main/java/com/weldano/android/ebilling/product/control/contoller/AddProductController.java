/*
 * Sends a new-product field map through RequestManager.addProduct and reports the outcome to an
 * AddProductCallback. A non-empty response is parsed as JSON. Status "1" yields a Goods built from
 * the returned product, while any other status passes a null Goods; both cases go to
 * onAddSuccessed along with the status. Empty responses and request errors go to onAddFailed.
 */
package com.weldano.android.ebilling.product.control.contoller;

import com.weldano.android.ebilling.billing.modle.Goods;
import com.weldano.android.ebilling.http.manager.EBCallback;
import com.weldano.android.ebilling.http.request.RequestManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 添加商品Controller
 */
public class AddProductController {

	private AddProductCallback addProductCallback;
	
	public AddProductController(AddProductCallback addProductCallback){
		this.addProductCallback = addProductCallback;
	}
	
	public void onAddProduct(Map<String, String> map) {
		RequestManager manager = new RequestManager();
		manager.addProduct(map,new EBCallback() {
			
			@Override
			public void onEBResponse(String response) {
				if(!"".equals(response) && response!=null){
					Goods goods = null;
					String status = null,id = null,name = null,salePrice = null,inventory = null;
					JSONObject product;
					try {
						JSONObject json = new JSONObject(response);
						 status = json.getString("status");
						if("1".equals(status)){
							 product = json.getJSONObject("product");
							 goods = new Goods();
							 // The local id is set blank, and the server's product id is stored as
							 // gid; the product count starts at "1".
							 id="";
							 goods.setId(id);
							 id = product.getString("id");
							 goods.setGid(id);
							 name = product.getString("name");
							 goods.setName(name);
							 salePrice = product.getString("salePrice");
							 goods.setSalePrice(salePrice);
							 inventory = product.getString("inventory");
							 goods.setInventory(inventory);
							 goods.setProducenum("1");
						}
						 addProductCallback.onAddSuccessed(status,goods);
					} catch (JSONException e) {
						// A parse failure is only printed, so the caller gets neither callback.
						e.printStackTrace();
					}
				}else {
					addProductCallback.onAddFailed("新增商品失败");
				}
			}
			
			@Override
			public void onEBError(String errorMsg) {
				addProductCallback.onAddFailed(errorMsg);
			}
		});
	}

	public interface AddProductCallback {
		public void onAddSuccessed(String status,Goods goods);
		public void onAddFailed(String msg);
	}
}
