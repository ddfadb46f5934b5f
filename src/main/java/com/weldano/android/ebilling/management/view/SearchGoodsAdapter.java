package com.weldano.android.ebilling.management.view;

import android.app.Activity;
import android.widget.TextView;

import com.weldano.android.ebilling.management.model.SearchGoods;
import com.weldano.android.ebilling.utils.FormatUtil;

import java.util.List;

/**
 * 按商品: goods name, quantity sold and sales amount.
 */
public class SearchGoodsAdapter extends SearchRowAdapter<SearchGoods> {

	public SearchGoodsAdapter(Activity activity, List<SearchGoods> list) {
		super(activity, list);
	}

	@Override
	void bind(SearchGoods row, TextView left, TextView middle, TextView right) {
		left.setText(row.getProductName());
		middle.setText(row.getNumber());
		right.setText("¥" + FormatUtil.parseEBHomePrice(row.getTotal()));
	}
}
