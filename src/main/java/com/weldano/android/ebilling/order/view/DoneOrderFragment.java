/*
 * Shows a paged list of orders fetched from OrderController with list type 2, and opens a detail
 * screen when a row is tapped. Requests go out from request() or from a delayed pull-to-refresh.
 * Results come back through the OrderCallBack methods, which replace mlist on page 1 or append to
 * it on later pages, redraw the adapter and pass permission flags to the hosting
 * OrderManagementActivity. currentPage is the shared paging state: load-more moves it forward and
 * a failed or non-success response moves it back. Public static change flags let any class force a
 * full reload on the next onResume.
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
 * Registered as the controller's callback in initView, so list results and failures both return to
 * this instance.
 */
public class DoneOrderFragment extends OrderBaseFragment implements OrderCallBack{

    /**
     * Static reload flags shared by all instances: if any of the three is true at onResume, the
     * list is cleared and page 1 is requested, and onResume then resets all three to false.
     */
    public static boolean change_return =  false;
    
    public static boolean change =  false;
    
	public static boolean change_nullify = false;
	
    /**
     * Runs the delayed pull-to-refresh requests on the Looper of the thread that built the
     * fragment; onDestroy removes anything still queued.
     */
    private Handler mHandler = new Handler();

    private ZListView listview;

    private OrderAdapter mOrderAdapter;

    /**
     * Backing list handed to OrderAdapter at construction; each change to it is followed by
     * notifyDataSetChanged.
     */
    private List<Order> mlist = new ArrayList<Order>();

    private OrderController mOrderController;

    private TextView nodata;

    /**
     * Passed as the querytime argument of every request; nothing in this class reassigns it.
     */
    private String querytime = "null";

    /**
     * One-based page index: page 1 replaces the list and higher pages append to it.
     */
    private int currentPage = 1;

    /**
     * Copies of the flags from the last successful response, each forwarded to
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
     * Stays true until the first onResume, which is what triggers the initial load.
     */
    private boolean isfirst = true;
	/**
	 * Restarts paging at page 1 with no delay; the response replaces the whole list.
	 */
	public void refreshLoad() { 
		currentPage = 1;
		request();
	}
    /**
     * Only the fast-to-top button is handled here: it scrolls to row 0 without reloading, unlike
     * setToTop.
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
            // smoothScrollToPosition exists from API level 8; older platforms jump with
            // setSelection instead.
            if (Build.VERSION.SDK_INT >= 8){
                listview.smoothScrollToPosition(0);
            } else {
                listview.setSelection(0);
            }
            // After the scroll, page 1 is requested again so the top of the list is refreshed.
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
     * The controller is built with this fragment as its callback, and the adapter with mlist,
     * before any request can be sent. Load-more starts disabled and is only switched on once a
     * full page arrives.
     */
    private void initView() {
        listview = (ZListView) findId(R.id.listview);
        toTopBtn = (ImageView) findId(R.id.fast_top);
        toTopBtn.setOnClickListener(this);
        mOrderController = new OrderController(getActivity(), this);
        mOrderAdapter = new OrderAdapter(getActivity(), mlist, "2");
        listview.setAdapter(mOrderAdapter);
        listview.setPullLoadEnable(false);
        setListener();
        nodata = (TextView) findId(R.id.nodata);
    }

