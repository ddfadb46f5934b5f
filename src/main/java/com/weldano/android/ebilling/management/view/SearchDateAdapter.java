package com.weldano.android.ebilling.management.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.weldano.android.ebilling.management.model.SearchDate;
import com.weldano.android.ebilling.utils.FormatUtil;

import java.util.List;

/**
 * 按日期: date and sales amount.
 */
public class SearchDateAdapter extends SearchRowAdapter<SearchDate> {

	public SearchDateAdapter(Activity activity, List<SearchDate> list) {
		super(activity, list);
	}

	@Override
	void bind(SearchDate row, TextView left, TextView middle, TextView right) {
		left.setText(row.getDateStr());
		middle.setVisibility(View.GONE);
		right.setText("¥" + FormatUtil.parseEBHomePrice(row.getTotal()));
	}
}
