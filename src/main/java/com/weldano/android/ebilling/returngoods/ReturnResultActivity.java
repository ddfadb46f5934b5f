/*
 * Shows return-order search results matching the name, phone and start/end times passed in the
 * launching intent, in a paged ZListView of 20 rows per request. Loads go through
 * OrderReturnController, which answers on the OrderReturnCallBack methods onOrderReturnListLoaded
 * or onLoadedFail. currentPage and mlist are the shared state: page 1 replaces the list, later
 * pages append and send the last row's time as a cursor, and a failure steps the page back. When
 * any public static change flag is true at onResume, page 1 is reloaded and the flags are cleared.
 */
package com.weldano.android.ebilling.returngoods;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldano.android.ebilling.OrdinaryBaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.publicview.swipelistview.widget.ZListView;
import com.weldano.android.ebilling.returngoods.controller.OrderReturnCallBack;
import com.weldano.android.ebilling.returngoods.controller.OrderReturnController;
import com.weldano.android.ebilling.returngoods.modle.ReturnOrder;
import com.weldano.android.ebilling.returngoods.view.OrderReturnAdapter;

import java.util.ArrayList;
import java.util.List;

public class ReturnResultActivity extends OrdinaryBaseActivity implements OrderReturnCallBack, ZListView.IXListViewListener {
    /**
     * If any of these three flags is true in onResume, page 1 is reloaded. All three are reset to
     * false on every resume either way.
     */
    public static boolean change=false;
    public static boolean change_nullify=false;
    public static boolean change_return=false;
    private Handler mHandler = new Handler();
    private ZListView listview;
    private OrderReturnAdapter mOrderAdapter;
    private OrderReturnController mOrderResultController;
    private String name;
    private String phone;
    private String start_time;
    private String end_time;
    private TextView nodata;
    private List<ReturnOrder> mlist=new ArrayList<ReturnOrder>();
    /**
     * Sent to the controller as the literal text "null" on every request.
     */
    private String querytime="null";
    /**
     * One-based page index; onOrderReturnListLoaded replaces mlist when it is 1 and appends
     * otherwise.
     */
    private int currentPage=1;
    private ImageView toTopBtn;
    /**
     * Given to the adapter, and the detail intent carries the same value "7".
     */
    private String type="7";
    @Override
    public int getChildView() {
        return R.layout.fragment_all_search;
    }

