/*
 * Lists one customer's orders, read in pages through OrderResultController, whose results come
 * back to onOrderSearchResultLoaded or onLoadedFail. The customer id and name come from the
 * launching intent. Pull-to-refresh reloads page 1 after a one-second delay, and load-more asks
 * for the next page. currentPage is advanced before each request and stepped back on failure. The
 * public static flags make onResume reload page 1 once when either is true, then clear both.
 */
package com.weldano.android.ebilling.customer;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.weldano.android.ebilling.OrdinaryBaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.order.controller.OrderResultCallBack;
import com.weldano.android.ebilling.order.controller.OrderResultController;
import com.weldano.android.ebilling.order.modle.Order;
import com.weldano.android.ebilling.order.view.OrderTAdapter;
import com.weldano.android.ebilling.publicview.swipelistview.widget.ZListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户的交易记录
 */
public class TransactionRecordActivity extends OrdinaryBaseActivity implements OrderResultCallBack {

	private OrderResultController mOrderResultController;
	private ZListView listview;

	private List<Order> mlist = new ArrayList<Order>();
	private String name;
	private Handler mHandler = new Handler();
	private OrderTAdapter mOrderAdapter;
	private int currentPage = 1;
	private TextView tishiMessage;
	private String customerId = "";
	private String phone = "";
	private String start_time = "";
	private String end_time = "";
	private String limit = "";
	// 订单编辑和作废的标志
	public static boolean change = false;
	public static boolean change_nullify = false;

	private void setListener() {
		// The callbacks read currentPage and mOrderResultController when they run, so the
		// controller only has to exist before the first pull.
		listview.setXListViewListener(new ZListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				currentPage = 1;
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mOrderResultController.requestOrderResultList(customerId, "", phone, start_time, end_time,
								currentPage + "", limit);
					}
				}, 1000);
			}

			@Override
			public void onLoadMore() {
				currentPage++;
				mOrderResultController.requestOrderResultList(customerId, "", phone, start_time, end_time,
						currentPage + "", limit);
			}
		});

	}

	@Override
	protected void onDestroy() {
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void initData() {
		addSwipeFinishLayout();
		mOrderResultController = new OrderResultController(this, this);
		mOrderResultController.requestOrderResultList(customerId, "", phone, start_time, end_time, currentPage + "",
				limit);
	}

	/** 搜索结果加载回来 **/
	@Override
	public void onOrderSearchResultLoaded(List<Order> orderlist, boolean isSalesman, String success) {
		if (success != null && "1".equals(success)) {
			// Fewer than 10 orders, or none, marks the last page through pull-load type 2; a full
			// page enables load-more.
			if (orderlist == null || orderlist.size() < 10) {
				listview.setPullLoadType(2);
			} else {
				listview.setPullLoadEnable(true);
			}
			if (currentPage == 1) {
				mlist.clear();
				mlist.addAll(orderlist);
			} else {
				mlist.addAll(orderlist);
			}
			// An empty result on page 1 sets pull-load type 3 and shows the hint text instead of
			// rows.
			if (mlist.size() == 0) {
				listview.setPullLoadType(3);
				tishiMessage.setVisibility(View.VISIBLE);
			} else {
				tishiMessage.setVisibility(View.GONE);
			}
			mOrderAdapter.notifyDataSetChanged();
		} else {
			// A failed page is rolled back: failing on page 2 returns currentPage to 1, so the
			// next load-more retries page 2.
			if (currentPage > 1) {
				currentPage--;
			}
			if (mlist.size() == 0) {
				showLoadFail();
			} else {
				showShortToast("加载失败，请稍侯重试", true);
			}
		}
		// Runs after both branches so the indicators stop whatever the outcome.
		listview.stopRefresh();
		listview.stopLoadMore();

	}

	@Override
	public void onLoadedFail(String msg) {
		if (currentPage > 1) {
			currentPage--;
		}
		if (mlist.size() == 0) {
			showLoadFail();
		} else {
			showShortToast("加载失败，请稍侯重试", true);
		}
		listview.stopRefresh();
		listview.stopLoadMore();
	}

	@Override
	public void onResume() {
		super.onResume();
		/** 订单处于编辑或者作废的状态下，便刷新页面 **/
		if (change || change_nullify) {
			currentPage = 1;
			mOrderResultController.requestOrderResultList(customerId, "", phone, start_time, end_time,
					currentPage + "", limit);
		}
		// Cleared after the check so one edit or void triggers a single reload.
		change_nullify = false;
		change = false;
	}

	@Override
	public int getChildView() {
		return R.layout.activity_transactionecord;
	}

	@Override
	public void initViewId() {
		mSearchLayout.setVisibility(View.GONE);
		Intent intent = getIntent();
		name = intent.getStringExtra("name");
		customerId = intent.getStringExtra("id_customer");
		mImgLeft.setVisibility(View.VISIBLE);
		mImgLeft.setOnClickListener(this);
		mTitle.setText("交易记录");
		tishiMessage = (TextView) findId(R.id.transactioncord_tishi);
		tishiMessage.setVisibility(View.GONE);
		listview = (ZListView) findId(R.id.listview);
		listview.setPullRefreshEnable(true);
		listview.setPullLoadEnable(false);
		mOrderAdapter = new OrderTAdapter(this, mlist, "3");
		listview.setAdapter(mOrderAdapter);
		setListener();

	}

	@Override
	public void refreshLoad() {
		currentPage = 1;
		// Queries by customer name with an empty customer id, while the other requests use
		// customerId.
		mOrderResultController.requestOrderResultList("", name, phone, start_time, end_time, currentPage + "", limit);
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.img_left:
			finish();
			break;
		default:
			break;
		}
	}

}
