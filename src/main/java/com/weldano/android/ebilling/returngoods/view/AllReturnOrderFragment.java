/*
 * Shows every return order in a paged pull-to-refresh list and opens a detail screen for a tapped
 * row. Each load goes through request(), which asks OrderReturnController for 20 orders at
 * currentPage. The controller answers through onOrderReturnListLoaded or onLoadedFail, which
 * replace or append to mlist, the same list the adapter draws from. Page 1 is sent with an empty
 * cursor and later pages with the time of the last loaded order, so later pages depend on the rows
 * already in mlist. onResume reloads page 1 on first show or when either static change flag has
 * been set, and then resets the flags.
 */
package com.weldano.android.ebilling.returngoods.view;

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
import com.weldano.android.ebilling.publicview.swipelistview.widget.ZListView;
import com.weldano.android.ebilling.returngoods.OrderReturnDetailActivity;
import com.weldano.android.ebilling.returngoods.ReturnManagementActivity;
import com.weldano.android.ebilling.returngoods.SimplifyOrderReturnDetailActivity;
import com.weldano.android.ebilling.returngoods.controller.OrderReturnCallBack;
import com.weldano.android.ebilling.returngoods.controller.OrderReturnController;
import com.weldano.android.ebilling.returngoods.modle.ReturnOrder;
import com.weldano.android.ebilling.utils.DebugLog;

import java.util.ArrayList;
import java.util.List;

/*
 * 全部退货单页面
 */
public class AllReturnOrderFragment extends OrderBaseFragment implements OrderReturnCallBack {
    /**
     * Set by other code to force a full reload on the next onResume; onResume clears it after
     * every resume, whether or not it caused a reload.
     */
    public static boolean change = false;
    /**
     * Second reload trigger, checked together with change in onResume and reset the same way.
     */
    public static boolean change_nullify = false;
    /**
     * Runs the one-second delayed refresh requests; onDestroy drops its pending callbacks.
     */
    private Handler mHandler = new Handler();
    private ZListView listview;
    private OrderReturnController mOrderController;
    private OrderReturnAdapter mOrderAdapter;
    /**
     * The adapter holds this same list, so changes here show on screen only after
     * notifyDataSetChanged.
     */
    private List<ReturnOrder> mlist = new ArrayList<ReturnOrder>();
    /**
     * Passed unchanged as the query-time argument of every request; it holds the text "null", not
     * a null reference.
     */
    private String querytime = "null";
    /**
     * One-based page of the latest request. It is raised before a load-more and lowered again on
     * failure, so a failed page is asked for again next time.
     */
    private int currentPage = 1;
    /**
     * Permission flag from the last successful result; it goes to the host's hintImage after every
     * result, so a failure reuses the previous value.
     */
    private Boolean mpower_return = false;
    /**
     * Makes the first onResume load page 1 even when no change flag is set.
     */
    private boolean isfirst = true;
    private ImageView toTopBtn;
    private TextView nodata;

