package com.weldano.android.ebilling.management.view;

import android.app.Activity;
import android.widget.TextView;

import com.weldano.android.ebilling.management.model.SearchSalesman;
import com.weldano.android.ebilling.utils.FormatUtil;

import java.util.List;

/**
 * 按业务员: salesman, order count and sales amount.
 */
public class SearchSalesmanAdapter extends SearchRowAdapter<SearchSalesman> {

	public SearchSalesmanAdapter(Activity activity, List<SearchSalesman> list) {
		super(activity, list);
	}

	@Override
	void bind(SearchSalesman row, TextView left, TextView middle, TextView right) {
		left.setText(row.getStaff());
		middle.setText(row.getOrderNum());
		right.setText("¥" + FormatUtil.parseEBHomePrice(row.getTotal()));
	}
}
