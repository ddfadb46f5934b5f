/*
 * Lets the user pick a master order to link a return to, from a paged list of 20 orders per page
 * that OrderController loads with filter "66" and an optional search keyword. search,
 * pull-to-refresh and load-more all share currentPage and tempName. onOrderListLoaded and
 * onLoadedFail either apply the result or step currentPage back. Tapping an order opens the full
 * or simplified return screen with request code 300, and this screen closes when that screen
 * returns RESULT_OK or 321.
 */
package com.weldano.android.ebilling.returngoods;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldano.android.ebilling.OrdinaryBaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.order.ReturnGoodsActivity;
import com.weldano.android.ebilling.order.SimplifyReturnGoodsActivity;
import com.weldano.android.ebilling.order.controller.OrderCallBack;
import com.weldano.android.ebilling.order.controller.OrderController;
import com.weldano.android.ebilling.order.modle.Order;
import com.weldano.android.ebilling.publicview.swipelistview.widget.ZListView;
import com.weldano.android.ebilling.returngoods.view.OrderRelateMasterAdapter;
import com.weldano.android.ebilling.utils.DebugLog;
import com.weldano.android.ebilling.utils.KeyBoardUtils;

import java.util.ArrayList;
import java.util.List;

public class RelatedMasterOrderActivity extends OrdinaryBaseActivity implements ZListView.IXListViewListener, OrderCallBack {

	private ZListView mListView;

	private OrderRelateMasterAdapter mAdapter;
	private OrderController mOrderController;
	private List<Order> mList;
	private Handler mHandler = new Handler();
	/**
	 * One-based page number: load-more increments it, a failed load steps it back, and refresh or
	 * cancel resets it to 1.
	 */
	private int currentPage = 1;

	private EditText searchEdit;
	private TextView nodata;
	private ImageView mClean;
	/**
	 * "" means no keyword filter.
	 */
	private String tempName = ""; // 记录当前搜索内容
	/**
	 * Passed to requestOrderList as the literal string "null".
	 */
	private String querytime = "null";
	/**
	 * Blocks double taps: the first tap clears it and onResume sets it again.
	 */
	private boolean itemclick = true;
	private TextView cancel;
	private RelativeLayout rl_search;

	@Override
	public int getChildView() {
		return R.layout.activity_related_master_order;
	}

