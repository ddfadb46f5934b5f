package com.weldano.android.ebilling.product.control.adapter;

import android.content.Context;

import com.weldano.android.ebilling.product.control.modle.ProductGroup;

import java.util.List;

/**
 * Product groups of the add-product screen; the row at selectItem is ticked.
 */
public class MyGroupAdapterPop extends MyGroupAdapter {

	/**
	 * Fixed at construction; -1 or a position past the end ticks no row, and moving the tick needs
	 * a new adapter.
	 */
	private int selectItem;

	public MyGroupAdapterPop(List<ProductGroup> list, Context context, int selectItem) {
		super(list, context);
		this.selectItem = selectItem;
	}

	@Override
	protected boolean isMarked(ProductGroup group, int position) {
		return position == selectItem;
	}
}
