package com.weldano.android.ebilling.product.control.contoller;

import com.weldano.android.ebilling.billing.modle.Goods;

import java.util.List;

/**
 * Callback for a loaded Goods list with two flags and two strings, or a failure message.
 */
public interface ProductCallBack {
	public void onGoodsInforLoaded(List<Goods> goodsList, boolean m3, boolean m4,
			String p, String p2);
	public void onLoadedFail(String paramString);
}
