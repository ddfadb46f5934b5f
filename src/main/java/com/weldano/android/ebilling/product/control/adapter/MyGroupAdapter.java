/*
 * Inflates or reuses one row per ProductGroup, sets its name, and leaves the one choice, which
 * rows are marked, to subclasses through isMarked; the base marks none. The list is kept by
 * reference, so its owner edits it and calls notifyDataSetChanged to refresh.
 */
package com.weldano.android.ebilling.product.control.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.product.control.modle.ProductGroup;

import java.util.List;

/**
 * Rows of product group names; a row the subclass marks (isMarked) is shown in red with a tick.
 */
public class MyGroupAdapter extends BaseAdapter {

	private List<ProductGroup> list;
	private Context context;

	public MyGroupAdapter(List<ProductGroup> list, Context context) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_product_group, parent, false);
		}
		// Color and tick are both set on every bind, so a recycled row that was marked is reset
		// when it is not.
		boolean marked = isMarked(list.get(position), position);
		TextView name = (TextView) convertView.findViewById(R.id.tv_group_name);
		name.setText(list.get(position).getName());
		name.setTextColor(marked ? 0xffd7000f : 0xff333333);
		convertView.findViewById(R.id.iv_group_choose).setVisibility(marked ? View.VISIBLE : View.GONE);
		return convertView;
	}

	/**
	 * Called once per row bind with the group and its position; subclasses override it.
	 */
	protected boolean isMarked(ProductGroup group, int position) {
		return false;
	}
}
