/*
 * Shows goods categories as item_customgoodscategory rows, each with only the category's name. The
 * inflater is created once from the context, and recycled rows are reused and relabelled.
 */
package com.weldano.android.ebilling.customgoods;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.customgoods.modle.CustomGoodsGategoryEntity;

import java.util.List;

/**
 * 定制商品类别列表：每行显示类别名称。
 */
public class CustomGoodsCategoryAdapter extends BaseAdapter {
	/**
	 * Held by reference. Each item's position is its id, so ids change whenever the list is
	 * reordered.
	 */
	private List<CustomGoodsGategoryEntity> mList;
	private LayoutInflater inflater;

	public CustomGoodsCategoryAdapter(Context context, List<CustomGoodsGategoryEntity> list) {
		this.mList = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_customgoodscategory, parent, false);
		}
		((TextView) convertView.findViewById(R.id.txt_name)).setText(mList.get(position).getName());
		return convertView;
	}
}
