/*
 * Shows the results of an order search as a paged list, filtered by the name, phone and time range
 * passed in the intent. Pages are requested through OrderController 20 at a time and come back
 * through the OrderCallBack methods. Page 1 replaces the list, and later pages append, sending the
 * last loaded order's time as a cursor. currentPage is advanced before each load-more and stepped
 * back when a later page fails. Tapping an order opens the detail screen chosen by its minimal
 * flag, and the static change flags make onResume reload from page 1.
 */
package com.weldano.android.ebilling.order;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldano.android.ebilling.OrdinaryBaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.order.controller.OrderCallBack;
import com.weldano.android.ebilling.order.controller.OrderController;
import com.weldano.android.ebilling.order.custom.CustomDetailActivity;
import com.weldano.android.ebilling.order.modle.Order;
import com.weldano.android.ebilling.order.view.OrderAdapter;
import com.weldano.android.ebilling.publicview.swipelistview.widget.ZListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单搜索结果（列表页）
 * 
 */
public class OrderResultActivity extends OrdinaryBaseActivity implements
		OrderCallBack, ZListView.IXListViewListener {
	/**
	 * Holds the delayed refresh requests; onDestroy clears every pending callback on it.
	 */
	private Handler mHandler = new Handler();
	/**
	 * These static flags outlive the activity instance. onResume reloads when any of the three is
	 * set and then resets all of them.
	 */
	public static boolean change = false;
	private ZListView listview;
	private OrderAdapter mOrderAdapter;
	private OrderController mOrderResultController;
	private List<Order> mlist = new ArrayList<Order>();
	private TextView nodata;
	/**
	 * Sent as is, the literal text "null", with every list request.
	 */
	private String querytime = "null";
	/**
	 * 1-based page number. It decides whether a loaded page replaces or appends, and whether
	 * request sends a time cursor.
	 */
	private int currentPage = 1;
	private String type = "4";
	private ImageView toTopBtn;
	private String name, phone, start_time, end_time;
	private Boolean mcustompre = false;

	public static boolean change_nullify = false;
	public static boolean change_return = false;
	/**
	 * Blocks further taps once a detail screen is launched, until onResume sets it back to true.
	 */
	private boolean itemclick=true;
	@Override
	public int getChildView() {
		return R.layout.fragment_all_search;
	}

	@Override
	public void initViewId() {
		toTopBtn = (ImageView) findId(R.id.fast_top);
		toTopBtn.setOnClickListener(this);
		mSearchLayout.setVisibility(View.GONE);
		Intent intent = getIntent();
		name = intent.getStringExtra("name");
		phone = intent.getStringExtra("phone");
		start_time = intent.getStringExtra("start_time");
		end_time = intent.getStringExtra("end_time");
		nodata = (TextView) findId(R.id.nodata);
		listview = (ZListView) findId(R.id.listview);
		listview.setPullRefreshEnable(false);
		// The adapter shares mlist, so updates show once notifyDataSetChanged is called.
		mOrderAdapter = new OrderAdapter(this, mlist, type);
		listview.setAdapter(mOrderAdapter);
		mImgLeft.setVisibility(View.VISIBLE);
		mImgRight.setVisibility(View.VISIBLE);
		mTitle.setVisibility(View.VISIBLE);
		mTitle.setText("搜索结果");
		mImgRight.setImageResource(R.drawable.search);
		mImgLeft.setVisibility(View.VISIBLE);
		mImgLeft.setOnClickListener(this);
		mImgRight.setOnClickListener(this);
		
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
		listview.setXListViewListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (itemclick) {
					Intent intent = new Intent();
					// Tap positions are one greater than the matching mlist index, and orders
					// whose tag is 1 do nothing when tapped.
					if (mlist.get(position - 1).getTag() != 1) {
						itemclick=false;
						// Minimal flag "0" opens the full detail screen, "1" the simplified one
						// and "2" the customer detail screen.
						if ("0".equals(mlist.get(position - 1).getMinimalFlag())) {
							intent = new Intent(OrderResultActivity.this,
									OrderDetailActivity.class);
						} else if ("1".equals(mlist.get(position - 1)
								.getMinimalFlag())) {
							intent = new Intent(OrderResultActivity.this,
									SimplifyOrderDetailActivity.class);
						} else if ("2".equals(mlist.get(position - 1)
								.getMinimalFlag())) {
							intent = new Intent(OrderResultActivity.this,
									CustomDetailActivity.class);
						}
						intent.putExtra("order_statu",
								mlist.get(position - 1).getOrderStatus());
						intent.putExtra("signatureFlag", mlist
								.get(position - 1).getSignatureFlag());
						intent.putExtra("order_id", mlist.get(position - 1)
								.getId());
						intent.putExtra("type", "4");
						// Each detail screen gets the status, the signature flag, the order id and
						// type "4", and is started with request code 300.
						startActivityForResult(intent, 300);
					}
				}
			}
		});

		setListener();
	}

	@Override
	public void refreshLoad() {
		// Drops back to page 1 so the result replaces the whole list.
		currentPage = 1;
		request();
	}

	public void setToTop() {
		if (listview != null) {
			// smoothScrollToPosition needs API level 8; older systems jump with setSelection.
			if (android.os.Build.VERSION.SDK_INT >= 8) {
				listview.smoothScrollToPosition(0);
			} else {
				listview.setSelection(0);
			}
			currentPage = 1;
			request();
		}
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.fast_top:
			setListViewPos(0);
			break;
		// This case has no break, so it falls into img_left. Both buttons set RESULT_OK and
		// finish.
		case R.id.img_right:
			finish();
		case R.id.img_left:
			setResult(RESULT_OK);
			finish();
			break;

		default:
			break;
		}
	}

	private void setListViewPos(int pos) {
		if (android.os.Build.VERSION.SDK_INT >= 8) {
			listview.smoothScrollToPosition(pos);
		} else {
			listview.setSelection(pos);
		}
	}

	public void setListener() {
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The to-top button shows only while the first visible position is 2 or more.
				if (listview.getFirstVisiblePosition() != 1
						&& listview.getFirstVisiblePosition() != 0) {
					toTopBtn.setVisibility(View.VISIBLE);
				} else {
					toTopBtn.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public void initData() {
		// activity滑动关闭
		addSwipeFinishLayout();
		mOrderResultController = new OrderController(OrderResultActivity.this,
				this);
		// The first load is skipped without a connection; pulling to refresh or autoLoginDone can
		// load it later.
		if (isNetWorkConnected()) {
			request();
		}
	}

	@Override
	protected void autoLoginDone() {
		// After an automatic login, the current page is requested again.
		request();
	}

	@Override
	public void onRefresh() {
		// When checkNetWork(false) returns true, both pull indicators are stopped without a
		// request. Otherwise page 1 is requested after a 1000 ms delay, with an empty cursor.
		if (checkNetWork(false)) {
			listview.stopRefresh();
			listview.stopLoadMore();
		} else {
			nodata.setVisibility(View.GONE);
			currentPage = 1;
			if (currentPage == 1) {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mOrderResultController.requestOrderList(currentPage,
								20, -100, start_time, end_time, name, phone,
								"", querytime, "");
					}
				}, 1000);
			} else {
				mHandler = new Handler();
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mOrderResultController.requestOrderList(currentPage,
								20, -100, start_time, end_time, name, phone,
								"", querytime,
								mlist.get(mlist.size() - 1).getTime());
					}
				}, 1000);
			}

		}
	}

	@Override
	protected void onDestroy() {
		// Removes the delayed refresh so it cannot run against a destroyed activity.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onLoadMore() {

		// A load-more on an empty list asks for page 1 again, and otherwise asks for the next
		// page.
		if (checkNetWork(false)) {
			listview.stopRefresh();
			listview.stopLoadMore();
		} else {
			// When this page fails to load, currentPage is stepped back, so the next load-more
			// retries it.
			currentPage = mlist.isEmpty() ? 1 : currentPage + 1;
			request();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		itemclick = true;
		// After a detail screen returns, any set flag clears the list and reloads page 1; the
		// flags are reset whether or not a reload ran.
		if (change
				|| OrderResultActivity.change_nullify
				|| OrderResultActivity.change_return) {
			mlist.clear();
			mOrderAdapter.notifyDataSetChanged();
			currentPage = 1;
			request();
		}
		change = false;
		OrderResultActivity.change_nullify = false;
		OrderResultActivity.change_return = false;
	}

	@Override
	public void onOrderListLoaded(List<Order> orderlist,
			Boolean power_nullify, Boolean power_billing_general,
			Boolean minimalButton, Boolean generalButton, Boolean customer,
			Boolean custompre, String status) {
		if (status != null && "1".equals(status)) {
			// A full page of 20 keeps load-more enabled. A shorter page or a null list switches
			// the footer to type 2, and an empty combined list switches it to type 3.
			if (orderlist != null && orderlist.size() >= 20) {
				listview.setPullLoadEnable(true);
			} else {
				listview.setPullLoadType(2);
			}
			// Page 1 replaces the list so a refresh does not duplicate rows; later pages append.
			if (currentPage == 1) {
				mlist.clear();
				mlist.addAll(orderlist);
			} else {
				mlist.addAll(orderlist);
			}
			if (mlist.size() == 0) {
				listview.setPullLoadType(3);
			}
			if (mlist.size() > 0) {
				nodata.setVisibility(View.GONE);
			} else {
				nodata.setVisibility(View.VISIBLE);
			}
			mOrderAdapter.notifyDataSetChanged();
			showNormal();
		} else {
			// A failed later page steps the counter back, so the next load-more asks for the same
			// page again.
			if (currentPage > 1) {
				currentPage--;
			}
			// With nothing loaded, the full failure view is shown; otherwise a toast keeps the
			// rows already shown on screen.
			if (mlist.size() == 0) {
				showLoadFail();
			} else {
				showShortToast("加载失败，请稍侯重试", true);
			}
		}
		listview.stopRefresh();
		listview.stopLoadMore();
	}

	@Override
	public void onLoadedFail(String msg) {
		listview.stopRefresh();
		listview.stopLoadMore();
		// Same rollback and failure display as the non-"1" status branch in onOrderListLoaded.
		if (currentPage > 1) {
			currentPage--;
		}
		if (mlist.size() == 0) {
			showLoadFail();
		} else {
			showShortToast("加载失败，请稍侯重试", true);
		}
	}

	private void request() {
		// Later pages pass the last order's time as the final argument, so they assume mlist is
		// not empty.
		if (currentPage == 1) {
			mOrderResultController.requestOrderList(currentPage, 20, -100,
					start_time, end_time, name, phone, "", querytime, "");
		} else {
			mOrderResultController.requestOrderList(currentPage, 20, -100,
					start_time, end_time, name, phone, "", querytime, mlist
							.get(mlist.size() - 1).getTime());
		}
	}

}
