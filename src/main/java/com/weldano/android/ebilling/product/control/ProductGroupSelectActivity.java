/*
 * Lists product groups fetched from the server so the user can pick one, returning its name and id
 * to the caller. initViewId wires the list and, only for the select title, the item click handler;
 * initData then binds an adapter to the shared list field and requests the groups when the network
 * is connected. The callback parses the JSON array into ProductGroup objects, appends them to that
 * list, toggles the empty-state and divider views, and refreshes the adapter. autoLoginDone clears
 * the list and fetches again, and an item click puts the chosen group in the result Intent and
 * finishes.
 */
package com.weldano.android.ebilling.product.control;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.weldano.android.ebilling.OrdinaryBaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.login.controller.LoginController;
import com.weldano.android.ebilling.product.control.adapter.MyGroupSelectAdapter;
import com.weldano.android.ebilling.product.control.modle.ProductGroup;
import com.weldano.android.ebilling.publicview.swipelistview.widget.ZListView;
import com.weldano.android.ebilling.utils.JsonBeans;

import java.util.ArrayList;
import java.util.List;

public class ProductGroupSelectActivity extends OrdinaryBaseActivity implements AdapterView.OnItemClickListener {
	private LoginController mLoginController1;
	/**
	 * Same list object the adapter shows; the success callback appends to it, so it must be
	 * cleared before a refetch.
	 */
	private List<ProductGroup> list;
	private MyGroupSelectAdapter myGroupSelectAdapter;
	private ZListView lv_product_group;
	private TextView tv_nodata, tv_divider;

	@Override
	public int getChildView() {
		return R.layout.activity_product_group;
	}

	@Override
	public void initViewId() {
		mLoginController1 = new LoginController(productGroupCallBack);
		lv_product_group = (ZListView) findId(R.id.lv_product_group);
		tv_nodata = (TextView) findId(R.id.tv_productgroup_nodata);
		tv_divider = (TextView) findId(R.id.tv_productgroup_divider);
		mImgLeft.setVisibility(View.VISIBLE);
		mImgLeft.setOnClickListener(this);
		Intent data = getIntent();
		String title = data.getStringExtra("title");
		// With any other title, no item click listener is set and the pull refresh and load
		// settings are left untouched.
		if ("选择商品分组".equals(title)) {
			mTitle.setText(R.string.product_group_title_select);
			mImgRight.setVisibility(View.GONE);
			lv_product_group.setOnItemClickListener(this);
			lv_product_group.setPullRefreshEnable(false);
			lv_product_group.setPullLoadEnable(false);

		}
	}

	@Override
	public void initData() {
		addSwipeFinishLayout();
		list = new ArrayList<ProductGroup>();
		myGroupSelectAdapter = new MyGroupSelectAdapter(list, mActivity);
		lv_product_group.setAdapter(myGroupSelectAdapter);
		// With no connection, no request is sent and the list stays empty.
		if (isNetWorkConnected()) {
			showProgressDia();
			mLoginController1.onProductGroup();
		}
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.img_left:
			// Back returns RESULT_OK with no data Intent, so the caller gets no name or id extras.
			setResult(Activity.RESULT_OK);
			finish();
			break;
		}
	}


	LoginController.ProductGroupCallBack productGroupCallBack = new LoginController.ProductGroupCallBack() {
		public void onSuccessed(String status, String statusMsg,
				final String statusDes, String arraylist) {
			dismissProgressDia();
			if ("1".equals(status)) {
				// The arraylist argument is JSON text parsed with a Gson TypeToken into a typed
				// list; a null result is treated as no data.
				List<ProductGroup> result = JsonBeans.getJsonList(arraylist,
						new TypeToken<List<ProductGroup>>() {
						});
				
				if (list == null || list.size() < 10) {
					lv_product_group.setVisibility(View.VISIBLE);
					lv_product_group.setPullLoadEnable(false);
				} else {
					lv_product_group.setVisibility(View.VISIBLE);
					lv_product_group.setPullLoadEnable(true);
				}

				// The empty-state view depends only on this response, not on what list already
				// holds.
				if (result == null || result.size() == 0) {
					tv_nodata.setVisibility(View.VISIBLE);
					tv_divider.setVisibility(View.GONE);
				} else {
					tv_nodata.setVisibility(View.GONE);
					lv_product_group.setVisibility(View.VISIBLE);
					tv_divider.setVisibility(View.VISIBLE);
				}
				if (result != null) {
					list.addAll(result);
				}
				myGroupSelectAdapter.notifyDataSetChanged();
			} else {
				// On a failed status, data already shown gets a toast; an empty list gets the
				// load-fail view.
				if (list != null && list.size() > 0) {
					toastUnKnown();
				} else {
					showLoadFail();
				}
			}
		}

		public void onFailed(String errorMsg) {
			dismissProgressDia();
			lv_product_group.stopRefresh();
			if (list != null && list.size() != 0) {
				toastUnKnown();
			} else {
				showLoadFail();
			}
		}
	};


	@Override
	public void refreshLoad() {
	}

	@Override
	protected void autoLoginDone() {
		// Cleared first because the success callback appends, which would otherwise duplicate
		// groups after an auto login.
		list.clear();
		mLoginController1.onProductGroup();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// Positions are offset by one from list indices, so tapping position 1 selects
		// list.get(0).
		String  mGroupId = list.get(position-1).getId();
		String name = list.get(position-1).getName();
		intent.putExtra("name", name);
		intent.putExtra("mGroupId", mGroupId);
		int listSize = list.size();
		// Marks every group "1" and the chosen one "0" before finishing.
		for (int i = 0; i < listSize; i++) {
			list.get(i).setChoose("1");
		}
		list.get(position - 1).setChoose("0");
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
}
