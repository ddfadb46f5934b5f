/*
 * Shows a paged list of return orders in a pull-to-refresh ZListView. It asks
 * OrderReturnController for 20 rows per page and gets the results back through the
 * OrderReturnCallBack methods. Page 1 is requested with an empty cursor and replaces mlist. Later
 * pages pass the time of the last loaded order and are appended. A failed load steps currentPage
 * back. The public static change flags, when true at onResume, clear the list and reload from page
 * 1.
 */
package com.weldano.android.ebilling.returngoods.view;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.OrderBaseFragment;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.publicview.swipelistview.widget.ZListView;
import com.weldano.android.ebilling.returngoods.OrderReturnDetailActivity;
import com.weldano.android.ebilling.returngoods.ReturnManagementActivity;
import com.weldano.android.ebilling.returngoods.SimplifyOrderReturnDetailActivity;
import com.weldano.android.ebilling.returngoods.controller.OrderReturnCallBack;
import com.weldano.android.ebilling.returngoods.controller.OrderReturnController;
import com.weldano.android.ebilling.returngoods.modle.ReturnOrder;

import java.util.ArrayList;
import java.util.List;

public class WaitReturnOrderFragment extends OrderBaseFragment implements OrderReturnCallBack {
	private ZListView listview;
	private OrderReturnAdapter mOrderAdapter;
	private ImageView toTopBtn;
	private OrderReturnController mOrderController;
	private TextView nodata;
	/**
	 * Static, so it is shared by all instances; onResume resets it to false after acting on it.
	 */
	public static boolean change = false;
	public static boolean change_nullify = false;
	private Handler mHandler=new Handler();
	/**
	 * The list handed to mOrderAdapter; each change made here is followed by notifyDataSetChanged.
	 */
	private List<ReturnOrder> mlist = new ArrayList<ReturnOrder>();
	/**
	 * Passed unchanged as the query-time argument of every list request; nothing in this class
	 * reassigns it.
	 */
	private String querytime = "null";
	/**
	 * One-based page number; 1 makes the callback replace mlist, any higher value makes it append.
	 */
	private int currentPage = 1;
	/**
	 * Last power_return value from a successful load; hintImage receives it after every list
	 * callback, including failed ones.
	 */
	private Boolean mpower_return=false;
	// forces a load on the first onResume
	private boolean isfirst=true;
	@Override
	public void refreshLoad() {
		// Page 1 makes request send an empty cursor, and the callback then replaces the list
		// instead of appending to it.
		currentPage = 1;
		request();
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.fast_top:
			setListViewPos(0);
			break;
		default:
			break;
		}
	}

	private void setListViewPos(int pos) {
		// Smooth scrolling needs API level 8; older devices jump straight to the row with
		// setSelection.
		if (android.os.Build.VERSION.SDK_INT >= 8) {
			listview.smoothScrollToPosition(pos);
		} else {
			listview.setSelection(pos);
		}
	}

	@Override
	public int getChildView() {
		return R.layout.fragment_all_returnorder;
	}

	@Override
	public void initViewId() {
		initView();
		initData();
	}

	private void initView() {
		toTopBtn = (ImageView) findId(R.id.fast_top);
		toTopBtn.setOnClickListener(this);
		listview = (ZListView) findId(R.id.listview);
		mOrderController = new OrderReturnController(getActivity(), this);
		mOrderAdapter = new OrderReturnAdapter(getActivity(), mlist, "1");
		listview.setAdapter(mOrderAdapter);
		// Load-more stays off until a page of 20 or more rows arrives in onOrderReturnListLoaded.
		listview.setPullLoadEnable(false);
		setListener();
		nodata = (TextView) findId(R.id.nodata);
		
	}
	public void initData() {
		// When checkNetWork(false) returns true, only the indicators are stopped; no request is
		// made here, and the first load comes from onResume.
		if (((BaseActivity) getActivity()).checkNetWork(false)) {
			listview.stopRefresh();
			listview.stopLoadMore();
		}
	}
	@Override
	public void onOrderReturnListLoaded(List<ReturnOrder> orderlist,Boolean power_return, String status,Boolean generalButton) {
		
		// Only status "1" counts as success; any other value, including null, takes the failure
		// branch.
		if (status != null && "1".equals(status)) {
			mpower_return=power_return;
			((ReturnManagementActivity) getActivity()).onBillingModule(generalButton);
			// A full page of 20 means more rows may follow, so load-more is enabled; a shorter
			// page switches the footer to pull-load type 2.
			if (orderlist != null && orderlist.size() >= 20) {
				listview.setPullLoadEnable(true);
			} else {

				listview.setPullLoadType(2);
			}
			// For example, after a first page of 20 rows, a successful page 2 of 20 leaves 40 rows
			// in mlist.
			if (currentPage == 1) {
				mlist.clear();
				mlist.addAll(orderlist);
				setListViewPos(0);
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
			// A failed page 3 leaves currentPage at 2, so the next onLoadMore asks for page 3
			// again.
			if (currentPage > 1) {
				currentPage--;
			}
			// With no rows loaded, the whole fragment shows the load-fail state; otherwise the
			// rows stay and only a toast appears.
			if (mlist.size() == 0) {
				showLoadFail();
			} else {
				showShortToast("加载失败，请稍侯重试", true);
			}

		}
		// Both branches reach this point, so the header and footer spinners are always stopped.
		listview.stopRefresh();
		listview.stopLoadMore();
		((ReturnManagementActivity) getActivity()).hintImage(mpower_return);
		
	}
	
	@Override
	public void onLoadedFail(String msg) {
		// Same rollback and feedback as the failure branch of onOrderReturnListLoaded, but without
		// the hintImage call.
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

	public void setToTop() {
		// Does nothing before initView has assigned listview.
		if (listview != null) {
			if (android.os.Build.VERSION.SDK_INT >= 8) {
				listview.smoothScrollToPosition(0);
			} else {
				listview.setSelection(0);
			}
			currentPage = 1;
			request();
		}
	}

	private void setListener() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// position - 1 converts the clicked position to an mlist index; rows whose tag is
				// 1 open nothing.
				if(mlist.get(position-1).getTag()!=1){
					Intent mintent = new Intent();
					// A minimal flag of "1" opens the simplified detail screen; any other value
					// opens the full one. Both get the status, the id and type "1".
					if("1".equals(mlist.get(position - 1).getMinimalFlag())){
						mintent = new Intent(new Intent(getActivity(),
								SimplifyOrderReturnDetailActivity.class));
					}else{
						mintent = new Intent(new Intent(getActivity(),
									OrderReturnDetailActivity.class));
					}
					mintent.putExtra("order_statu", mlist.get(position - 1).getOrderStatus());
					mintent.putExtra("order_id", mlist.get(position - 1).getId());
					mintent.putExtra("type", "1");
					getActivity().startActivity(mintent);
				}
			}
		});
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case SCROLL_STATE_IDLE:
					
					// When both checks hold, the later one wins and the button stays hidden.
					if (listview.getLastVisiblePosition() == (listview
							.getCount() - 1)) {
						toTopBtn.setVisibility(View.VISIBLE);
					}
					if (listview.getFirstVisiblePosition() == 0) {
						toTopBtn.setVisibility(View.GONE);
					}
					break;
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				// While scrolling, the button shows only when the first visible position is 2 or
				// more.
				if(listview.getFirstVisiblePosition()!=1&&listview.getFirstVisiblePosition()!=0){
					toTopBtn.setVisibility(View.VISIBLE);
				}else
					toTopBtn.setVisibility(View.GONE);

			}
		});

		listview.setXListViewListener(new ZListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				if(((BaseActivity) getActivity()).checkNetWork(false)){
					listview.stopRefresh();
					listview.stopLoadMore();
				}else{
					currentPage = 1;
					if (currentPage == 1) {
						 // The page-1 request is posted 1000 ms later through mHandler, so
						 // onDestroy can drop it.
						 mHandler.postDelayed(new Runnable() {
							 @Override
							public void run() {
								 mOrderController.requestOrderList(currentPage, 20, 1, "", "", "", "","",querytime,"");
							 }
						 }, 1000);
					} else {
						mHandler.postDelayed(new Runnable() {
							 @Override
							public void run() {
								 mOrderController.requestOrderList(currentPage, 20, 1, "", "", "", "","",querytime,mlist.get(mlist.size()-1).getTime());
							 }
						 }, 1000);

					}
				}
				
				
			}

			@Override
			public void onLoadMore(){
				if(((BaseActivity) getActivity()).checkNetWork(false)){
					listview.stopRefresh();
					listview.stopLoadMore();
				}else{
					// The page is raised before the request so the callback appends the new rows;
					// a failure steps it back.
					currentPage++;
				 	request();
				}
				
			}
		});
	}

	public void setRefresh() {
		currentPage = 1;
		request();
	}

	@Override
	public void onDestroy() {
		// Drops pending delayed refresh requests, so none runs after the fragment is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	@Override
	public void onResume() {
		super.onResume();
		// isfirst makes the first resume load page 1; later resumes reload only when a change flag
		// is set.
		if(change||change_nullify||isfirst){
			mlist.clear();
			mOrderAdapter.notifyDataSetChanged();
			currentPage = 1;
			request();
		}
		change=false;
		change_nullify=false;
		isfirst=false;
	}

	private void request(){
		if (currentPage == 1) {
			mOrderController.requestOrderList(currentPage, 20, 1, "", "", "", "","",querytime,"");
		}else{
			// The time of the last loaded order is the cursor, so mlist must hold at least one row
			// on this branch.
			mOrderController.requestOrderList(currentPage, 20, 1, "", "", "", "","",querytime,mlist.get(mlist.size()-1).getTime());
		}
	}
}
