/*
 * Builds the home grid from two parallel arrays of eight labels and icons. Each entry gets a fixed
 * id from 1 to 8, and the first entry is dropped when the current user lacks the billing right.
 * Tapping a cell calls startActivityForResult on the hosting HomeActivity with a request code
 * chosen by the entry's id. The Tag field then blocks further launches until setTag is called.
 */
package com.weldano.android.ebilling.home.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.billing.BillingActivity;
import com.weldano.android.ebilling.customer.CustomerManagementActivity;
import com.weldano.android.ebilling.home.HomeActivity;
import com.weldano.android.ebilling.home.model.HomeGroups;
import com.weldano.android.ebilling.management.ManagementActivity;
import com.weldano.android.ebilling.more.MoreActivity;
import com.weldano.android.ebilling.order.OrderManagementActivity;
import com.weldano.android.ebilling.product.control.ProductControlIterationActivity;
import com.weldano.android.ebilling.returngoods.ReturnManagementActivity;
import com.weldano.android.ebilling.role.AccessManager;
import com.weldano.android.ebilling.tool.ToolActivity;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends BaseAdapter {

	/**
	 * 0 allows a launch. Any tap on a known id sets it to 1, and only setTag puts it back to 0.
	 */
	private int Tag = 0;
	/**
	 * mIcons and mGroups must stay the same length and order, since the constructor reads both
	 * with the same index.
	 */
	private int[] mIcons = { R.drawable.open_order, R.drawable.business_profile,
			R.drawable.order_management, R.drawable.goods_group,
			R.drawable.customer_management, R.drawable.home_back,
			R.drawable.smallutil, R.drawable.home_setting };
	private String[] mGroups = { "开单", "经营概况", "订单管理", "商品管理", "客户管理",
			"退货管理","小工具", "设置" };
	private List<HomeGroups> homeGroups;

	private Context mContext;

	public HomeAdapter(Context context) {
		mContext = context;
		homeGroups = new ArrayList<HomeGroups>();
		// The billing right is read once from AccessManager's current user when the adapter is
		// built; a later change in rights does not affect it.
		boolean billing = AccessManager.getInstance().getmUser().getJurisdiction().isBilling();
		for (int i = 0; i < mGroups.length; i++) {
			HomeGroups group = new HomeGroups();
			// Ids are assigned before the removal below, so an id follows its entry and not its
			// position. Without billing, position 0 holds id 2 and still opens ManagementActivity.
			group.setId(i + 1);
			group.setGroupName(mGroups[i]);
			group.setDrawable(mIcons[i]);
			homeGroups.add(group);
		}
		
		// without billing rights the first entry (billing) is hidden
		if(!billing){
			homeGroups.remove(0);
		}
		
	}

	/**
	 * This is the only way to allow another launch after a tap has set Tag to 1.
	 */
	public void setTag() {
		this.Tag = 0;
	}
	
	
	@Override
	public int getCount() {
		return homeGroups.size();
	}

	@Override
	public Object getItem(int position) {
		return homeGroups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new item view is inflated on every call and convertView is not reused.
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_home,
				null);
		ImageView imageView = (ImageView) view
				.findViewById(R.id.home_grid_item_image);
		TextView txetTextView = (TextView) view
				.findViewById(R.id.home_grid_item_text);
		LinearLayout linearLayout = (LinearLayout)view.findViewById(R.id.linearLayout);
		imageView.setImageResource(homeGroups.get(position).getDrawable());
		txetTextView.setText(homeGroups.get(position).getGroupName());
		
		// The listener reads homeGroups at click time and passes the entry's id, not the position,
		// to startIntent.
		linearLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startIntent(homeGroups.get(position).getId());
			}
		});

		return view;
	}

	/**
	 * Request codes are 101 to 106 for ids 1 to 6, 109 for id 7 and 108 for id 8. mContext is cast
	 * to HomeActivity, so the adapter must be built with a HomeActivity or the cast throws
	 * ClassCastException.
	 */
	private void startIntent(int id) {
		switch (id) {
		case 1:
			// Tag becomes 1 whether or not a launch happened. For example, a first tap on id 3
			// starts OrderManagementActivity with code 103. A following tap on id 5 then starts
			// nothing until setTag runs.
			if(Tag==0)
			((HomeActivity)mContext).startActivityForResult(new Intent(mContext,BillingActivity.class),101);
			Tag = 1;
			break;
		case 2:
			if(Tag==0)
			((HomeActivity)mContext).startActivityForResult(new Intent(mContext,ManagementActivity.class),102);
			Tag = 1;
			break;
		case 3:
			if(Tag==0)
			((HomeActivity)mContext).startActivityForResult(new Intent(mContext,OrderManagementActivity.class),103);  
			Tag = 1;
			break;
		case 4:
			if(Tag==0)
			((HomeActivity)mContext).startActivityForResult(new Intent(mContext,ProductControlIterationActivity.class),104);
			Tag = 1;
			break;
		case 5:
			if(Tag==0)
			((HomeActivity)mContext).startActivityForResult(new Intent(mContext,CustomerManagementActivity.class),105);
			Tag = 1;
			break;
		case 6:
			if(Tag==0)
			((HomeActivity)mContext).startActivityForResult(new Intent(mContext,ReturnManagementActivity.class),106);
			Tag = 1;
			break;
		case 7:
			if(Tag==0)
			((HomeActivity)mContext).startActivityForResult(new Intent(mContext,ToolActivity.class),109);
			Tag = 1;
			break;
		case 8:
			if(Tag==0)
			((HomeActivity)mContext).startActivityForResult(new Intent(mContext,MoreActivity.class),108);
			Tag = 1;
			break;

		// An unknown id starts nothing and leaves Tag unchanged.
		default:
			break;
		}
	}

}
