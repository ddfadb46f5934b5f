/*
 * Shows a paged list of orders for one fixed status: every request passes 1 as the status argument
 * and the adapter is built with "1". Pages of 20 are requested through OrderController, and
 * results come back through the OrderCallBack methods. request() chooses the query: page 1 sends
 * an empty cursor, and later pages send the time of the last loaded order. onOrderListLoaded
 * replaces or appends to mlist according to currentPage, passes permission flags to the hosting
 * OrderManagementActivity and sets the list footer, while failures roll currentPage back. The
 * fragment must be hosted by OrderManagementActivity, because it casts getActivity() to it.
 */
package com.weldano.android.ebilling.order.view;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.OrderBaseFragment;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.order.OrderDetailActivity;
import com.weldano.android.ebilling.order.OrderManagementActivity;
import com.weldano.android.ebilling.order.SimplifyOrderDetailActivity;
import com.weldano.android.ebilling.order.controller.OrderCallBack;
import com.weldano.android.ebilling.order.controller.OrderController;
import com.weldano.android.ebilling.order.custom.CustomDetailActivity;
import com.weldano.android.ebilling.order.modle.Order;
import com.weldano.android.ebilling.order.util.PinnedSectionListView;
import com.weldano.android.ebilling.publicview.swipelistview.widget.ZListView;
import com.weldano.android.ebilling.utils.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class WaitOrderFragment extends OrderBaseFragment implements
		OrderCallBack {
	/**
	 * When any of these three flags is true, the next onResume clears the list and reloads page 1,
	 * then resets all of them.
	 */
	public static boolean change = false;
	public static boolean change_nullify = false;
	public static boolean change_return = false;
	private PinnedSectionListView listview;
	private OrderAdapter mOrderAdapter;
	private Handler mHandler = new Handler();
	private OrderController mOrderController;
	private List<Order> mlist = new ArrayList<Order>();
	/**
	 * Sent unchanged as the literal string "null" in every request.
	 */
	private String querytime = "null";
	private ImageView toTopBtn;
	/**
	 * One-based page number: 1 makes the callback replace the list and a higher value makes it
	 * append. Failures decrement it, so it stays at the last page that loaded.
	 */
	private int     currentPage      = 1;
	private Boolean mpower_nullify = false;
	private Boolean mpower_billing_general = false;
	private Boolean mminimalButton = false;
	private Boolean mgeneralButton = false;
	private Boolean mcustomer = false;
	private Boolean mcustompre = false;
	private TextView nodata;
	/**
	 * Forces the first onResume to load page 1 even when no change flag is set.
	 */
	private boolean isfirst = true;

	@Override
	public void refreshLoad() {
		// With the page reset to 1, request() sends an empty cursor and the callback replaces the
		// list instead of appending.
		currentPage = 1;
		request();
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.fast_top:
			setListViewPos(0);
			break;
		}
	}
	/**
	 * Scrolls to the top (smoothly on API 8 and above, otherwise by jumping) and reloads page 1.
	 */
	public void setToTop() {
		if (listview != null) {
			if (Build.VERSION.SDK_INT >= 8) {
				listview.smoothScrollToPosition(0);
			} else {
				listview.setSelection(0);
			}
			currentPage = 1;
			request();
		}
	}

	public void setListViewPos(int pos) {
		if (listview != null) {
			if (Build.VERSION.SDK_INT >= 8) {
				listview.smoothScrollToPosition(pos);
			} else {
				listview.setSelection(pos);
			}
		}
	}
	
	
	
	
	@Override
	public int getChildView() {
		return R.layout.fragment_all_order;
	}

	@Override
	public void initViewId() {
		// initView must run first, because request() uses the mOrderController created there.
		initView();  
		initData();
	}

	private void initView() {
		listview = (PinnedSectionListView) findId(R.id.listview);
		toTopBtn = (ImageView) findId(R.id.fast_top);
		toTopBtn.setOnClickListener(this);
		mOrderController = new OrderController(getActivity(), this);
		// The adapter holds mlist itself, so list changes appear after notifyDataSetChanged.
		// Pull-to-load stays off until a full page arrives.
		mOrderAdapter = new OrderAdapter(getActivity(), mlist,"1");
		listview.setAdapter(mOrderAdapter);
		listview.setPullLoadEnable(false);
		setListener();
		nodata = (TextView) findId(R.id.nodata);
	}

	public void initData() {
		request();
		
	}

	@Override
	public void onOrderListLoaded(List<Order> orderlist,Boolean power_nullify,Boolean power_billing_general,Boolean minimalButton,Boolean generalButton,Boolean customer,Boolean custompre,String status) {
		// Only status "1" is treated as success; any other status takes the failure path below.
		if (status != null && "1".equals(status)) {
			mpower_nullify = power_nullify;
			mcustomer = customer;
			((OrderManagementActivity) getActivity()).onCustomer(mcustomer);
			mcustompre = custompre;
			if(!mcustompre){
			   ((OrderManagementActivity) getActivity()).onCustomPre(false);
			}else{
			   ((OrderManagementActivity) getActivity()).onCustomPre(true);
			}
			
			((OrderManagementActivity) getActivity()).onNullify(mpower_nullify,mcustompre);
			mpower_billing_general = power_billing_general;
			((OrderManagementActivity) getActivity()).onBillingModule(mpower_billing_general);
			mgeneralButton = generalButton;
			mminimalButton = minimalButton;
			((OrderManagementActivity) getActivity()).onBilling(mminimalButton, mgeneralButton);
			// A full page may mean more pages exist, so load-more is enabled; for example, 20
			// orders enable it and 7 set pull-load type 2.
			if(orderlist != null && orderlist.size()>=20){
				listview.setPullLoadEnable(true);
			}else{
				listview.setPullLoadType(2);
			}
			// Page 1 replaces the list contents; later pages are appended after the existing
			// orders.
			if (currentPage == 1) {
				mlist.clear();
				mlist.addAll(orderlist);
			} else {
				mlist.addAll(orderlist);
			}
			if(mlist.size()==0){
				listview.setPullLoadType(3);
			}
			if(mlist.size()>0){
				nodata.setVisibility(View.GONE);
			}else{
				nodata.setVisibility(View.VISIBLE);
			}
			mOrderAdapter.notifyDataSetChanged();
			showNormal();
		} else {
			// Rolling the page back makes the next load-more request the same page again.
			if (currentPage > 1) {
				currentPage--;
			}
			if (mlist.size() == 0) {
				showLoadFail();
			} else {
				showShortToast("加载失败，请稍侯重试", true);
			}
		}
		// Both indicators are stopped whatever the outcome, so a pull gesture never stays
		// spinning.
		listview.stopRefresh();
		listview.stopLoadMore();
	}

	@Override
	public void onLoadedFail(String msg) {
		if (currentPage > 1) {
			currentPage--;
		}
		listview.stopRefresh();
		listview.stopLoadMore();
		if (mlist.size() == 0) {
			showLoadFail();
		} else {
			showShortToast("加载失败，请稍侯重试", true);
		}
	}


	private void setListener() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				((OrderManagementActivity) getActivity()).closeAnimaAll();
				Intent intent = new Intent();
				// List positions are one ahead of mlist indices, hence position - 1. Rows with tag
				// 1 do not open a screen, and minimalFlag "0", "1" or "2" picks the full,
				// simplified or custom detail screen.
				if (mlist.get(position - 1).getTag() != 1) {
					if("0".equals(mlist.get(position - 1).getMinimalFlag())){
						intent = new Intent(getActivity(), OrderDetailActivity.class);
					}else if("1".equals(mlist.get(position - 1).getMinimalFlag())){
						intent = new Intent(getActivity(), SimplifyOrderDetailActivity.class);
					}else if("2".equals(mlist.get(position - 1).getMinimalFlag())){
						intent = new Intent(getActivity(), CustomDetailActivity.class);
					}
					intent.putExtra("order_statu", mlist.get(position - 1).getOrderStatus());
					intent.putExtra("signatureFlag", mlist.get(position - 1).getSignatureFlag());
					intent.putExtra("order_id", mlist.get(position - 1).getId());
					intent.putExtra("type", "1");
					getActivity().startActivity(intent);
				}
			}
		});
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The back-to-top button stays hidden while position 0 or 1 is the first visible
				// one.
				if (listview.getFirstVisiblePosition() == 1
						|| listview.getFirstVisiblePosition() == 0) {
					toTopBtn.setVisibility(View.GONE);
				} else {
					toTopBtn.setVisibility(View.VISIBLE);
				}
			}
		});
		listview.setXListViewListener(new ZListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// When checkNetWork(false) returns true, the refresh is abandoned and both
				// indicators are stopped.
				if (((BaseActivity) getActivity()).checkNetWork(false)) {
					listview.stopRefresh();
					listview.stopLoadMore();
					return;
				}
				currentPage = 1;
				if (currentPage == 1) {
					// The page-1 reload is posted one second later through mHandler; onDestroy
					// removes any pending post.
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							mOrderController.requestOrderList(currentPage, 20, 1, "", "", "", "", "", querytime, "");
						}
					}, 1000);
				} else {
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							mOrderController.requestOrderList(currentPage, 20, 1, "", "", "", "", "", querytime,mlist.get(mlist.size() - 1).getTime());
						}
					}, 1000);
				}
			}

			@Override
			public void onLoadMore() {
				if (((BaseActivity) getActivity()).checkNetWork(false)) {
					listview.stopRefresh();
					listview.stopLoadMore();
					return;
				}
				// The page is advanced before request() so it sends the last-order cursor; a
				// failed load rolls it back.
				currentPage++;
				request();
			}
		});
	}
	
	 public int getScrollY() {         
         // Estimates the scroll offset by taking the child at index 1 as the row height. For
         // example, first visible position 3, height 100 and top -40 give 340. It returns 0 when
         // that child is missing.
         View c = listview.getChildAt(1);         
         if (c == null) {            
 			return 0;         
         }
         int firstVisiblePosition = listview.getFirstVisiblePosition();         
         int top = c.getTop();        
         return -top + firstVisiblePosition * c.getHeight() ;     
	 }
	 
	 public void setRefresh() {
		 currentPage = 1;
		 request();
	 }
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads from scratch only after another screen set a change flag, or on the first
		// resume. The list is emptied first so stale rows are not shown meanwhile.
		if(change || change_nullify || change_return || isfirst){
			DebugLog.e("waitchange---"+change);
			mlist.clear();
			mOrderAdapter.notifyDataSetChanged();
			currentPage = 1;
			request();
		}
		// The flags are cleared even when no reload happened, so each change triggers at most one
		// reload.
		change = false;
		change_nullify = false;
		change_return = false;
		isfirst = false;
	}
	
	private void request(){
		// Page 1 sends an empty cursor. Later pages send the time of the last order in mlist, so
		// they need mlist to be non-empty.
		if(currentPage==1){
			mOrderController.requestOrderList(currentPage, 20, 1, "", "", "", "", "", querytime, "");                  
		}else{
			mOrderController.requestOrderList(currentPage, 20, 1, "", "", "", "", "", querytime,mlist.get(mlist.size() - 1).getTime());  
		}
	}
	@Override
	public void onDestroy() {
		// Drops any delayed refresh so it cannot reach the controller after the fragment is
		// destroyed.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
