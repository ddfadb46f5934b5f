package com.weldano.android.ebilling.product.control.contoller;

import com.weldano.android.ebilling.product.control.modle.ProductGroup;

import java.util.List;

/**
 * Receives the parsed product group list, or a failure message when loading fails.
 */
public interface ProductGroupCallBack {
	public void onGroupInforLoaded(List<ProductGroup> groupList);
	public void onLoadedFail(String paramString);
}
