/*
 * Shows the customer types in a list and returns the one the user taps to the caller. initData
 * binds the adapter to customerType_list and, when the network is connected, requests the full
 * list through CustomerTypeListAllController. The callback fills that shared list and refreshes
 * the adapter, or switches to the empty or load-failure view. Tapping a row puts its name and
 * groupId into mIntent, sets RESULT_OK and finishes.
 */
package com.weldano.android.ebilling.customer;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.weldano.android.ebilling.OrdinaryBaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.customer.controller.CustomerTypeListAllController;
import com.weldano.android.ebilling.customer.modle.CustomerType;
import com.weldano.android.ebilling.customer.view.MyCustomerTypeChooseAdapter;
import com.weldano.android.ebilling.publicview.swipelistview.widget.ZListView;
import com.weldano.android.ebilling.utils.JsonBeans;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择客户类型
 * 
 */
public class CustomerTypeChooseActivity extends OrdinaryBaseActivity {
	private ZListView listView;
	private List<CustomerType> customerType_list;
	private MyCustomerTypeChooseAdapter myCustomerTypeChooseAdapter;
	/**
	 * Never advanced in this class, so it stays 1 and each successful load replaces the list
	 * rather than appending to it.
	 */
	private int currentPage = 1;
	private CustomerTypeListAllController customerTypeListAllController;
	/**
	 * Carries the chosen row back to the caller; the local of the same name in initViewId only
	 * reads the launch intent.
	 */
	private Intent mIntent = new Intent();

	@Override
	public int getChildView() {
		return R.layout.activity_customertype_select;
	}

	@Override
	public void initViewId() {
		customerTypeListAllController = new CustomerTypeListAllController(
				customerTypeListAllCallback);
		listView = (ZListView) findId(R.id.lv_customertype_select);
		customerType_list = new ArrayList<CustomerType>();

		Intent mIntent = getIntent();
		String title = mIntent.getStringExtra("title");

		// The item click listener and the disabling of pull-to-load and pull-to-refresh are set up
		// only when the title extra matches the choose title.
		if ("选择客户类型".equals(title)) {
			mTitle.setText("选择客户类型");
			listView.setOnItemClickListener(onItemClickListener);
			listView.setPullLoadEnable(false);
			listView.setPullRefreshEnable(false);
		}
		mImgLeft.setVisibility(View.VISIBLE);
		mImgLeft.setOnClickListener((this));
	}

	@Override
	public void initData() {
		// The adapter holds the same list object the callback fills, so notifyDataSetChanged is
		// enough to show new rows.
		myCustomerTypeChooseAdapter = new MyCustomerTypeChooseAdapter(
				customerType_list, mActivity);
		listView.setAdapter(myCustomerTypeChooseAdapter);
		myCustomerTypeChooseAdapter.notifyDataSetChanged();

		if (isNetWorkConnected())
			getDatas();

	}

	@Override
	public void refreshLoad() {
		currentPage = 1;
		getDatas();
	}

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Click positions are offset by one, so position 1 maps to the first entry of
			// customerType_list.
			String name = customerType_list.get(position - 1).getGroupName();
			String groupId = customerType_list.get(position - 1).getId();
			mIntent.putExtra("name", name);
			mIntent.putExtra("groupId", groupId);
			setResult(RESULT_OK, mIntent);
			finish();
		}
	};

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.img_left:
			finish();
			break;
		}
	}

	private void getDatas() {
		showProgressDia();
		customerTypeListAllController.onCustomerTypeListAll();
	}

	CustomerTypeListAllController.CustomerTypeListAllCallback customerTypeListAllCallback = new CustomerTypeListAllController.CustomerTypeListAllCallback() {

		@Override
		public void onSuccessed(String status, String json) {
			dismissProgressDia();
			listView.stopLoadMore();
			listView.stopRefresh();
			if ("1".equals(status)) {
				List<CustomerType> beans = JsonBeans.getJsonList(json,
						new TypeToken<List<CustomerType>>() {
						});
				// The whole list arrives in one response, so load-more stays off.
				listView.setPullLoadEnable(false);
				listView.setVisibility(View.VISIBLE);
				if (currentPage == 1) {
					customerType_list.clear();
				}
				customerType_list.addAll(beans);
				if (customerType_list == null || customerType_list.size() == 0) {
					noData.setText("暂无客户类型信息");
					showNoData();
				} else {
					showNormal();
				}
				myCustomerTypeChooseAdapter.notifyDataSetChanged();

			} else {
				// A non-success status with rows already shown keeps them and only toasts; with no
				// rows the load-failure view is shown instead.
				if (customerType_list == null
						|| customerType_list.size() <= 0) {
					showLoadFail();
				} else {
					toastUnKnown();
				}
			}
		}

		@Override
		public void onFailed(String errorMsg) {
			dismissProgressDia();
			listView.stopRefresh();
			listView.stopLoadMore();
			// Same rule as a bad status: keep existing rows and toast, or show the failure view
			// when nothing has loaded.
			if (customerType_list == null || customerType_list.size() == 0) {
				showLoadFail();
			} else {
				toastUnKnown();
			}
		}
	};

}
