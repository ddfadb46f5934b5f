/*
 * Shows a monthly sales history as one list grouped by year, with a header row for each year
 * followed by that year's month rows. Every load goes through SalesHistoryController.onHistory
 * with currentPage and querytime, and results come back on mCallback. Four triggers call it: the
 * first load, pull to refresh, load more and the refresh after auto-login. The callback rebuilds
 * the shared mSaleHistories list in place, and the adapter holds that same list, so
 * notifyDataSetChanged has to follow each rebuild.
 */
package com.weldano.android.ebilling.management;

import android.os.Handler;
import android.view.View;

import com.weldano.android.ebilling.OrdinaryBaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.management.controller.SalesHistoryController;
import com.weldano.android.ebilling.management.model.SaleHistory;
import com.weldano.android.ebilling.management.model.SaleHistoryYear;
import com.weldano.android.ebilling.management.view.SalesHistoryAdapter;
import com.weldano.android.ebilling.order.util.PinnedSectionListView;
import com.weldano.android.ebilling.publicview.swipelistview.widget.ZListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 月销售历史
 *
 */
public class SalesHistoryActivity extends OrdinaryBaseActivity {
    private PinnedSectionListView mPsListView;
    /**
     * Backing list shared by reference with mAdapter; it is cleared and refilled rather than
     * replaced, so the adapter keeps seeing the same object.
     */
    private List<SaleHistory> mSaleHistories;
    private SalesHistoryAdapter mAdapter;
    /**
     * Created with the activity on the main thread and used to delay refresh requests; its pending
     * callbacks are removed in onDestroy.
     */
    private Handler mHandler = new Handler();
    /**
     * Sent as a string with each request; reset to 1 on refresh and after auto-login, and raised
     * by one on load more.
     */
    private int currentPage = 1;
    /**
     * Starts empty and is only ever set back to empty after auto-login; the time value the
     * callback returns is not stored here.
     */
    private String querytime = "";

    private SalesHistoryController mController;

    @Override
    public int getChildView() {
        return R.layout.activity_sales_history;
    }

    @Override
    public void initViewId() {
        mImgLeft.setVisibility(View.VISIBLE);
        mImgLeft.setOnClickListener(this);
        mTitle.setText("月销售历史");
        mPsListView = (PinnedSectionListView) findId(R.id.psListView);
        mPsListView.setXListViewListener(listener);
        // Load more starts off, and the success callback turns it off again after each load.
        mPsListView.setPullLoadEnable(false);

        //下拉刷新控件默认开启
        mPsListView.setPullRefreshEnable(true);
    }

    @Override
    public void initData() {
        addSwipeFinishLayout();

        mSaleHistories = new ArrayList<SaleHistory>();
        // The adapter gets the same list instance that the callback later refills.
        mAdapter = new SalesHistoryAdapter(mActivity, mSaleHistories);
        mPsListView.setAdapter(mAdapter);

        // mCallback is a field initializer, so it is already set when the controller is built
        // here.
        mController = new SalesHistoryController(mCallback);

        // With no network nothing is requested and no progress dialog is shown.
        if (isNetWorkConnected()) {
            showProgressDia();
            mController.onHistory(String.valueOf(currentPage), querytime);
        }
    }

    @Override
    public void refreshLoad() {
        // Reloads with the current page and query time, unlike onRefresh, which first resets the
        // page to 1.
        if (isNetWorkConnected()) {
            showProgressDia();
            mController.onHistory(String.valueOf(currentPage), querytime);
        }
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.img_left:
                // RESULT_OK is returned both from the back arrow and from the system back key.
                setResult(RESULT_OK);
                finish();
                break;
            default:
                break;
        }
    }

    ZListView.IXListViewListener listener = new ZListView.IXListViewListener() {

        @Override
        public void onRefresh() {
            // When checkNetWork(false) returns true, the pull indicators are only stopped and no
            // request is sent.
            if (checkNetWork(false)) {
                mPsListView.stopRefresh();
                mPsListView.stopLoadMore();
            } else {
                currentPage = 1;
                // The request is posted 1000 ms later; if the activity is destroyed first,
                // onDestroy removes it.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mController.onHistory(String.valueOf(currentPage), querytime);
                    }
                }, 1000);
            }
        }

        @Override
        public void onLoadMore() {
            if (checkNetWork(false)) {
                mPsListView.stopRefresh();
                mPsListView.stopLoadMore();
            } else {
                // The page rises before the request, for example from 1 to 2, so the next page is
                // asked for.
                currentPage++;
                mController.onHistory(String.valueOf(currentPage), querytime);
            }
        }
    };

    SalesHistoryController.SalesHistoryCallback mCallback = new SalesHistoryController.SalesHistoryCallback() {
        @Override
        public void onSuccessed(String status, String statusMsg, String minYear, String time,
                                List<SaleHistoryYear> saleHistories) {
            // The dialog and both pull indicators are stopped whatever the status is.
            dismissProgressDia();
            mPsListView.stopRefresh();
            mPsListView.stopLoadMore();
            // Status "1" is success. Any other status shows a toast if rows are already listed, or
            // the load-failed view if the list is empty.
            if ("1".equals(status)) {
                mPsListView.setPullLoadEnable(false);
                mSaleHistories.clear();
                List<SaleHistory> saleHistory = new ArrayList<SaleHistory>();

                // Each year adds one header row with tag 0 and its year, then its month rows,
                // retagged 1 and given the same year. For example, two years with 3 and 2 months
                // give 2 + 3 + 2 = 7 rows.
                for (int i = 0; i < saleHistories.size(); i++) {
                    // title
                    SaleHistory timebean = new SaleHistory();
                    timebean.setTag(0);
                    timebean.setYear(saleHistories.get(i).getYear());
                    saleHistory.add(timebean);
                    // data
                    List<SaleHistory> mouth = saleHistories.get(i).getStatics();
                    for (int j = 0; j < mouth.size(); j++) {
                        mouth.get(j).setTag(1);
                        mouth.get(j).setYear(saleHistories.get(i).getYear());
                    }
                    saleHistory.addAll(mouth);
                }
                mSaleHistories.addAll(saleHistory);
                if (mSaleHistories.size() > 0 &&
                        (saleHistories == null || saleHistories.size() == 0)) {
                    mPsListView.setPullLoadType(2);
                }

                // With no rows, the empty-state text is set before it is shown.
                if (mSaleHistories == null || mSaleHistories.size() == 0) {
                    noData.setText("暂无销售记录");
                    showNoData();
                } else {
                    showNormal();
                }

                // The adapter is told only after both the list and the view state are set.
                mAdapter.notifyDataSetChanged();
            } else {
                if (mSaleHistories != null && mSaleHistories.size() > 0) {
                    toastUnKnown();
                } else {
                    showLoadFail();
                }
            }
        }

        @Override
        public void onSearchFailed(String errorMsg) {
            dismissProgressDia();
            mPsListView.stopRefresh();
            mPsListView.stopLoadMore();
            // The load-failed view appears only when nothing is listed yet; otherwise a toast
            // leaves the existing rows in place.
            if (mSaleHistories == null || mSaleHistories.size() == 0) {
                showLoadFail();
            } else {
                showShortToast("加载失败，请稍候重试", true);
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Drops any delayed refresh so it cannot run after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void autoLoginDone() {
        // Paging and query time go back to their start values, and the first page is fetched
        // without a progress dialog.
        currentPage = 1;
        querytime = "";
        if (isNetWorkConnected()) {
            mController.onHistory(String.valueOf(currentPage), querytime);
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }

}
