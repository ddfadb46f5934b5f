/*
 * Receives the outcome of an order save: the new order id, ids of deleted goods, goods short on
 * stock, or a failure message.
 */
package com.weldano.android.ebilling.billing.contoller;

import com.weldano.android.ebilling.billing.modle.Goods;

import java.util.List;

public interface AddOrderCallBack {

	// 返回商品信息
	void onGoodsInforLoaded(String groupId, String oId);
    //删除的商品
	void onGoodsDeleteLoaded(List<String> deletedIds);
	//库存不足的商品
	void onStockLoaded(List<Goods> beans);
	// 请求失败
	void onLoadedFail(String msg);
}
