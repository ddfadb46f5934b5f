/*
 * Shows the full order list inside OrderManagementActivity and loads it page by page through
 * OrderController, which reports back through the OrderCallBack methods. Every load path sets
 * currentPage and then calls request(), which asks for 20 orders and, past page one, passes the
 * time of the last loaded order. The load paths are the first resume, the static change flags,
 * pull to refresh, load more and outside refresh calls. onOrderListLoaded replaces or extends
 * mlist, forwards permission flags to the host activity and toggles the empty-state text, while a
 * failed load steps the page back. Tapping a row opens one of three detail screens, chosen by the
 * order's minimal flag.
 */
package com.weldano.android.ebilling.order.view;

import android.content.Intent;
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

public class AllOrderFragment extends OrderBaseFragment implements OrderCallBack {
    /**
     * Updated in onScroll with the first visible row; nothing in this class reads it back.
     */
    private int lastVisibleItemPosition = 0;// 标记上次滑动位置
    private PinnedSectionListView listview;
    private TextView nodata;
    private OrderController mOrderController;
    private Handler mHandler = new Handler();
    private List<Order> mlist = new ArrayList<Order>();
    private OrderAdapter mOrderAdapter;
    /**
     * Passed unchanged as the query time on every list request; nothing here reassigns it.
     */
    private String querytime = "null";
    /**
     * One-based page index: page 1 replaces the list, higher pages append to it.
     */
    private int currentPage = 1;
    private ImageView toTopBtn;
    /**
     * These flags hold the values from the last successful response and are forwarded to
     * OrderManagementActivity in onOrderListLoaded.
     */
    private Boolean mpower_nullify = false;// 是否有作废功能的权限
    private Boolean mpower_billing_general = false;// 详细开单模块权限
    private Boolean mminimalButton = false;// 极速开单按钮
    private Boolean mgeneralButton = false;// 详细开单按钮
    private Boolean mcustomer = false;
    private Boolean mcustompre = false;// 预约开单权限
    /**
     * Cleared after the first onResume, so later resumes reload only when a change flag is set.
     */
    private boolean isfirst = true;// 首次onResume时加载列表

