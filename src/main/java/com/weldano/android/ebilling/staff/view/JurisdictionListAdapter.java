/*
 * Lists permission groups, one row per group, each with a titled icon header and a nested checkbox
 * grid. Each bind builds a fresh grid adapter for the row's items. That adapter gets the whole
 * group list and this adapter, so a toggle can change other groups' flags and refresh every row.
 * Because all state lives in the shared model flags, notifyDataSetChanged rebuilds each grid from
 * those flags.
 */
package com.weldano.android.ebilling.staff.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.publicview.MyGridView;
import com.weldano.android.ebilling.staff.model.EBJurisdictions;

import java.util.List;

public class JurisdictionListAdapter extends BaseAdapter {
	private List<EBJurisdictions> list;
	private Context mContext;
	private LayoutInflater inflater;

	public JurisdictionListAdapter(Context context, List<EBJurisdictions> list) {
		super();
		this.list = list;
		this.mContext = context;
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
		ViewHolder holder = null;
		if(convertView == null)
		{
			holder = new ViewHolder();
			
			convertView = inflater.inflate(R.layout.item_jurisdiction_list_setting,null);			
			holder.type = (TextView) convertView.findViewById(R.id.textView);
			holder.gridview = (MyGridView) convertView.findViewById(R.id.gridview);
			holder.view = convertView.findViewById(R.id.view);
			convertView.setTag(holder);
			
		}else {
			holder = (ViewHolder) convertView.getTag();
			
		}
		EBJurisdictions ebJurisdictions = list.get(position);
		
		setDate(holder.type,ebJurisdictions);
		
		// A new adapter on every bind makes sure a recycled row never keeps the previous row's
		// items.
		JurisdictionGridAdapter gridAdapter = null;
		
		// The first group is the view-permission group
		if(0 == position)
		{
			 gridAdapter  = new JurisdictionGridAdapter(mContext, list.get(position).getList(),true);
		
		}else {
			 gridAdapter  = new JurisdictionGridAdapter(mContext, list.get(position).getList(),false);
		
		}
		// Both setters must run before setAdapter, because the grid's getView needs the group list
		// straight away.
		gridAdapter.setJurisdictionListAdapter(this);
		gridAdapter.setEbJurisdictions(list);
		holder.gridview.setAdapter(gridAdapter);
		
		
		// The extra view is visible only under the last row and hidden on recycled rows elsewhere.
		if (position == list.size() - 1 ) {
			holder.view.setVisibility(View.VISIBLE);
		} else {
			holder.view.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	

	/**
	 * Picks the icon by exact match on the group's type text and shows that text unchanged.
	 */
	private void setDate(TextView type, EBJurisdictions ebJurisdictions) {
		String strType = ebJurisdictions.getType() ;
		Drawable drawable = null;
		
		if("内容查看权限".equals(strType)){
			drawable = mContext.getResources().getDrawable(R.drawable.eye);
		}else if("商品权限".equals(strType)){
			drawable = mContext.getResources().getDrawable(R.drawable.shanpinquanxian);
		}else if("订单权限".equals(strType)){
			drawable = mContext.getResources().getDrawable(R.drawable.dingdanquanxian);
		}else if("客户权限".equals(strType)){
			drawable = mContext.getResources().getDrawable(R.drawable.quanxian);
		}else if("消息类型权限".equals(strType)){
			drawable = mContext.getResources().getDrawable(R.drawable.xiaofeiquanxian);
		}else if("一键营销".equals(strType)){
			drawable = mContext.getResources().getDrawable(R.drawable.yijianyingxiao);
		}else if("定制商品".equals(strType)){
			drawable = mContext.getResources().getDrawable(R.drawable.custom_goods);
		}
		
		// Compound drawables need bounds before setCompoundDrawables, or they are not drawn.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		type.setCompoundDrawables(drawable, null, null, null);
		type.setText(strType);
	}



	class ViewHolder {
		public TextView type;
		public MyGridView gridview ;
		public View view ;
	}

}
