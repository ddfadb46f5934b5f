/*
 * Lists orders of list type 3 from OrderController, 20 per page, and opens the matching detail
 * screen when a row is tapped. request() and a delayed pull-to-refresh send the requests. The
 * controller answers through onOrderListLoaded or onLoadedFail, which replace mlist on page 1 or
 * append on later pages, redraw the adapter and pass permission and button flags up to
 * OrderManagementActivity. currentPage is the shared paging state, moved forward by load-more and
 * back on failure. The static change and change_nullify flags, together with the first resume,
 * decide whether onResume reloads from scratch.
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
import com.weldano.android.ebilling.publicview.swipelistview.widget.ZListView;
import com.weldano.android.ebilling.utils.DebugLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the OrderController callback, so both successful pages and failures arrive here.
 */
public class NullifyOrderFragment extends OrderBaseFragment implements OrderCallBack{

	/**
	 * Static flags shared by every instance: if either is true at onResume, the list is cleared
	 * and page 1 is requested, and both are then reset to false.
	 */
	public static boolean change_nullify = false;
	public static boolean change =  false;
    /**
     * Holds the delayed pull-to-refresh requests; onDestroy clears its queue.
     */
    private Handler mHandler = new Handler();

    private ZListView listview;

    private OrderAdapter mOrderAdapter;

    /**
     * Shared with OrderAdapter from construction; notifyDataSetChanged follows each change.
     */
    private List<Order> mlist = new ArrayList<Order>();

    private OrderController mOrderController;

    private TextView nodata;

    /**
     * Sent as the querytime argument on every request and never reassigned here.
     */
    private String querytime = "null";

    /**
     * Page counter starting at 1: page 1 replaces mlist and later pages append to it.
     */
    private int currentPage = 1;

    /**
     * The latest permission and button flags from a successful response, each forwarded to
     * OrderManagementActivity.
     */
    private Boolean mpower_nullify = false;
    private Boolean mpower_billing_general = false;
    private Boolean mminimalButton = false ;
    private Boolean mgeneralButton = false;
    private Boolean mcustomer = false;
    private Boolean mcustompre = false;

