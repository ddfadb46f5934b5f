/*
 * Builds the home screen's grid of feature tiles from the current user's module permissions, and
 * opens the matching screen when a tile is tapped. addGroups runs from the constructor. It reads
 * the user's module list from AccessManager, keeps each entry of the parallel mGroups and mIcons
 * arrays whose module is enabled, and pads the result to a multiple of three. getView binds each
 * tile and attaches a click listener that starts an activity for result through the hosting
 * MainActivity. After one tap, a single isStart flag blocks further launches until setStartEable
 * is called.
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
import com.weldano.android.ebilling.customer.CustomerManagementActivity;
import com.weldano.android.ebilling.customgoods.CustomGoodsCategoryActivity;
import com.weldano.android.ebilling.home.MainActivity;
import com.weldano.android.ebilling.home.model.HomeGroups;
import com.weldano.android.ebilling.home.model.UserModel;
import com.weldano.android.ebilling.management.ManagementActivity;
import com.weldano.android.ebilling.marketing.MarketingActivity;
import com.weldano.android.ebilling.more.MoreActivity;
import com.weldano.android.ebilling.order.OrderManagementActivity;
import com.weldano.android.ebilling.product.control.ProductControlIterationActivity;
import com.weldano.android.ebilling.returngoods.ReturnManagementActivity;
import com.weldano.android.ebilling.role.AccessManager;
import com.weldano.android.ebilling.role.User;
import com.weldano.android.ebilling.tool.ToolActivity;

import java.util.ArrayList;
import java.util.List;

public class MainAdapter extends BaseAdapter {

	private Context mContext;

	/**
	 * Tiles shown by the grid, rebuilt by addGroups. Each real tile's id is its index in mGroups
	 * and mIcons, and padding tiles use ids from 100 upward.
	 */
	private List<HomeGroups> homeGroups;

	// Grid item icons
	private int[] mIcons = new int[] {
			R.drawable.business_profile, 
			R.drawable.order_management,
			R.drawable.goods_group, 
			R.drawable.customer_management,
			R.drawable.home_back, 
			R.drawable.smallutil,
			R.drawable.home_setting, 
			R.drawable.akeymarketing,
			R.drawable.customgoods};

	// Home content text
	private String[] mGroups = new String[] {
			"经营概况", 
			"订单管理",
			"商品管理", 
			"客户管理", 
			"退货管理",
			"工具",
			"设置", 
			"一键营销",
			"定制商品"};

	/**
	 * The grid is filled right away, so if AccessManager holds no user yet, the grid starts with
	 * zero tiles.
	 */
	public MainAdapter(Context context) {
		this.mContext = context;
		addGroups();
	}

	/**
	 * add grid data
	 * 
	 */
	public void addGroups() {
		// Running addGroups again throws away the previous tiles, so it can be called to refresh
		// the grid. The list is replaced without notifying any observers of the adapter.
		if (homeGroups != null) {
			homeGroups.clear();
			homeGroups = null;
		}
		// The list is created before the null checks, so getCount and getItem never see null. With
		// no AccessManager, user or module list, the grid simply has zero tiles.
		homeGroups = new ArrayList<HomeGroups>();
		boolean flag = false;
		AccessManager accessManager = AccessManager.getInstance();
		if (accessManager != null) {
			User user = accessManager.getmUser();
			if (user != null) {
				List<UserModel> mList = user.getUserModels();
				if (mList != null) {
					// Each case reads one fixed position of the module list, so the list needs at
					// least 26 entries or get throws IndexOutOfBoundsException. Case 6 is shown to
					// every user whatever the list holds.
					for (int i = 0; i < mGroups.length; i++) {
						switch (i) {
						// 经营概况
						case 0:
							flag = mList.get(1).isHaveModel();
							break;
						// 订单管理
						case 1:
							flag = mList.get(3).isHaveModel();
							break;
						// 商品管理
						case 2:
							flag = mList.get(10).isHaveModel();
							break;
						// 客户管理
						case 3:
							flag = mList.get(12).isHaveModel();
							break;
						// 退货管理
						case 4:
							flag = mList.get(8).isHaveModel();
							break;
						// 工具
						case 5:
							flag = mList.get(14).isHaveModel();
							break;
						// 设置
						case 6:
							flag = true;
							break;
						// 一键营销
						case 7:
							flag = mList.get(22).isHaveModel();
							break;
						case 8:
							flag = mList.get(25).isHaveModel();
							break;
						}
						// The stored id is the array index, which the click listener later
						// compares against the START_ constants.
						if (flag) {
							HomeGroups group = new HomeGroups();
							group.setId(i);
							group.setGroupName(mGroups[i]);
							group.setDrawable(mIcons[i]);
							homeGroups.add(group);
						}
					}
					// Pad the grid with empty items to fill the last row of three
					int size = homeGroups.size() % 3;
					// Example: 7 permitted tiles give 7 % 3 = 1, so two blank tiles with ids 100
					// and 101 are added for a total of 9. Ids from 100 match no START_ case, so
					// they launch nothing.
					if (size != 0) {
						for (int i = 0; i < 3 - size; i++) {
							HomeGroups group = new HomeGroups();
							group.setId(100 + i);
							homeGroups.add(group);
						}
					}

				}
			}
		}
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

	// Constant
	private static final int START_MANAGEMENT = 0;
	/**
	 * START_MANAGEMENT and the values below must equal the indices of the matching entries in
	 * mGroups and mIcons, because addGroups stores that index as the tile id.
	 */
	private static final int START_ORDERMANAGEMENT = 1;
	private static final int START_PRODUCTCONTROL = 2;
	private static final int START_CUSTOMERMANAGEMENT = 3;
	private static final int START_RETURNMANAGEMENT = 4;
	private static final int START_TOOLACTIVITY = 5;
	private static final int START_MOREACTIVITY = 6;
	private static final int START_MARKETING = 7;
	private static final int START_CUSTOMGOODS=8;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_main,
				null);
		// Layout Group
		ImageView gridImage = (ImageView) view
				.findViewById(R.id.home_grid_item_image);
		TextView gridText = (TextView) view
				.findViewById(R.id.home_grid_item_text);
		LinearLayout linearLayout = (LinearLayout) view
				.findViewById(R.id.linearLayout);

		final HomeGroups homeGroup = homeGroups.get(position);
		final String group = homeGroup.getGroupName();
		if (!"".equals(group)) {
			if (homeGroup != null) {
				gridImage.setImageResource(homeGroup.getDrawable());
				gridText.setText(group);
				// Add click event
				linearLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The id is read at tap time from the HomeGroups captured for this
						// position.
						int id = homeGroup.getId();
						switch (id) {
						/* 经营概况 */
						case START_MANAGEMENT:
							// isStart is shared by all tiles. The first tap clears it, and later
							// taps on any tile do nothing until setStartEable runs, so a quick
							// double tap opens only one screen.
							if (isStart) {
								isStart = false;
								// mContext must be a MainActivity or the cast throws
								// ClassCastException. Each destination uses its own request code,
								// 102 to 110, so the activity can tell results apart.
								Intent intent = new Intent(mContext,
										ManagementActivity.class);
								((MainActivity) mContext)
										.startActivityForResult(intent,
												102);
							}
							break;
						/* 订单管理 */
						case START_ORDERMANAGEMENT:
							if (isStart) {
								isStart = false;
								Intent intent = new Intent(
										mContext,
										OrderManagementActivity.class);
								((MainActivity) mContext)
										.startActivityForResult(intent,
												103);
							}

							break;
						/* 商品管理 */
						case START_PRODUCTCONTROL:
							if (isStart) {
								isStart = false;
								Intent intent = new Intent(
										mContext,
										ProductControlIterationActivity.class);
								((MainActivity) mContext)
										.startActivityForResult(intent,
												104);
							}

							break;
						/* 客户管理 */
						case START_CUSTOMERMANAGEMENT:
							if (isStart) {
								isStart = false;
								Intent intent = new Intent(
										mContext,
										CustomerManagementActivity.class);
								((MainActivity) mContext)
										.startActivityForResult(intent,
												105);
							}

							break;
						/* 退货管理 */
						case START_RETURNMANAGEMENT:
							if (isStart) {
								isStart = false;
								Intent intent = new Intent(
										mContext,
										ReturnManagementActivity.class);
								((MainActivity) mContext)
										.startActivityForResult(intent,
												106);
							}

							break;
						/* 工具 */
						case START_TOOLACTIVITY:
							if (isStart) {
								isStart = false;
								Intent intent = new Intent(mContext,
										ToolActivity.class);
								((MainActivity) mContext)
										.startActivityForResult(intent,
												109);
							}

							break;
						/* 设置 */
						case START_MOREACTIVITY:
							if (isStart) {
								isStart = false;
								Intent intent = new Intent(mContext,
										MoreActivity.class);
								((MainActivity) mContext)
										.startActivityForResult(intent,
												108);
							}

							break;
						/* 一键营销 */
						case START_MARKETING:
							if (isStart) {
								isStart = false;
								Intent intent = new Intent(mContext,
										MarketingActivity.class);
								((MainActivity) mContext)
										.startActivityForResult(intent,
												107);
							}

							break;
						case START_CUSTOMGOODS:
							if (isStart) {
								isStart = false;
								Intent intent = new Intent(mContext,
										CustomGoodsCategoryActivity.class);
								((MainActivity) mContext)
										.startActivityForResult(intent,
												110);
							}
							break;
						}
					}
				});
			}
		}

		return view;
	}

	/**
	 * Starts true so the first tap works, and each launch in getView clears it.
	 */
	private boolean isStart = true;

	/**
	 * Re-arms tile taps; after a launch, every tile click is ignored until this is called.
	 */
	public void setStartEable() {
		this.isStart = true;
	}

}