    @Override
    public void initViewId() {
        toTopBtn = (ImageView) findId(R.id.fast_top);
        toTopBtn.setOnClickListener(this);
        mSearchLayout.setVisibility(View.GONE);
        final Intent intent = getIntent();
        name = intent.getStringExtra("name");
        phone = intent.getStringExtra("phone");
        start_time = intent.getStringExtra("start_time");
        end_time = intent.getStringExtra("end_time");
        nodata = (TextView) this.findId(R.id.nodata);
        listview = (ZListView) findId(R.id.listview);
        listview.setPullRefreshEnable(false);
        mOrderAdapter = new OrderReturnAdapter(this, mlist,type);
        listview.setAdapter(mOrderAdapter);


        mImgLeft.setVisibility(View.VISIBLE);
        mImgRight.setVisibility(View.VISIBLE);
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText("搜索结果");
        mImgRight.setImageResource(R.drawable.search);
        mImgLeft.setVisibility(View.VISIBLE);
        mImgLeft.setOnClickListener(this);
        mImgRight.setOnClickListener(this);

        // After these calls both pull-to-refresh and load-more are on, overriding the earlier
        // setPullRefreshEnable(false).
        listview.setPullLoadEnable(true);
        listview.setPullRefreshEnable(true);
        listview.setXListViewListener(this);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // itemclick blocks repeated taps from opening several detail screens; onResume
                // sets it back to true.
                if(itemclick){
                    // position is shifted by one to index mlist. Rows whose tag is 1 do nothing on
                    // click.
                    if(mlist.get(position - 1).getTag() == 1){// 添加项
                    }else{
                        itemclick=false;
                        Intent i=new Intent();
                        // A minimal flag of "1" opens the simplified detail screen; anything else,
                        // including null, opens the full detail screen. Both use request code 300.
                        if("1".equals(mlist.get(position - 1).getMinimalFlag())){
                            i = new Intent(new Intent(ReturnResultActivity.this, SimplifyOrderReturnDetailActivity.class));
                        } else{
                            i = new Intent(new Intent(ReturnResultActivity.this, OrderReturnDetailActivity.class));

                        }
                        i.putExtra("order_statu",mlist.get(position - 1).getOrderStatus());
                        i.putExtra("order_id",mlist.get(position - 1).getId());
                        i.putExtra("type", "7");
                        startActivityForResult(i, 300);
                    }
                }
            }
        });
        setListener();

    }

    private boolean itemclick=true;

    /**
     * Does nothing if the list view does not exist yet; otherwise scrolls to the first row and
     * reloads from page 1.
     */
    public void setToTop() {
        if (listview != null) {
            if (Build.VERSION.SDK_INT >= 8) {
                listview.smoothScrollToPosition(0);
            } else {
                listview.setSelection(0);
            }
            currentPage=1;
            request();
        }
    }


    public void setListener() {
        /***滚动时显示或隐藏回到顶部按钮***/
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // The back-to-top button is shown once the first visible position is 2 or more and
                // hidden at positions 0 and 1.
                if (listview.getFirstVisiblePosition() != 1 && listview.getFirstVisiblePosition() != 0) {
                    toTopBtn.setVisibility(View.VISIBLE);
                } else {
                    toTopBtn.setVisibility(View.GONE);
                }
            }
        });
    }
    @Override
    public void refreshLoad() {
        currentPage=1;
        request();
    }

    @Override
    public void widgetClick(View v) {

        switch (v.getId()) {
            case R.id.fast_top:
                // Only scrolls; unlike setToTop it does not reload data.
                setListViewPos(0);
                break;
            // No break here, so the search button falls through and also sets RESULT_OK before
            // finishing.
            case R.id.img_right:// 搜索
                finish();
            case R.id.img_left://返回退货列表
                setResult(RESULT_OK);
                finish();
                break;
        }

    }
    /**
     * 滚动到指定位置
     */
    private void setListViewPos(int position) {
        if (Build.VERSION.SDK_INT >= 8) {
            listview.smoothScrollToPosition(position);
        } else {
            listview.setSelection(position);
        }
    }

    @Override
    public void initData() {
        addSwipeFinishLayout();

        // The controller needs this screen as both context and callback, and must exist before
        // request() is called.
        mOrderResultController = new OrderReturnController(this, this);

        // The first load happens only when a connection exists; offline, the list stays empty
        // until a refresh, resume or auto-login triggers a request.
        if (isNetWorkConnected()){
            request();
        }
    }

    @Override
    protected void autoLoginDone() {
        request();
    }

    @Override
    public void onRefresh() {
        // When checkNetWork(false) returns true, the pull indicators are stopped without a
        // request. Otherwise page 1 is requested after a 1000 ms delay.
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
                        mOrderResultController.requestOrderList(currentPage, 20, -100, start_time, end_time, name, phone, "", querytime,"");
                    }
                }, 1000);
            } else {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mOrderResultController.requestOrderList(currentPage, 20, -100, start_time, end_time, name, phone, "", querytime, mlist.get(mlist.size() - 1).getTime());
                    }
                }, 1000);
            }
        }
    }

    @Override
    public void onLoadMore() {
        if (checkNetWork(false)) {
            listview.stopRefresh();
            listview.stopLoadMore();
        } else {
            // An empty list restarts at page 1; otherwise the next page is requested. For example,
            // 40 rows on page 2 lead to a request for page 3, using the time of row 40.
            currentPage = mlist.isEmpty() ? 1 : currentPage + 1;
            request();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops a pending delayed refresh so it cannot call the controller after the screen is
        // gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables item taps after coming back from a detail screen.
        itemclick = true;
        if (change  || change_nullify || change_return) {
            currentPage=1;
            request();
        }
        change=false;
        change_nullify=false;
        change_return=false;
    }

    /**
     * 加载退货单数据
     */
    @Override
    public void onOrderReturnListLoaded(List<ReturnOrder> orderlist, Boolean power_wait, String statu_choose, Boolean power_choose){
        // A statu_choose of "1" marks a successful load; any other value, including null, takes
        // the failure branch.
        if(statu_choose != null && "1".equals(statu_choose)){//返回界面成功
            // A full page of 20 or more rows means more may follow, so load-more stays on. Fewer,
            // such as 13, set load type 2 and stop further loading.
            if(orderlist != null &&  orderlist.size() >= 20 ) {
                listview.setPullLoadEnable(true);
            } else {
                listview.setPullLoadType(2);//不加载
            }
            if (currentPage==1){
                mlist.clear();
                mlist.addAll(orderlist);
            }else{
                mlist.addAll(orderlist);
            }
            // An empty merged list sets load type 3 and shows the no-data text.
            if (mlist.size() == 0){
                listview.setPullLoadType(3);
            }
            if(mlist.size() > 0) {
                nodata.setVisibility(View.GONE);
            } else {
                nodata.setVisibility(View.VISIBLE);
            }
            mOrderAdapter.notifyDataSetChanged();
            showNormal();
        } else {
            // Steps the page back so the next load-more asks for the same page again. For example,
            // a failed page 3 leaves currentPage at 2, and the next pull requests 3 again.
            if (currentPage > 1) {
                currentPage--;
            }
            // With no rows the full failure view is shown; otherwise a toast reports the error and
            // the loaded rows stay.
            if (mlist.size() == 0){
                showLoadFail();
            }else{
                showShortToast("加载失败，请稍侯重试",true);
            }
        }
        // Stops both pull indicators whether the load succeeded or failed.
        listview.stopRefresh();
        listview.stopLoadMore();


    }

    @Override
    public void onLoadedFail(String bussinesscode) {
        // Same rollback and reporting as the failure branch of onOrderReturnListLoaded, for errors
        // reported by the controller.
        if (currentPage > 1) {
            currentPage--;
        }
        listview.stopRefresh();
        listview.stopLoadMore();
        if (mlist.size() == 0){
            showLoadFail();
        }else{
            showShortToast("加载失败，请稍侯重试",true);
        }
    }

    /**
     * Page 1 sends an empty cursor. Later pages send the time of the last loaded row, so mlist
     * must not be empty when currentPage is above 1. Page size 20 and the remaining fixed
     * arguments are the same on every call.
     */
    private void request() {
        if (currentPage == 1) {
            mOrderResultController.requestOrderList(currentPage, 20, -100, start_time, end_time, name, phone, "", querytime, "");
        } else {
            mOrderResultController.requestOrderList(currentPage, 20, -100, start_time, end_time, name, phone, "", querytime, mlist.get(mlist.size() - 1).getTime());
        }
    }

}
