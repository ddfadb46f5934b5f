/*
 * Adapts a list of ReturnBean items for an AdapterView, with one inflated row per item showing the
 * return number and a status label. Rows are recycled through a ViewHolder stored in the view's
 * tag, so each row is inflated only once.
 */
package com.weldano.android.ebilling.order.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.order.modle.ReturnBean;

import java.util.List;

/**
 * 退货适配器
 */
public class DetailReturnAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Held by reference, not copied, so changes made by the caller show after
	 * notifyDataSetChanged.
	 */
	private List<ReturnBean> list;

	public DetailReturnAdapter(Context ctx, List<ReturnBean> list) {
		this.list = list;
		mInflater = LayoutInflater.from(ctx);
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
		// The position doubles as the id, so ids are not stable across changes to the list.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A row is inflated and its child views looked up only when there is no recycled view;
		// otherwise the stored holder is reused.
		if (convertView == null) {
			viewHolder = new ViewHolder();// 创建一个ViewHolder对象
			convertView = mInflater.inflate(R.layout.item_return_bean, parent, false);
			viewHolder.return_status = (TextView) convertView.findViewById(R.id.return_status);
			viewHolder.txt_num = (TextView) convertView.findViewById(R.id.txt_num);
			viewHolder.rl_come = (RelativeLayout) convertView.findViewById(R.id.rl_come);
			convertView.setTag(viewHolder);// 把ViewHolder对象存储在View中
		} else {
			viewHolder = (ViewHolder) convertView.getTag();// 从View中取出ViewHolder对象
		}
		ReturnBean p = list.get(position);
		viewHolder.txt_num.setText("退货单号："+p.getRefundNum());
		// Status "1" shows as pending, "2" as completed and "3" as voided; any other value leaves
		// the label text unchanged.
		if("1".equals(p.getStatus())){
			viewHolder.return_status.setText("待完成");
		}else if("2".equals(p.getStatus())){
			viewHolder.return_status.setText("已完成");
		}else if("3".equals(p.getStatus())){
			viewHolder.return_status.setText("已作废");
		}
		return convertView;
	}

	class ViewHolder {
		TextView txt_num;
		RelativeLayout rl_come;
		TextView return_status;
	}
	
}
