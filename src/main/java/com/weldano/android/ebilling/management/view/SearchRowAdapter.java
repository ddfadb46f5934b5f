package com.weldano.android.ebilling.management.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldano.android.ebilling.R;

import java.util.List;

/**
 * A row of the sales search table: left column, optional middle column, amount on the right.
 */
abstract class SearchRowAdapter<T> extends BaseAdapter {
	private List<T> list;
	private LayoutInflater inflater;

	SearchRowAdapter(Context context, List<T> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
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
			convertView = inflater.inflate(R.layout.item_management_search, null);
		}
		bind(list.get(position), (TextView) convertView.findViewById(R.id.search_left),
				(TextView) convertView.findViewById(R.id.search_middle),
				(TextView) convertView.findViewById(R.id.search_right));
		return convertView;
	}

	/** Fills the columns; the middle one is shown only by the tables that have it. */
	abstract void bind(T row, TextView left, TextView middle, TextView right);
}
