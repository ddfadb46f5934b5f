package com.weldano.android.ebilling.product.control.dropwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldano.android.ebilling.R;

import java.util.List;

/**
 * Rows of a drop-down menu list; the checked row (the first one until setCheckItem) is shown in
 * red.
 */
public class GirdDropDownAdapter extends BaseAdapter {

	private List<String> list;
	private LayoutInflater inflater;
	/**
	 * Stays 0 until setCheckItem, so getIsZero is true for a new adapter.
	 */
	private int checkItemPosition = 0;

	public GirdDropDownAdapter(Context context, List<String> list) {
		// The caller's list is held, not copied; rows follow later changes to it once
		// notifyDataSetChanged runs.
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	public void setCheckItem(int position) {
		// No range check: a position matching no row leaves every row grey.
		checkItemPosition = position;
		notifyDataSetChanged();
	}

	/**
	 * True while the first row ("default" or "all") is the checked one.
	 */
	public boolean getIsZero() {
		return checkItemPosition == 0;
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
			convertView = inflater.inflate(R.layout.item_gird_drop_down, parent, false);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.dropdown_item_text);
		textView.setText(list.get(position));
		// Set on every call because a recycled view still carries the colour of the row it showed
		// before.
		textView.setTextColor(position == checkItemPosition ? 0xffd7000f : 0xff333333);
		return convertView;
	}
}