    private ImageView toTopBtn;
    /**
     * True until the first onResume, which is what makes that resume load page 1.
     */
    private boolean isfirst = true;
	/**
	 * Restarts at page 1 immediately; the response replaces all rows.
	 */
	public void refreshLoad() { 
		currentPage = 1;
		request();
	}
    /**
     * Handles only the fast-to-top button, which scrolls to row 0 and does not reload.
     */
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.fast_top:
            {
                setListViewPos(0);
            }
                break; 
            default:
                break;
        }
    }

    public void setToTop(){
        if (listview != null){
            // Devices below API level 8 lack smoothScrollToPosition, so they jump with
            // setSelection.
            if (Build.VERSION.SDK_INT >= 8){
                listview.smoothScrollToPosition(0);
            } else {
                listview.setSelection(0);
            }
            // Unlike the fast-to-top button, this path also reloads page 1 after scrolling.
            currentPage=1;
            request();
        }
    }
    public void setListViewPos(int pos){
        if (listview != null){
            if (Build.VERSION.SDK_INT >= 8){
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

    /**
     * The controller takes this fragment as its callback, and the adapter takes mlist, before any
     * request is possible. Load-more stays off until a page of 20 arrives.
     */
    private void initView() {
        listview = (ZListView) findId(R.id.listview);
        toTopBtn = (ImageView) findId(R.id.fast_top);
        toTopBtn.setOnClickListener(this);
        mOrderController = new OrderController(getActivity(), this);
        mOrderAdapter = new OrderAdapter(getActivity(), mlist, "0");
        listview.setAdapter(mOrderAdapter);
        listview.setPullLoadEnable(false);
        setListener();
        nodata = (TextView) findId(R.id.nodata);
    }

    /**
     * Sends no request; when checkNetWork(false) returns true it stops both spinners. The first
     * request comes from onResume.
     */
    public void initData() {
        if (((BaseActivity) getActivity()).checkNetWork(false)) {
            listview.stopRefresh();
            listview.stopLoadMore();
        }
    }

    @Override
    public void onOrderListLoaded(List<Order> orderlist,
            Boolean power_nullify , Boolean power_billing_general,
            Boolean minimalButton,Boolean generalButton,
            Boolean customer,Boolean custompre ,String status) {
        // Any status other than "1", null included, is handled as a failure: the page steps back
        // and an error is shown.
        if (status != null && "1".equals(status)) {
        mpower_nullify = power_nullify;
        mcustomer = customer;
        ((OrderManagementActivity) getActivity()).onCustomer(mcustomer);
        mcustompre = custompre;
        
        // Both branches hand the current mcustompre value to onCustomPre.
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
        ((OrderManagementActivity) getActivity()).onBilling(mminimalButton,mgeneralButton);
            // Exactly 20 or more rows enable load-more, since another page may follow; fewer set
            // pull-load type 2. Example: 12 rows set type 2.
            if (orderlist != null && orderlist.size() >= 20) {
                listview.setPullLoadEnable(true);
            } else {
                listview.setPullLoadType(2);
            }

            // Replacing on page 1 keeps a refresh from duplicating rows; pages above 1 extend the
            // list.
            if (currentPage == 1) {
                mlist.clear();
                mlist.addAll(orderlist);
            } else {
                mlist.addAll(orderlist);
            }
            // An empty merged list sets pull-load type 3 and shows the no-data text.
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
            if (currentPage > 1) {
                currentPage--;
            }
            // The failure view replaces the list only when no rows are loaded; otherwise a toast
            // keeps the rows visible.
            if (mlist.size() == 0) {
                showLoadFail();
            } else {
                showShortToast("加载失败，请稍侯重试", true);
            }
        }
        // Spinners stop on every outcome.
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	 ((OrderManagementActivity)getActivity()).closeAnimaAll();
                 Intent intent = new Intent();
                 // Tapping a row whose tag is 1 does nothing. The reported position is one more
                 // than the mlist index, so position 5 reads mlist.get(4).
                 if(mlist.get(position - 1).getTag() != 1){
                     // minimalFlag chooses the target: "0" opens OrderDetailActivity, "1"
                     // SimplifyOrderDetailActivity, "2" CustomDetailActivity.
                     if ("0".equals(mlist.get(position - 1).getMinimalFlag())){
                       intent = new Intent(getActivity(), OrderDetailActivity.class);
                     } else if("1".equals(mlist.get(position - 1).getMinimalFlag())){
                         intent = new Intent(getActivity(), SimplifyOrderDetailActivity.class);
                         
                     } else if("2".equals(mlist.get(position - 1).getMinimalFlag())){
                         intent = new Intent(getActivity(), CustomDetailActivity.class);  
                     }
               // Status, signature flag and order id go to the detail screen, with type always
               // "0".
               intent.putExtra("order_statu", mlist.get(position - 1).getOrderStatus());
               intent.putExtra("signatureFlag", mlist.get(position - 1).getSignatureFlag());
               intent.putExtra("order_id", mlist.get(position - 1).getId());
               intent.putExtra("type", "0");
               getActivity().startActivity(intent);
                 }
            }
        });
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                // First visible positions 0 and 1 hide the to-top button; any later position shows
                // it.
                if (listview.getFirstVisiblePosition() == 1 || listview.getFirstVisiblePosition() == 0){
                    toTopBtn.setVisibility(View.GONE);
                } else {
                    toTopBtn.setVisibility(View.VISIBLE);
                }
            }
        });
        listview.setXListViewListener(new ZListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // A true result from checkNetWork(false) stops the pull without requesting
                // anything.
                if (((BaseActivity) getActivity()).checkNetWork(false)) {
                	listview.stopRefresh();
                	listview.stopLoadMore();
                } else {
                    // A pull resets to page 1 and posts the request through mHandler 1000 ms
                    // later, so that onDestroy can still cancel it.
                    currentPage =1;
                    if (currentPage == 1) {
                        mHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                            	mOrderController.requestOrderList(currentPage, 20, 3, "", "", "", "", "", querytime, "");
                            }
                        }, 1000);
                    } else {
                        mHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                            	mOrderController.requestOrderList(currentPage, 20, 3, "", "", "", "", "", querytime,mlist.get(mlist.size()-1).getTime());
                            }
                        }, 1000);
                    }
                }
            }

            @Override
            public void onLoadMore() {
                if (((BaseActivity) getActivity()).checkNetWork(false)) {
                	listview.stopRefresh();
                	listview.stopLoadMore();
                } else {
                    // The page counter is rolled back if the request fails.
                    currentPage++;
                    request();
                }
            }
        });
    }

    /**
     * Approximates the scroll distance as firstVisiblePosition times the second child's height,
     * minus that child's top; it assumes equal row heights. Example: position 2, top -15 and
     * height 80 give 15 + 160 = 175. Returns 0 with fewer than two children.
     */
    public int getScrollY() {
        View c = listview.getChildAt(1);
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = listview.getFirstVisiblePosition();
        int top = c.getTop();
        return -top + firstVisiblePosition * c.getHeight();
    }
    /**
     * Reloads page 1 at once, without the pull-to-refresh delay, after logging a debug marker.
     */
    public void setRefresh(){
        DebugLog.e("mwhich_listcome--yes");
        currentPage = 1;
        request();
    }
    

    @Override
    public void onResume() {
        super.onResume();
     // Clearing and redrawing before the request keeps stale rows off screen while the reload
     // runs.
     if(change_nullify || change  || isfirst){
    	 mlist.clear();
         mOrderAdapter.notifyDataSetChanged();
         currentPage = 1;
    	request();
     }
     // Both flags are reset whether or not a reload happened, so each set flag causes one reload
     // only.
     change = false;
     change_nullify = false;
     isfirst = false;
    }
    /**
     * Page 1 sends an empty cursor; later pages pass the last loaded order's time, so mlist must
     * not be empty when currentPage is above 1. List type 3 and page size 20 are fixed.
     */
    private void request(){
    	if(currentPage==1){
    		mOrderController.requestOrderList(currentPage, 20, 3, "", "", "", "", "", querytime, "");
    	}else{
    		mOrderController.requestOrderList(currentPage, 20, 3, "", "", "", "", "", querytime,
                    mlist.get(mlist.size()-1).getTime());
    	}
    }
	@Override
	public void onDestroy() {
		// Removes queued refresh runnables so that none can call the controller after destruction.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
