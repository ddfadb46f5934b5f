/*
 * Shows a list of Staff, one inflated row per member with the name and login account. Rows are
 * reused through a ViewHolder kept in the view's tag.
 */
package com.weldano.android.ebilling.staff.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.staff.model.Staff;

import java.util.List;

/**
 * 员工列表: one row per staff member, name and login account.
 */
public class StaffManagementAdapter extends BaseAdapter {
	/**
	 * Kept by reference, so after the caller changes the list, notifyDataSetChanged must be called
	 * for the rows to update.
	 */
	private List<Staff> list;
	private LayoutInflater inflater;

	public StaffManagementAdapter(Context context, List<Staff> list) {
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
		// Positions double as ids, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// With a null parent, the row layout's root layout_* attributes are not applied.
			convertView = inflater.inflate(R.layout.item_staff_management, null);
			holder.name = (TextView) convertView.findViewById(R.id.staff_name);
			holder.account = (TextView) convertView.findViewById(R.id.staff_account);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Staff staff = list.get(position);
		holder.name.setText(staff.getStaffName());
		holder.account.setText(staff.getUsername());
		return convertView;
	}

	class ViewHolder {
		TextView name, account;
	}

}
