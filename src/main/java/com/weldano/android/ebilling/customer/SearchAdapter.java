/*
 * Shows stored search-history entries, one TextView row each, and uses the row's position as its
 * id. A row is inflated only when no recycled view is passed in, and every row is refilled from
 * the list on each call.
 */
package com.weldano.android.ebilling.customer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldano.android.ebilling.R;

import java.util.List;

/**
 * 客户搜索历史，每行一条。
 */
public class SearchAdapter extends BaseAdapter {

	private Context context;
	private List<SearchContent> list;

	public SearchAdapter(Context context, List<SearchContent> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// The list is held by reference, so after changing it callers call notifyDataSetChanged to
		// refresh the rows.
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_customer_searchjilu, parent, false);
		}
		((TextView) convertView.findViewById(R.id.customer_searchjilu_item)).setText(list.get(position).getContent());
		return convertView;
	}
}
