/*
 * Receives goods pages by group or by name search, with group id and server status, or a failure
 * message.
 */
package com.weldano.android.ebilling.billing.contoller;

import com.weldano.android.ebilling.billing.modle.Goods;

import java.util.List;

public interface GoodsCallBack {

	// 返回商品信息
	void onGoodsListLoaded(List<Goods> beans,String groupId,String status);
	// 返回商品信息
	void onGoodsKeyLoaded(List<Goods> beans,String groupId,String status);

	// 请求失败
	void onLoadedFail(String msg);
}
