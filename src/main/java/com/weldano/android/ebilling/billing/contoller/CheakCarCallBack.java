/*
 * Receives refreshed goods with the server status, or a failure message, from CheakCarController.
 */
package com.weldano.android.ebilling.billing.contoller;

import com.weldano.android.ebilling.billing.modle.Goods;

import java.util.List;

public interface CheakCarCallBack {

	// 返回商品信息
	void onCheakCarListLoaded(List<Goods> beans,String status);

	// 请求失败
	void onCheakCarLoadedFail(String msg);
}
