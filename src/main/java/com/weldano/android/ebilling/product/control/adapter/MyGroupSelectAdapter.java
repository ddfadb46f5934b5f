package com.weldano.android.ebilling.product.control.adapter;

import android.app.Activity;

import com.weldano.android.ebilling.product.control.modle.ProductGroup;

import java.util.List;

/**
 * Product groups to pick from; the picked one (choose "0") is ticked.
 */
public class MyGroupSelectAdapter extends MyGroupAdapter {

	public MyGroupSelectAdapter(List<ProductGroup> list, Activity activity) {
		super(list, activity);
	}

	@Override
	protected boolean isMarked(ProductGroup group, int position) {
		// Every group with "0" is ticked; nothing here keeps the pick to one.
		return "0".equals(group.getChoose());
	}
}