    @Override
    public void refreshLoad() {
        // Restarting at page 1 makes the next successful response replace mlist instead of
        // appending.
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
     * Scrolls to the top and reloads page 1; does nothing until initView has set listview.
     */
    public void setToTop() {
        if (listview != null) {
            // smoothScrollToPosition needs API level 8, so older platforms jump with setSelection.
            if (android.os.Build.VERSION.SDK_INT >= 8) {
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
            if (android.os.Build.VERSION.SDK_INT >= 8) {
                // 使用这个API需要better than 2.2 ( >= 8 )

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
        // initView must run first because initData uses listview.
        initView();
        initData();
    }

    private void initView() {

        listview = (PinnedSectionListView) findId(R.id.listview);
        toTopBtn = (ImageView) findId(R.id.fast_top);
        toTopBtn.setOnClickListener(this);
        mOrderController = new OrderController(getActivity(), this);
        // The adapter is built on mlist, so changes to mlist appear after notifyDataSetChanged.
        mOrderAdapter = new OrderAdapter(getActivity(), mlist, "0");
        listview.setAdapter(mOrderAdapter);
        // Load-more stays off until a response brings a full page of 20.
        listview.setPullLoadEnable(false);
        setListener();
        nodata = (TextView) findId(R.id.nodata);
    }

    public void initData() {
        // Going by the branch comment, a true result from checkNetWork(false) means no network, so
        // the pull indicators are stopped.
        if (((BaseActivity) getActivity()).checkNetWork(false)) {
            // 没连上网络
            listview.stopRefresh();
            listview.stopLoadMore();
        }
    }

    @Override
    public void onOrderListLoaded(List<Order> orderlist,
                                  Boolean power_nullify, Boolean power_billing_general,
                                  Boolean minimalButton, Boolean generalButton, Boolean customer,
                                  Boolean bespoke, String status) {
        // Only status "1" counts as success; any other status is handled like a failed load.
        if (status != null && "1".equals(status)) {
            mpower_nullify = power_nullify;
            mcustomer = customer;

            // If the host is not an OrderManagementActivity, the cast throws and the method
            // returns early. That skips the list update and the stopRefresh/stopLoadMore calls at
            // the end.
            try {
                ((OrderManagementActivity) getActivity()).onCustomer(mcustomer);
            } catch (Exception e) {
                return;
            }
            mcustompre = bespoke;
            if (!mcustompre) {
                ((OrderManagementActivity) getActivity()).onCustomPre(false);
            } else {
                ((OrderManagementActivity) getActivity()).onCustomPre(true);
            }
            ((OrderManagementActivity) getActivity()).onNullify(mpower_nullify, mcustompre);

            mpower_billing_general = power_billing_general;
            ((OrderManagementActivity) getActivity()).onBillingModule(mpower_billing_general);

            mgeneralButton = generalButton;
            mminimalButton = minimalButton;
            ((OrderManagementActivity) getActivity()).onBilling(mminimalButton, mgeneralButton);

            // A page of 20 or more may have more after it, so load-more is enabled; a shorter or
            // null page sets pull-load type 2.
            if (orderlist != null && orderlist.size() >= 20) {

                listview.setPullLoadEnable(true);
            } else {
                listview.setPullLoadType(2);
            }

            // Example: after two pages of 20 and a third of 7, mlist holds 47 orders; a later
            // page-1 load starts again from 20.
            if (currentPage == 1) {
                mlist.clear();
                mlist.addAll(orderlist);
            } else {
                mlist.addAll(orderlist);
            }
            // An empty first page leaves mlist empty and sets pull-load type 3.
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
            // Undoes the increment from onLoadMore so the same page is requested again; a failed
            // page 3 sets currentPage back to 2.
            if (currentPage > 1) {
                currentPage--;
            }
            // With no rows loaded the fragment shows the failure view; otherwise the existing rows
            // stay and only a toast appears.
            if (mlist.size() == 0) {
                showLoadFail();
            } else {
                showShortToast("加载失败，请稍侯重试", true);
            }
        }
        // Runs on both outcomes so the pull indicators stop after every response.
        listview.stopRefresh();
        listview.stopLoadMore();
    }

    @Override
    public void onLoadedFail(String msg) {
        // Same recovery as the non-success branch of onOrderListLoaded, except the indicators are
        // stopped before the failure view or toast.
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
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                ((OrderManagementActivity) getActivity()).closeAnimaAll();

                Intent intent = new Intent();
                // Rows are indexed with position minus one; rows whose tag is 1 open nothing.
                if (mlist.get(position-1).getTag() != 1) {
                    // Minimal flags "0", "1" and "2" open the detail, simplified detail and custom
                    // detail screens; any other value keeps the bare Intent created above.
                    if ("0".equals(mlist.get(position-1).getMinimalFlag())) {
                        intent = new Intent(getActivity(),
                                OrderDetailActivity.class);
                    } else if ("1".equals(mlist.get(position - 1)
                            .getMinimalFlag())) {
                        intent = new Intent(getActivity(),
                                SimplifyOrderDetailActivity.class);
                    } else if ("2".equals(mlist.get(position - 1)
                            .getMinimalFlag())) {
                        intent = new Intent(getActivity(),
                                CustomDetailActivity.class);
                    }
                    intent.putExtra("order_statu", mlist.get(position-1).getOrderStatus());
                    intent.putExtra("signatureFlag", mlist.get(position - 1).getSignatureFlag());
                    intent.putExtra("order_id", mlist.get(position-1).getId());
                    // Sends type "0", the same value given to this fragment's adapter.
                    intent.putExtra("type", "0");
                    getActivity().startActivity(intent);
                }

            }
        });
        listview.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    // The back-to-top button appears whenever a touch on the list ends; onScroll
                    // hides it again near the top.
                    case MotionEvent.ACTION_UP:
                        toTopBtn.setVisibility(View.VISIBLE);
                        break;

                    default:
                        break;
                }
                return false;
            }
        });
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                DebugLog.e("firstVisibleItem" + firstVisibleItem);
                // First visible position 0 or 1 counts as the top, so the button is hidden there.
                if (listview.getFirstVisiblePosition() == 1
                        || listview.getFirstVisiblePosition() == 0) {
                    toTopBtn.setVisibility(View.GONE);
                }
                lastVisibleItemPosition = firstVisibleItem;
            }
        });
        listview.setXListViewListener(new ZListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                if (((BaseActivity) getActivity()).checkNetWork(false)) {
                    // 没连上网络
                    listview.stopRefresh();
                    listview.stopLoadMore();

                } else {
                    currentPage = 1;
                    if (currentPage == 1) {
                        // The request waits one second on mHandler; onDestroy clears pending posts
                        // so it cannot run after the fragment is destroyed.
                        mHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                mOrderController.requestOrderList(currentPage, 20,
                                        -100, "", "", "", "", "", querytime, "");
                            }
                        }, 1000);

                    } else {
                        mHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                mOrderController.requestOrderList(currentPage, 20,
                                        -100, "", "", "", "", "", querytime,
                                        mlist.get(mlist.size() - 1).getTime());

                            }
                        }, 1000);

                    }
                }

            }

            @Override
            public void onLoadMore() {

                if (((BaseActivity) getActivity()).checkNetWork(false)) {
                    // 没连上网络
                    listview.stopRefresh();
                    listview.stopLoadMore();
                } else {
                    // The page is advanced before the request, and a failed response steps it
                    // back.
                    currentPage++;
                    request();
                }

            }
        });
    }

    public int getScrollY() {
        // Estimates the scroll offset from the second child's top and height. Example: first
        // visible 4, child top -30 and height 100 give 430. Returns 0 when that child does not
        // exist.
        View c = listview.getChildAt(1);
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = listview.getFirstVisiblePosition();
        int top = c.getTop();
        int scrollY = -top + firstVisiblePosition * c.getHeight();
        return scrollY;
    }

    public void setRefresh() {
        DebugLog.e("mwhich_listcome--yes");
        currentPage = 1;
        request();
    }

    @Override
    public void onDestroy() {
        // Drops delayed refresh runnables still queued on mHandler.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();

    }

    /**
     * Static, so shared by every instance; when set elsewhere, the next onResume reloads from page
     * 1.
     */
    public static boolean change = false;
    public static boolean change_nullify = false;
    public static boolean change_return = false;

    @Override
    public void onResume() {
        super.onResume();
        if (change || change_nullify || change_return || isfirst) {
            DebugLog.e("change" + change);
            // Clearing and notifying first keeps stale rows off screen while page 1 loads.
            mlist.clear();
            mOrderAdapter.notifyDataSetChanged();
            currentPage = 1;
            request();

        }
        // All flags are reset even when no reload happened.
        change = false;
        change_nullify = false;
        change_return = false;
        isfirst = false;
    }

    private void request() {

        // Page 1 sends an empty last time; later pages send the time of the last loaded order, so
        // mlist must not be empty then.
        if (currentPage == 1) {
            mOrderController.requestOrderList(currentPage, 20, -100, "", "", "", "",
                    "", querytime, "");
        } else {
            mOrderController.requestOrderList(currentPage, 20, -100, "", "", "", "",
                    "", querytime, mlist.get(mlist.size() - 1).getTime());
        }
    }

}