	@Override
	public void initViewId() {
		cancel = (TextView) findId(R.id.cancel);
		cancel.setOnClickListener(this);
		mTitle.setText("选择关联主订单");
		mClean = (ImageView) findId(R.id.imgClean);
		mClean.setOnClickListener(this);

		mImgLeft.setVisibility(View.VISIBLE);
		mImgRight.setVisibility(View.GONE);
		mImgLeft.setOnClickListener(this);

		mListView = (ZListView) findId(R.id.customerb_management_zListView);
		searchEdit = (EditText) findId(R.id.customerb_management_search_edit);
		rl_search = (RelativeLayout) findId(R.id.rl_search);
		searchEdit.addTextChangedListener(textWatcher);
		searchEdit.setOnKeyListener(onKeyListener);
		mSearchLayout.setVisibility(View.GONE);
		mListView.setXListViewListener(this);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(false);

		nodata = (TextView) findId(R.id.nodata);
		hintKbTwo();
		searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					cancel.setVisibility(View.VISIBLE);
				} else {
					cancel.setVisibility(View.GONE);
				}
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (itemclick) {
					itemclick = false;
					Intent intent = new Intent();
					//normal  0
					if ("0".equals(mList.get(position - 1).getMinimalFlag())) {
						intent = new Intent(RelatedMasterOrderActivity.this, ReturnGoodsActivity.class);

					} else if ("1".equals(mList.get(position - 1).getMinimalFlag())) {
						intent = new Intent(RelatedMasterOrderActivity.this, SimplifyReturnGoodsActivity.class);
					}
					intent.putExtra("oid", mList.get(position - 1).getId());
					intent.putExtra("from", "relate");
					// Request code 300 is the one onActivityResult checks.
					startActivityForResult(intent, 300);

				}
			}
		});
	}

	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (s.length() > 0) {
				if (mClean.getVisibility() == View.GONE) {
					mClean.setVisibility(View.VISIBLE);
				}
			} else {
				if (mClean.getVisibility() == View.VISIBLE) {
					mClean.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	View.OnKeyListener onKeyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Acts only on Enter key-down; a blank field shows a prompt instead of searching.
			// Returning false lets the key event continue to other handlers.
			if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				if (searchEdit.getText().toString().trim().length() > 0) {
					tempName = searchEdit.getText().toString().trim();
					search(tempName);
				} else {
					showShortToast("请输入搜索内容", true);
				}
			}
			return false;
		}
	};

	@Override
	public void refreshLoad() {
		// Restarts at page 1 with the current keyword.
		currentPage = 1;
		search(tempName);
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.imgClean:
			searchEdit.requestFocus();
			searchEdit.setText("");
			break;
		case R.id.cancel:
			// Clears the keyword and reloads page 1 without a filter.
			searchEdit.setText("");
			tempName = "";
			currentPage = 1;
			searchEdit.clearFocus();
			hintKbTwo();
			search(tempName);
			break;
		case R.id.img_left:
			hintKbTwo();
			finish();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		itemclick = true;
	}

	@Override
	public void onRefresh() {
		// When checkNetWork(false) returns true, the pull is ended without a request.
		if (checkNetWork(false)) {
			mListView.stopRefresh();
			mListView.stopLoadMore();
		} else {
			currentPage = 1;
			if ("".equals(tempName)) {
				// Waits 1 s before requesting; the two branches differ only in passing tempName as
				// the keyword.
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						mOrderController.requestOrderList(currentPage, 20, -1, "", "", "", "", "", querytime,
								"66");
					}
				}, 1000);

			} else {
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						mOrderController.requestOrderList(currentPage, 20, -1, "", "", tempName, "", "",
								querytime, "66");
					}
				}, 1000);

			}

		}

	}

	@Override
	public void onLoadMore() {
		if (checkNetWork(false)) {
			mListView.stopRefresh();
			mListView.stopLoadMore();
		} else {
			// Incremented before the request; a failure steps it back.
			currentPage++;
			search(tempName);

		}
	}

	@Override
	protected void onDestroy() {
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void initData() {
		addSwipeFinishLayout();
		mOrderController = new OrderController(this, this);
		mList = new ArrayList<Order>();

		mAdapter = new OrderRelateMasterAdapter(this, mList, "0");
		mListView.setAdapter(mAdapter);
		// The first load happens only when a network is connected.
		if (isNetWorkConnected()) {
			search(tempName);
		}
	}

	private void search(String tempName) {
		if ("".equals(tempName)) {
			mOrderController.requestOrderList(currentPage, 20, -1, "", "", "", "", "", querytime, "66");
		} else {
			mOrderController.requestOrderList(currentPage, 20, -1, "", "", tempName, "", "", querytime, "66");
		}
	}

	public void hintKbTwo() {
		KeyBoardUtils.closeKeybord(searchEdit, mActivity);
	}

	@Override
	protected void autoLoginDone() {
		search(tempName);
	}

	@Override
	public void onLoadedFail(String customerlist) {
		// Stepping back lets the next load-more retry the same page. Example: if page 3 fails,
		// currentPage becomes 2 and the next load-more asks for page 3 again.
		if (currentPage > 1) {
			currentPage--;
		}
		mListView.stopRefresh();
		mListView.stopLoadMore();
		if (mList.size() == 0) {
			showLoadFail();
		} else {
			// When rows are already shown, a toast replaces the full-page failure view.
			showShortToast("加载失败，请稍侯重试", true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both RESULT_OK and the custom code 321 from the return screen close this picker.
		if (resultCode == RESULT_OK && requestCode == 300) {
			finish();
		}
		if (resultCode == 321 && requestCode == 300) {
			finish();
		}
	}

	@Override
	public void onOrderListLoaded(List<Order> orderlist, Boolean power_nullify, Boolean power_billing_general,
			Boolean minimalButton, Boolean generalButton, Boolean customer, Boolean custompre, String status) {
		if (status != null && "1".equals(status)) {
			DebugLog.e("power_billing_general==" + power_billing_general);
			// Hides the search bar when power_billing_general is false.
			if (!power_billing_general) {
				rl_search.setVisibility(View.GONE);
			} else {
				rl_search.setVisibility(View.VISIBLE);
			}
			// A full page of 20 enables load-more. Fewer rows, for example 7, switch the list to
			// pull-load type 2 instead.
			if (orderlist != null && orderlist.size() >= 20) {
				mListView.setPullLoadEnable(true);
			} else {
				mListView.setPullLoadType(2);
			}

			// Page 1 replaces the list; later pages append to it.
			if (currentPage == 1) {
				mList.clear();
				mList.addAll(orderlist);
			} else {
				mList.addAll(orderlist);
			}
			// With no rows, the list switches to pull-load type 3 and the empty-state text is
			// shown.
			if (mList.size() == 0) {
				mListView.setPullLoadType(3);
			}
			if (mList.size() > 0) {
				nodata.setVisibility(View.GONE);
			} else {
				nodata.setVisibility(View.VISIBLE);
			}

			mAdapter.notifyDataSetChanged();
		} else {
			if (currentPage > 1) {
				currentPage--;
			}
			if (mList.size() == 0) {
				showLoadFail();
			} else {
				showShortToast("加载失败，请稍侯重试", true);
			}
		}
		// Stops the refresh and load-more indicators whether or not the load succeeded.
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

}