    /**
     * Sends no request itself; when checkNetWork(false) returns true it only stops both spinners.
     * The first load comes from onResume.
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
    	// Only status "1" counts as success; any other value, null included, takes the same
    	// rollback path as onLoadedFail.
    	if (status != null && "1".equals(status)) {
        mpower_nullify = power_nullify;
        mcustomer = customer;
        ((OrderManagementActivity) getActivity()).onCustomer(mcustomer);
        mcustompre = custompre;
        // Both branches pass mcustompre's own value to onCustomPre.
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
            // A full page of 20 rows means more may exist, so load-more is enabled; a shorter page
            // sets pull-load type 2. For example, 20 rows enable load-more and 7 rows set type 2.
            if (orderlist != null && orderlist.size() >= 20) {
                listview.setPullLoadEnable(true);
            } else {
                listview.setPullLoadType(2);
            }

            // Page 1 replaces the list, so a refresh never duplicates rows; later pages append
            // after the current last order.
            if (currentPage == 1) {
                mlist.clear();
                mlist.addAll(orderlist);
            } else {
                mlist.addAll(orderlist);
            }
            // An empty list after merging sets pull-load type 3 and shows the no-data view.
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
            // With rows already on screen, only a toast is shown and the loaded rows stay visible;
            // the failure view appears only when nothing is loaded.
            if (mlist.size() == 0) {
                showLoadFail();
            } else {
                showShortToast("加载失败，请稍侯重试", true);
            }
        }
        // Both spinners stop whatever the outcome, so a pull never stays stuck.
        listview.stopRefresh();
        listview.stopLoadMore();
    }

    @Override
    public void onLoadedFail(String msg) {
        listview.stopRefresh();
        listview.stopLoadMore();
        if (currentPage > 1) {
            currentPage--;
        }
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
                 // Rows whose tag is 1 do nothing on tap. Positions run one ahead of mlist
                 // indices, so a tap at position 3 reads mlist.get(2).
                 if(mlist.get(position - 1).getTag() != 1){
                     // minimalFlag chooses the screen: "0" opens OrderDetailActivity, "1"
                     // SimplifyOrderDetailActivity, "2" CustomDetailActivity.
                     if ("0".equals(mlist.get(position - 1).getMinimalFlag())){
                       intent = new Intent(getActivity(), OrderDetailActivity.class);
                     } else if("1".equals(mlist.get(position - 1).getMinimalFlag())){
                         intent = new Intent(getActivity(), SimplifyOrderDetailActivity.class);
                         
                     } else if("2".equals(mlist.get(position - 1).getMinimalFlag())){
                         intent = new Intent(getActivity(), CustomDetailActivity.class);  
                     }
               // The detail screen gets the order status, signature flag and id, with type fixed
               // to "0".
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
                DebugLog.e("firstVisibleItem" + firstVisibleItem);
                // The to-top button stays hidden while the first visible position is 0 or 1, and
                // shows once the list has scrolled further.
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
                // As in initData, a true result from checkNetWork(false) ends the pull without a
                // request.
                if (((BaseActivity) getActivity()).checkNetWork(false)) {
                	listview.stopRefresh();
                	listview.stopLoadMore();
                } else {
                    // A pull always restarts at page 1. The request is posted 1000 ms later
                    // through mHandler so that onDestroy can cancel it.
                    currentPage =1;
                    if (currentPage == 1) {
                        mHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                            	mOrderController.requestOrderList(currentPage, 20, 2, "", "", "", "", "", querytime, "");
                            }
                        }, 1000);
                    } else {
                        mHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                            	mOrderController.requestOrderList(currentPage, 20, 2, "", "", "", "", "", querytime,mlist.get(mlist.size()-1).getTime());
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
                    // The page is advanced before the request. A failed load steps it back, so
                    // the next load-more retries that page.
                    currentPage++;
                    request();
                }
            }
        });
    }

    /**
     * Estimates the scroll offset from the second child view and assumes every row has that
     * child's height. Example: first visible position 3, child top -40 and height 100 give 40 +
     * 300 = 340. Returns 0 when fewer than two children are laid out.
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
     * Same as refreshLoad: page 1 is requested at once, without the 1000 ms delay used by
     * pull-to-refresh.
     */
    public void setRefresh(){
        currentPage = 1;
        request();
    }


    @Override
    public void onResume() {
        super.onResume();
        // The list is emptied and redrawn before the request, so old rows are not shown while the
        // reload is in progress.
        if(change || change_nullify || change_return || isfirst){
        	  mlist.clear();
              mOrderAdapter.notifyDataSetChanged();
              currentPage = 1;
              request();
        }
        // The flags are reset even when no reload ran, so a flag set before this resume triggers
        // one reload only.
        change = false;
        change_nullify = false;
        change_return = false;
        isfirst = false;

    }
    /**
     * Page 1 sends an empty cursor; later pages send the time of the last loaded order, so mlist
     * must hold at least one order whenever currentPage is above 1. List type 2 and page size 20
     * are fixed.
     */
    private void request(){
    	if(currentPage==1){
    		mOrderController.requestOrderList(currentPage, 20, 2, "", "", "", "", "", querytime, "");
    	}else{
    		mOrderController.requestOrderList(currentPage, 20, 2, "", "", "", "", "", querytime,
                    mlist.get(mlist.size()-1).getTime());
    	}
    }
	@Override
	public void onDestroy() {
		// Removes any delayed refresh still queued so that it cannot reach the controller after
		// the fragment is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
}
