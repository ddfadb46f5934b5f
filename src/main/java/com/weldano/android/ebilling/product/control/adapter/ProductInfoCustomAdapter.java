/*
 * Binds each Custom to a row, putting getName and getInfo into two TextViews on every bind so a
 * recycled row never keeps the previous attribute. The constructor takes the context before the
 * list, the reverse of the group and search adapters; the list is held by reference and item ids
 * are positions.
 */
package com.weldano.android.ebilling.product.control.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.product.control.modle.Custom;

import java.util.List;

/**
 * A product's custom attributes on its details page: name and value a row.
 */
public class ProductInfoCustomAdapter extends BaseAdapter {

	private Context context;
	private List<Custom> list;

	public ProductInfoCustomAdapter(Context context, List<Custom> list) {
		this.context = context;
		this.list = list;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_product_info_custom, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_custom_name)).setText(list.get(position).getName());
		((TextView) convertView.findViewById(R.id.tv_custom_info)).setText(list.get(position).getInfo());
		return convertView;
	}
}
