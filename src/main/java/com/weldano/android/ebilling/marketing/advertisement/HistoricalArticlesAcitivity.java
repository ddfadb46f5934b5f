/*
 * Shows a paged list of past articles fetched through HistoryArticalsControler, with
 * pull-to-refresh, pull-to-load-more, long-press deletion and tap-through to a detail screen. The
 * field currentPage is shared state. Refresh, a successful delete and a return from the detail
 * screen reset it to 1, load-more increments it, and the fetch callback reads it to decide whether
 * the response replaces or extends mList. A successful delete and a return from the detail screen
 * both refetch page 1, so each restarts the list from its first page. A HistoryEvent is posted
 * whenever the screen is left by the back arrow or the back key.
 */
package com.weldano.android.ebilling.marketing.advertisement;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.weldano.android.ebilling.OrdinaryBaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.marketing.controller.HistoricalArticlesDeleteController;
import com.weldano.android.ebilling.marketing.controller.HistoryArticalsControler;
import com.weldano.android.ebilling.marketing.modle.HistoricalArticles;
import com.weldano.android.ebilling.publicview.OptionDialog;
import com.weldano.android.ebilling.publicview.swipelistview.widget.ZListView;
import com.weldano.android.ebilling.utils.JsonBeans;
import com.weldano.android.ebilling.view.CustomDialogAdapter;
import com.weldano.android.ebilling.wapevents.HistoryEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史文章
 */
public class HistoricalArticlesAcitivity extends OrdinaryBaseActivity implements  ZListView.IXListViewListener ,AdapterView.OnItemLongClickListener,AdapterView.OnItemClickListener {
    private ZListView mListView;
    private HistoricalArticlesAdapter mAdapter;
    /**
     * Backing list shared with mAdapter. The callbacks change it in place and then call
     * notifyDataSetChanged, so it must not be replaced by a new list.
     */
    private List<HistoricalArticles> mList;
    private  HistoryArticalsControler historyArticalsControler;

    private HistoricalArticlesDeleteController historicalArticlesDeleteController;

    /**
     * 1-based page number, sent as a string. It is rolled back by one when a later page fails, so
     * retrying load-more asks for the same page again.
     */
    private int currentPage=1;

    private Handler mHandler = new Handler();
    /**
     * The mList index of the item last long-pressed. The dialog callback runs later and reads it
     * to know which article to delete.
     */
    private int index;

    @Override
    public int getChildView() {
        return R.layout.activity_historicalarticles;
    }

    @Override
    public void initViewId() {
        mImgLeft.setVisibility(View.VISIBLE);
        mImgLeft.setOnClickListener(this);
        mTitle.setText(getResources().getString(R.string.marketing_historyArticles));
        mListView = (ZListView)findId(R.id.zListView);
        mListView.setXListViewListener(this);
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
    }

