/*
 * Renders customer types into item_customertype rows and leaves the choice of the marked row to
 * subclasses through isMarked. isMarked returns false here, so this base class never marks a row.
 */
package com.weldano.android.ebilling.customer.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.customer.modle.CustomerType;

import java.util.List;

/**
 * 客户类型列表：名称和折扣率；子类标记的一行（isMarked）显示为红色并打勾。
 */
public class MyCustomerTypeAdapter extends BaseAdapter {

	private List<CustomerType> list;
	private Context context;

	public MyCustomerTypeAdapter(List<CustomerType> list, Context context) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_customertype, parent, false);
		}
		CustomerType type = list.get(position);
		boolean marked = isMarked(type);
		TextView name = (TextView) convertView.findViewById(R.id.customertype_item_name);
		name.setText(type.getGroupName());
		// A marked row gets red text and a visible check. Every other row is reset to dark gray
		// with the check hidden, because a recycled view still carries the previous row's state.
		name.setTextColor(marked ? 0xffd7000f : 0xff333333);
		TextView discount = (TextView) convertView.findViewById(R.id.customertype_item_discount);
		discount.setText("折扣率：" + type.getDiscount() + "%");
		// Hides the discount line when the discount is null or empty, so the text set above is
		// then never seen.
		discount.setVisibility(TextUtils.isEmpty(type.getDiscount()) ? View.GONE : View.VISIBLE);
		convertView.findViewById(R.id.customertype_item_choose).setVisibility(marked ? View.VISIBLE : View.GONE);
		return convertView;
	}

	protected boolean isMarked(CustomerType type) {
		return false;
	}
}
