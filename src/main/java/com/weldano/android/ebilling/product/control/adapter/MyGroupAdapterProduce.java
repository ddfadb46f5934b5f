package com.weldano.android.ebilling.product.control.adapter;

import android.content.Context;

import com.weldano.android.ebilling.product.control.modle.ProductGroup;

import java.util.List;

/**
 * Product groups to filter by; the group in use (tag "0") is ticked.
 */
public class MyGroupAdapterProduce extends MyGroupAdapter {

	public MyGroupAdapterProduce(List<ProductGroup> list, Context context) {
		super(list, context);
	}

	@Override
	protected boolean isMarked(ProductGroup group, int position) {
		// "0" ticks the row; any other value, null included, leaves it plain.
		return "0".equals(group.getTag());
	}
}