    @Override
    public void refreshLoad() {
        // Restarting at page 1 makes request send an empty cursor, and the result replaces the
        // list instead of appending to it.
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

    private void setListViewPos(int pos) {
        // API level 8 and up scroll with animation; older levels jump straight to the position.
        if (Build.VERSION.SDK_INT >= 8) {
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
        // The "0" given here matches the "type" extra sent to detail screens from this list.
        mOrderAdapter = new OrderReturnAdapter(getActivity(), mlist, "0");
        listview.setAdapter(mOrderAdapter);
        // Load-more stays off until a full page of 20 arrives.
        listview.setPullLoadEnable(false);
        setListener();
        nodata = (TextView) findId(R.id.nodata);
    }

    public void initData() {
        // A true result from checkNetWork(false) only stops both indicators; no request is made
        // here.
        if (((BaseActivity) getActivity()).checkNetWork(false)) {
            listview.stopRefresh();
            listview.stopLoadMore();
        }
    }

    @Override
    public void onOrderReturnListLoaded(List<ReturnOrder> orderlist, Boolean power_return, String status, Boolean generalButton) {
        // Only status "1" counts as success; any other value, including null, takes the failure
        // branch.
        if (status != null && "1".equals(status)) {
            mpower_return = power_return;
            DebugLog.e("generalButton==================" + generalButton);
            // If the host cannot be cast to ReturnManagementActivity, the exception is caught and
            // the host activity is finished.
            try {
                ((ReturnManagementActivity) getActivity()).onBillingModule(generalButton);
            } catch (Exception e) {
                getActivity().finish();
            }
            // A page shorter than 20 is treated as the last. For example, 7 orders hide load-more,
            // while exactly 20 enable it even if the next page comes back empty.
            if (orderlist == null || orderlist.size() < 20) {
                listview.setPullLoadType(2);// 不显示更多
            } else {
                listview.setPullLoadEnable(true);// 显示更多
            }
            // Page 1 replaces the list and scrolls to the top; later pages are appended after the
            // existing rows.
            if (currentPage == 1) {
                mlist.clear();
                mlist.addAll(orderlist);
                setListViewPos(0);
            } else {
                mlist.addAll(orderlist);
            }
            // An empty list hides both pull actions (type 3) and shows the no-data view.
            if (mlist.size() == 0) {
                listview.setPullLoadType(3);// 没有数据时，加载更多和下拉刷新都不显示
            }
            if (mlist.size() > 0) {
                nodata.setVisibility(View.GONE);
            } else {
                nodata.setVisibility(View.VISIBLE);
            }
            mOrderAdapter.notifyDataSetChanged();
            showNormal();
        } else {
            // Undoes the page advance made by onLoadMore: a failed page 3 leaves currentPage at 2,
            // so the next load-more asks for page 3 again.
            if (currentPage > 1) {
                currentPage--;
            }
            // With no rows the full failure screen is shown; with rows already shown, only a toast
            // appears and the rows stay visible.
            if (mlist.size() == 0) {
                showLoadFail();
            } else {
                showShortToast("加载失败，请稍侯重试", true);
            }
        }
        // Both indicators are stopped on every outcome so no spinner is left running.
        listview.stopRefresh();
        listview.stopLoadMore();
        ((ReturnManagementActivity)getActivity()).hintImage(mpower_return);
    }

    @Override
    public void onLoadedFail(String msg) {
        // Same rollback and feedback as the failure branch of onOrderReturnListLoaded, without
        // calling the host activity.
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

            // List positions are one ahead of mlist indexes, so position 1 is mlist index 0. Rows
            // whose tag is 1 are the no-data placeholder and open nothing.
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                // 判断无数据界面
                if (mlist.get(position - 1).getTag() != 1) {
                    Intent intent = new Intent();

                    // MinimalFlag "1" opens the simplified detail screen and anything else opens
                    // the full one; both receive the same status, id and type "0" extras.
                    if ("1".equals(mlist.get(position - 1).getMinimalFlag())) {
                        intent = new Intent(new Intent(getActivity(), SimplifyOrderReturnDetailActivity.class));
                    } else {
                        intent = new Intent(new Intent(getActivity(), OrderReturnDetailActivity.class));
                    }
                    intent.putExtra("order_statu", mlist.get(position - 1).getOrderStatus());
                    intent.putExtra("order_id", mlist.get(position - 1).getId());
                    intent.putExtra("type", "0");
                    getActivity().startActivity(intent);
                }

            }
        });
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView arg0, int arg1) {
                switch (arg1) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // When scrolling stops at the last row the top button appears, but being
                        // at row 0 hides it again; if both hold, the second check wins.
                        if (listview.getLastVisiblePosition() == (listview.getCount() - 1)) {
                            toTopBtn.setVisibility(View.VISIBLE);

                        }
                        if (listview.getFirstVisiblePosition() == 0) {
                            toTopBtn.setVisibility(View.GONE);
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView arg0, int firstVisibleItem, int arg2, int arg3) {
                // While scrolling, the button is hidden when the first visible position is 0 or 1
                // and shown from 2 onward.
                if (listview.getFirstVisiblePosition() == 1 || listview.getFirstVisiblePosition() == 0) {
                    toTopBtn.setVisibility(View.GONE);
                } else {
                    toTopBtn.setVisibility(View.VISIBLE);
                }

            }
        });

        listview.setXListViewListener(new ZListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                if (((BaseActivity) getActivity()).checkNetWork(false)) {
                    listview.stopRefresh();
                    listview.stopLoadMore();
                } else {
                    // The page-1 request is posted through mHandler with a one-second delay and an
                    // empty cursor.
                    currentPage = 1;
                    if (currentPage == 1) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mOrderController.requestOrderList(currentPage, 20, -100, "", "", "", "", "", querytime, "");
                            }
                        }, 1000);
                    } else {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mOrderController.requestOrderList(currentPage, 20, -100, "", "", "", "", "", querytime, mlist.get(mlist.size() - 1).getTime());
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
                    // The page is advanced before the request so that request sends the last
                    // loaded order's time; the failure handlers undo this step.
                    currentPage = (currentPage + 1);
                    request();
                }
            }
        });
    }

    public void setRefresh() {
        // Reloads page 1 without clearing the list first, so old rows stay until the response
        // replaces them.
        DebugLog.e("mwhich_listcome--yes");
        currentPage = 1;
        request();
    }

    @Override
    public void onDestroy() {
        // Removes queued delayed refresh requests so they cannot reach the controller after the
        // fragment is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is cleared and redrawn before the reload, so old rows vanish at once; the flags
        // are reset afterward in every case.
        if (change || change_nullify || this.isfirst) {
            mlist.clear();
            mOrderAdapter.notifyDataSetChanged();
            currentPage = 1;
            request();
        }
        change = false;
        change_nullify = false;
        isfirst = false;
    }

    public void setToTop() {
        // Does nothing before initView has created the list view; otherwise it scrolls to the top
        // and reloads page 1.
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

    private void request() {
        // Page 1 sends an empty last-time argument; later pages send the time of the last order in
        // mlist, so page 2 continues after the 20th loaded order. The third argument here is -100,
        // where the completed-orders list passes 2.
        if (currentPage == 1) {
            mOrderController.requestOrderList(currentPage, 20, -100, "", "", "", "", "", querytime, "");
        } else {
            mOrderController.requestOrderList(currentPage, 20, -100, "", "", "", "", "", querytime, mlist.get(mlist.size() - 1).getTime());
        }
    }


}