    @Override
    public void initData() {
        addSwipeFinishLayout();
        mList = new ArrayList<HistoricalArticles>();
        historyArticalsControler = new HistoryArticalsControler(historyArticalsCallback);
        historicalArticlesDeleteController = new HistoricalArticlesDeleteController(historicalArticlesDeleteCallback);
        mAdapter  =  new HistoricalArticlesAdapter(mActivity,mList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemLongClickListener(this);
        mListView.setOnItemClickListener(this);
        // The first page is requested only when a connection exists. Otherwise the list stays
        // empty until a refresh or autoLoginDone.
        if (isNetWorkConnected()) {
            historyArticalsControler.onHistoryArticals(String.valueOf(currentPage));
        }
    }
    public void refreshLoad() {
        currentPage=1;
        historyArticalsControler.onHistoryArticals(String.valueOf(currentPage));
    }

    @Override
    public void widgetClick(View view) {
        switch (view.getId()){
            case R.id.img_left:
                EventBus.getDefault().post(new HistoryEvent("点击了返回"));
                finish();
                break;
        }
    }
    @Override
    public void onRefresh() {
        // When checkNetWork reports true, no request is made. Both indicators are stopped so the
        // header and footer do not keep spinning.
        if (checkNetWork(false)) {
            mListView.stopRefresh();
            mListView.stopLoadMore();
        } else {
            currentPage=1;
            // The page-1 request is sent after 1000 ms. The pending Runnable is removed in
            // onDestroy so it cannot fire after the screen closes.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    historyArticalsControler.onHistoryArticals(String.valueOf(currentPage));
                }
            }, 1000);
        }
    }
    @Override
    public void onLoadMore() {
        if (checkNetWork(false)) {
            mListView.stopRefresh();
            mListView.stopLoadMore();
        } else {
            // The page is advanced before the request; a failure in historyArticalsCallback moves
            // it back.
            currentPage+=1;
            historyArticalsControler.onHistoryArticals(String.valueOf(currentPage));
        }
    }
    HistoryArticalsControler.HistoryArticalsCallback historyArticalsCallback= new HistoryArticalsControler.HistoryArticalsCallback() {

        @Override
        public void onSuccessed(String status, String data) {
            dismissProgressDia();
            // Only status "1" counts as success. Any other status is handled like a failure,
            // including the page rollback.
            if ("1".equals(status)) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                List<HistoricalArticles> list = JsonBeans.getJsonList(data, new TypeToken<List<HistoricalArticles>>() {});
                // Page 1 replaces the whole list and later pages append. Example: after pages 1
                // and 2 of 20 items each, mList holds 40; a refresh that returns 5 items leaves 5.
                if (currentPage ==1){
                    mList.clear();
                    mList.addAll(list);
                }else{
                    mList.addAll(list);
                }
                // A page with fewer than 20 items is treated as the last one, and the footer is
                // switched to load type 2. A full page of 20 keeps pull loading enabled.
                if (list == null || list.size() < 20) {
                    mListView.setPullLoadType(2);
                } else {
                    mListView.setPullLoadEnable(true);

                }

                // The empty view depends on the whole list, not on the last page, so an empty
                // later page keeps the existing rows visible.
                if (mList == null || mList.size() == 0) {
                    noData.setText("暂无历史文章");
                    showNoData();

                    } else {
                    showNormal();

                }
                mAdapter.notifyDataSetChanged();
            } else {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                if (currentPage > 1) currentPage -= 1;
                // If rows are already shown, a failure only shows a toast and keeps them. If there
                // are none, the load-failure view replaces the list.
                if (mList != null && mList.size() > 0) {
                    toastUnKnown();
                } else {
                    showLoadFail();
                }
            }
        }

        @Override
        public void onFailed(String message) {
            dismissProgressDia();
            mListView.stopRefresh();
            mListView.stopLoadMore();
            if (currentPage > 1) currentPage -= 1;
            if (mList != null && mList.size() != 0) {
                toastUnKnown();
            } else {
                showLoadFail();
            }
        }
    };
    HistoricalArticlesDeleteController.HistoricalArticlesDeleteCallback historicalArticlesDeleteCallback = new HistoricalArticlesDeleteController.HistoricalArticlesDeleteCallback() {
        @Override
        public void onSuccessed(String status) {
            // A successful delete reloads from page 1, so the removed article disappears and
            // paging starts over. A non-"1" status or onFailed leaves the list unchanged.
            if ("1".equals(status)) {
                 currentPage=1;
                historyArticalsControler.onHistoryArticals(String.valueOf(currentPage));


            }
        }
        @Override
        public void onFailed(String message) {
        }
    };
    //长按弹框删除文章
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // List view positions are one ahead of mList indexes, so position 1 is mList.get(0).
        // onItemClick applies the same shift.
        index  =	position-1;
        List<String> list	= new	ArrayList<String>();
        list.add("删除");
        // The dialog has a single option, so the clicked position is ignored and any click deletes
        // the article at index.
        showCustomDialog(list, new CustomDialogAdapter.CustomDialogClickListener() {
            @Override
            public void onCustomDialogClick(int position, OptionDialog dialog) {
                dialog.dismiss();
                historicalArticlesDeleteController.onHistoricalDelete(mList.get(index).getId());
            }
        });

        return true;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.putExtra("articleId",mList.get(position-1).getId());
        intent.putExtra("articleName",mList.get(position-1).getName());
        intent.setClass(mActivity,HistoricalArticlesDetailsActivity.class);
        // Request code 111 is not checked in onActivityResult, which reloads after any return.
        startActivityForResult(intent,111);
    }
    @Override
     protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from the detail screen scrolls to the top and refetches page 1, dropping the
        // pages loaded so far.
        setListViewPos(0);
        currentPage = 1;
        historyArticalsControler.onHistoryArticals(String.valueOf(currentPage));
    }

    private void setListViewPos(int pos) {
        // smoothScrollToPosition needs API level 8; older versions jump there with setSelection.
        if (android.os.Build.VERSION.SDK_INT >= 8) {
            mListView.smoothScrollToPosition(pos);
        } else {
            mListView.setSelection(pos);
        }
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected  void autoLoginDone(){
        // Re-requests whatever page currentPage points at, without resetting it to 1.
        historyArticalsControler.onHistoryArticals(String.valueOf(currentPage));
    }

    @Override
    public void onBackPressed() {
        // Matches the back arrow in widgetClick: the HistoryEvent is posted first, then the screen
        // finishes.
        EventBus.getDefault().post(new HistoryEvent("点击了返回"));
        finish();
    }
}
