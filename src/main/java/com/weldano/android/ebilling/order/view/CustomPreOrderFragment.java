/*
 * Shows the custom pre-sale order list in a pinned-section pull-to-refresh list and pages it 20
 * orders at a time through OrderController, which reports back through the OrderCallBack methods.
 * Page 1 replaces mlist and later pages are appended, keyed by the time of the last loaded order.
 * The permission flags in each successful reply are forwarded to the hosting
 * OrderManagementActivity. The static change flags let other screens force a full reload on the
 * next onResume. A tap on a row opens a detail screen chosen by the order's minimal flag.
 */
package com.weldano.android.ebilling.order.view;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.view.MotionEvent;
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

public class CustomPreOrderFragment extends OrderBaseFragment implements OrderCallBack{

	private PinnedSectionListView listview;

    private ImageView toTopBtn;
    
    /**
     * Written on every scroll event.
     */
    private int lastVisibleItemPosition = 0;

    /**
     * Runs the delayed pull-to-refresh request; onDestroy clears its queue so a pending request
     * cannot fire after the fragment is gone.
     */
    private Handler mHandler = new Handler();
    
  //显示订单类
 	private List<Order> mlist = new ArrayList<Order>();
 	
 	private OrderAdapter mOrderAdapter;
 	
 	private OrderController mOrderController;
 	
 	private TextView nodata;
 	
 	/**定制预售开关*/
	public static boolean change = false;
	/**作废开关*/
	public static boolean change_nullify = false;
	/**退货开关*/
	public static boolean change_return = false;

 	/**当前开单时间条件
 	 * */
 	private String querytime = "null";
 	
 	/**
 	 * One-based page number. It is raised before a load-more request and lowered again on failure,
 	 * so a failed page is asked for again on the next load-more.
 	 */
 	private int currentPage = 1;

 	private Boolean mpower_nullify = false;
 	private Boolean mpower_billing_general = false;
 	private Boolean mminimalButton = false;
 	private Boolean mgeneralButton = false;
 	private Boolean mcustomer = false;
 	private Boolean mcustompre = false;

