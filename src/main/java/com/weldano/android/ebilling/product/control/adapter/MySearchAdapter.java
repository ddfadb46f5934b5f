/*
 * Shows each SearchInfo's content in one TextView per row, reusing convertView when the list
 * offers one. The list is held by reference, not copied, so the owner changes it and calls
 * notifyDataSetChanged to refresh; item ids are just positions.
 */
package com.weldano.android.ebilling.product.control.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.product.control.modle.SearchInfo;

import java.util.List;

/**
 * The product search history, one term a row.
 */
public class MySearchAdapter extends BaseAdapter {

	private List<SearchInfo> list;
	private Context context;

	public MySearchAdapter(List<SearchInfo> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated against parent without attaching, so the row gets the parent's layout
			// params and the list adds it itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_product_searchhistory, parent, false);
		}
		((TextView) convertView.findViewById(R.id.product_searchhistory_item)).setText(list.get(position).getContent());
		return convertView;
	}
}