	@Override
	public void refreshLoad() {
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
	
	
	/**
	 * Unlike setListViewPos, this also reloads page 1 after scrolling.
	 */
	public void setToTop(){
		if (listview != null) {
			// smoothScrollToPosition needs API level 8, so older devices jump straight to the row
			// instead.
			if (Build.VERSION.SDK_INT >= 8) {
				listview.smoothScrollToPosition(0);
			} else {
				listview.setSelection(0);
			}
			currentPage = 1;
			request();  
			
		}
	}
	
	public void setListViewPos(int pos){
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
    	initView();
    	
    	initData();
    }
    
    private void initView(){
    	//层级嵌套id
    	listview = (PinnedSectionListView) findId(R.id.listview);
        // 快速回到顶部按钮
        toTopBtn = (ImageView) findId(R.id.fast_top);
        toTopBtn.setOnClickListener(this);
        
        mOrderController = new OrderController(this.getActivity(), this);
        
        mOrderAdapter = new OrderAdapter(getActivity(), mlist, "0");

        listview.setAdapter(mOrderAdapter);
        listview.setPullLoadEnable(false);
        setListener();
        nodata = (TextView) findId(R.id.nodata);
    }
    
    public void initData(){
		// 当前是否存在网络
		if (((BaseActivity) getActivity()).checkNetWork(false)) {
			listview.stopRefresh();
			listview.stopLoadMore();
		}
    }

	@Override
	public void onOrderListLoaded(List<Order> orderlist,Boolean power_nullify,Boolean power_billing_general,
			Boolean minimalButton, Boolean generalButton,Boolean customer,Boolean custompre,String status) {
		
		// Only status "1" counts as success; any other status takes the failure branch below.
		if (status!=null&&"1".equals(status)) {
			mpower_nullify = power_nullify;//作废权限
			
			mcustomer = customer;//记客户
			((OrderManagementActivity)getActivity()).onCustomer(mcustomer);
			
			mcustompre = custompre;//定制预售
			if(!mcustompre){
				((OrderManagementActivity)getActivity()).onCustomPre(false);
			}else{
				((OrderManagementActivity)getActivity()).onCustomPre(true);
			}
			((OrderManagementActivity)getActivity()).onNullify(mpower_nullify,mcustompre);
			
			mpower_billing_general = power_billing_general;
			((OrderManagementActivity)getActivity()).onBillingModule(mpower_billing_general);
			
			mgeneralButton = generalButton;
			mminimalButton = minimalButton;
			((OrderManagementActivity)getActivity()).onBilling(mminimalButton,mgeneralButton);
			// A full page of 20 turns load-more on; fewer than 20 means there is nothing left, so
			// the footer is switched to type 2 instead.
			if (orderlist != null && orderlist.size() >= 20) {// 20 条回显，小于20条认为全部加载完毕
				listview.setPullLoadEnable(true);
			} else {
				listview.setPullLoadType(2);
			}

			// A refresh replaces the list, while a later page is appended to it.
			if (currentPage == 1) {
				mlist.clear();
				mlist.addAll(orderlist);
			} else {
				mlist.addAll(orderlist);
			}
			
			if (mlist.size() == 0) {
				// An empty result, even after appending, switches the footer to type 3.
				listview.setPullLoadType(3);
			}
			
			if(mlist.size()>0){
				nodata.setVisibility(View.GONE);/**无单据*/
			}else{
				nodata.setVisibility(View.VISIBLE);/**无单据*/
			}

			mOrderAdapter.notifyDataSetChanged();
			showNormal();
		
		} else {
			// Undoes the page increment from onLoadMore; for example, a failed page 3 returns
			// currentPage to 2, and the next load-more asks for 3 again. A full-screen failure
			// view is shown only when nothing is loaded yet; otherwise the current rows stay and a
			// toast is shown.
			if (currentPage > 1) {
				currentPage--;
			}
			if (mlist.size() == 0) {
				showLoadFail();
			} else {
				showShortToast("加载失败，请稍侯重试", true);
			}
		}

		// Both indicators are stopped whether the reply succeeded or not.
		listview.stopRefresh();
		listview.stopLoadMore();
	}

	@Override
	public void onLoadedFail(String msg) {
		// Same rollback and error display as a non-"1" status in onOrderListLoaded.
		if (currentPage > 1) {
			currentPage--;
		}
		listview.stopRefresh();
		listview.stopLoadMore();
		if(mlist.size()==0){
			showLoadFail();
		}else{
			showShortToast("加载失败，请稍侯重试", true);
		}
	}
    
	private void setListener(){
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				((OrderManagementActivity)getActivity()).closeAnimaAll();
				Intent intent = new Intent();
				// List positions are one ahead of mlist indexes, so position 1 is mlist.get(0).
				// Rows with tag 1 are skipped and do not open anything.
				if (mlist.get(position-1).getTag() != 1) {// 不是标签
					// Minimal flag "0" opens the full detail screen, "1" the simplified one, and
					// "2" the custom detail screen.
					if("0".equals(mlist.get(position-1).getMinimalFlag())){
						intent = new Intent(getActivity(),OrderDetailActivity.class);
					}else if("1".equals(mlist.get(position-1).getMinimalFlag())){
						intent = new Intent(getActivity(),SimplifyOrderDetailActivity.class);
					}else if("2".equals(mlist.get(position-1).getMinimalFlag())){
						intent = new Intent(getActivity(), CustomDetailActivity.class);
					}
					intent.putExtra("order_statu", mlist.get(position-1).getOrderStatus());
					intent.putExtra("signatureFlag", mlist.get(position-1).getSignatureFlag());
					intent.putExtra("order_id", mlist.get(position-1).getId());
					// Type "3" tells the detail screen that this is a custom pre-sale order.
					intent.putExtra("type", "3");//订单类型：定制预售订单
					getActivity().startActivity(intent);
				}
			}
		});
		//手指抬起时显示回到顶部按钮
		listview.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					toTopBtn.setVisibility(View.VISIBLE);
					break;
				}
				// Returning false leaves the event to the list, so scrolling and item clicks still
				// work.
				return false;
			}
		});
		
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                DebugLog.e("firstVisibleItem" + firstVisibleItem);
                // Positions 0 and 1 both count as the top, and the back-to-top button is hidden
                // there; a finger lift shows it again.
                if (listview.getFirstVisiblePosition() ==1 || listview.getFirstVisiblePosition() == 0) {
                    toTopBtn.setVisibility(View.GONE);
                }

                lastVisibleItemPosition = firstVisibleItem;
            }
        });
		
		listview.setXListViewListener(new ZListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// 当前是否存在网络
				if (((BaseActivity) getActivity()).checkNetWork(false)) {
					listview.stopRefresh();
					listview.stopLoadMore();
				}else{
					
					// Always resets to page 1, so the request is made with an empty last-time
					// cursor. It runs after a 1000 ms delay on mHandler.
					currentPage = 1;
					
					if (currentPage == 1) {
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								mOrderController.requestOrderList(currentPage,20,0, "", "", "", "", "",querytime,"");
							}
						}, 1000);
					}else {
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								mOrderController.requestOrderList(currentPage,20,0,"","","","","",querytime,mlist.get(mlist.size()-1).getTime());
							}
						}, 1000);
					}
					
				}
			}
			
			@Override
			public void onLoadMore() {
				// 当前是否存在网络
				if (((BaseActivity) getActivity()).checkNetWork(false)) {
					listview.stopRefresh();
					listview.stopLoadMore();
				}else{
					// Moves to the next page first; request() then sends the time of the current
					// last order as the cursor.
					currentPage +=1;
					request();
				}
			}
		});
	}
	
    public int getScrollY() {
        // The child at index 1 is taken as the height of every row. For example, first visible
        // position 3, row height 100 and top -40 give 40 + 300 = 340.
        View c = listview.getChildAt(1);
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = listview.getFirstVisiblePosition();
        int top = c.getTop();
        return -top + firstVisiblePosition * c.getHeight();
    }

	public void setRefresh() {
		DebugLog.e("mwhich_listcome--yes");
		currentPage = 1;
		request();
	}
	
	@Override
	public void onDestroy() {
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	private boolean  isfirst = true;
	@Override
	public void onResume() {
		super.onResume();
		// isfirst makes the first resume always load. After that, only a set change flag makes the
		// list clear and reload page 1.
		if(change||change_nullify||change_return||isfirst){  
			DebugLog.e( "change"+change);
			mlist.clear();
		    mOrderAdapter.notifyDataSetChanged();
			currentPage = 1;
			request();
		}
		
		change = false;
		change_nullify = false;  
		change_return = false;
		isfirst = false;
	}
	
	/**
	 * 请求所有订单
	 */
	private void request(){
		// Page 1 sends an empty cursor. Later pages send the last order's time, so mlist must not
		// be empty then, or get(size - 1) fails.
		if (currentPage == 1) {
			mOrderController.requestOrderList(currentPage,20,0,"","","","","",querytime,"");
		}else {
			mOrderController.requestOrderList(currentPage,20,0,"","","","","",querytime,mlist.get(mlist.size()-1).getTime());
		}
	}
}
