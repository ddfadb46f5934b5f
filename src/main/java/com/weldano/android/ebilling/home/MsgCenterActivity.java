/*
 * Shows one category of pushed messages in a pull-to-refresh list, pages through them with
 * MsgCenterController, and opens a detail screen for a tapped message. initData creates the
 * controller and adapter and requests page 1. The controller answers through the MsgCenterCallback
 * methods, which merge pages into mEbMessages and roll currentPage back when a load fails. A long
 * press records the row in index, confirms through a dialog and asks the controller to delete that
 * message; onDelMessage then removes the same row locally. Returning from a detail screen with a
 * matching result code, or finishing auto login, reloads from page 1.
 */
package com.weldano.android.ebilling.home;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.weldano.android.ebilling.OrdinaryBaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.home.controller.MsgCenterController;
import com.weldano.android.ebilling.home.model.EBMessage;
import com.weldano.android.ebilling.home.view.MsgCenterAdapter;
import com.weldano.android.ebilling.management.MMSearchActivity;
import com.weldano.android.ebilling.order.OrderDetailWapActivity;
import com.weldano.android.ebilling.product.control.ProductInfoWapActivity;
import com.weldano.android.ebilling.publicview.OptionDialog;
import com.weldano.android.ebilling.publicview.swipelistview.widget.ZListView;
import com.weldano.android.ebilling.returngoods.OrderReturnDetailWapActivity;
import com.weldano.android.ebilling.utils.DebugLog;
import com.weldano.android.ebilling.view.CustomDialogAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：消息中心
 */
public class MsgCenterActivity extends OrdinaryBaseActivity implements AdapterView.OnItemLongClickListener, ZListView.IXListViewListener, AdapterView.OnItemClickListener, MsgCenterController.MsgCenterCallback {
    private ZListView mListView;
    private MsgCenterController mMsgCenterController;
    private List<EBMessage> mEbMessages;
    private MsgCenterAdapter mMsgCenterAdapter;
    private Handler mHandler = new Handler();
    /**
     * 1-based page number sent with every getMsg call; load-more raises it before the request and
     * the failure paths step it back, so a failed page 3 leaves it at 2 and the next pull asks for
     * page 3 again.
     */
    private int currentPage = 1;
    /**
     * Row of mEbMessages picked by the last long press, shared between onItemLongClick and
     * onDelMessage, so the list must not change between the two.
     */
    private int index;
    /**
     * Read from the launching intent with 1 as default; 1, 2 and 3 pick the order, goods and
     * system titles, and any other value leaves the title empty but is still sent to the server.
     */
    private int category = 1;
    /**
     * Stops quick taps from opening two detail screens: cleared on the first tap, set again in
     * onResume or by any startIntent branch that launches nothing.
     */
    private boolean itemclick = true;

    @Override
    public int getChildView() {
        return R.layout.activity_msgcenter;
    }

    @Override
    public void initViewId() {
        category = getIntent().getIntExtra("category", 1);
        String title = "";
        if (category == 1) {
            title = getResources().getString(R.string.home_msgcenter_order);
        } else if (category == 2) {
            title = getResources().getString(R.string.home_msgcenter_goods);
        } else if (category == 3) {
            title = getResources().getString(R.string.home_msgcenter_system);
        }
        mTitle.setText(title);
        mImgLeft.setOnClickListener(this);
        mImgLeft.setVisibility(View.VISIBLE);
        mListView = (ZListView) findId(R.id.zListView);
        mListView.setXListViewListener(this);
        // Load-more stays off until onSuccessed receives a page of at least 10 messages.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
    }

    @Override
    public void refreshLoad() {
        // Null until initData creates the controller, so a refresh before that does nothing.
        if (mMsgCenterController != null) {
            mMsgCenterController.getMsg(String.valueOf(category), String.valueOf(currentPage));
        }
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.img_left:
                setResult(RESULT_OK);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void initData() {
        addSwipeFinishLayout();
        mEbMessages = new ArrayList<>();
        mMsgCenterAdapter = new MsgCenterAdapter(this, mEbMessages);
        mListView.setAdapter(mMsgCenterAdapter);
        mListView.setOnItemLongClickListener(this);
        mListView.setOnItemClickListener(this);
        mMsgCenterController = new MsgCenterController(this);
        // Without a connection no request is made and the progress dialog is not shown.
        if (!isNetWorkConnected()) {
            showUnNetWork();
        } else {
            showProgressDia();
            mMsgCenterController.getMsg(String.valueOf(category), String.valueOf(currentPage));
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        List<String> list = new ArrayList<>();
        list.add("删除");
        // List positions are one ahead of mEbMessages, so position 1 maps to element 0;
        // onItemClick applies the same shift.
        index = position - 1;
        showCustomDialog(list, new CustomDialogAdapter.CustomDialogClickListener() {
            @Override
            public void onCustomDialogClick(int dialogPosition, OptionDialog dialog) {
                dialog.dismiss();
                // The dialog has one option, so dialogPosition is ignored; the message id is read
                // from index when the option is tapped.
                mMsgCenterController.delMsg(String.valueOf(mEbMessages.get(index).getId()));
            }
        });
        return true;
    }

    @Override
    public void onRefresh() {
        // When checkNetWork(false) returns true the pull is ended at once and nothing is
        // requested.
        if (checkNetWork(false)) {
            mListView.stopRefresh();
            mListView.stopLoadMore();
        } else {
            currentPage = 1;
            // Page 1 is fetched after 1000 ms; onDestroy removes the pending runnable so it cannot
            // reach the controller after the activity is gone.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mMsgCenterController.getMsg(String.valueOf(category), String.valueOf(currentPage));
                }
            }, 1000);
        }
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onLoadMore() {
        if (checkNetWork(false)) {
            mListView.stopRefresh();
            mListView.stopLoadMore();
        } else {
            // The page is advanced before the request; onSuccessed and onFailed step it back if
            // the load fails.
            currentPage++;
            mMsgCenterController.getMsg(String.valueOf(category), String.valueOf(currentPage));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (itemclick) {
            itemclick = false;
            // The flag is cleared before launching, so a second tap before onResume is ignored.
            startIntent(mEbMessages.get(position - 1));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        itemclick = true;
    }

    /**
     * Picks the screen by message type: 1 and 3 open order details with a matching order_type, 2 a
     * search on the link parameter, 7 a return order, 8 product info, 0 a web page from getLink,
     * and other types except 4 and 6 open OtherWebViewActivity. Type 0 and that fallback need
     * isDetailFalg; each branch that starts nothing resets itemclick, and a new branch must too or
     * taps stay blocked until onResume.
     */
    private void startIntent(EBMessage ebMessages) {
        Intent intent;
        final int messageType = ebMessages.getMessageType();
        DebugLog.e("messageType--" + messageType);
        if (messageType == 1) {
            // 订单详情
            intent = new Intent(mActivity, OrderDetailWapActivity.class);
            intent.putExtra("order_id", ebMessages.getLinkParameter());
            intent.putExtra("order_type", "1");
            intent.putExtra("notification", "false");
            intent.putExtra("label", ebMessages.getLabel());
            intent.putExtra("print", ebMessages.isPrint());
            // Request codes differ per screen, but onActivityResult only checks resultCode.
            startActivityForResult(intent, 110);
        } else if (messageType == 2) {
            intent = new Intent(mActivity, MMSearchActivity.class);
            intent.putExtra("Search", ebMessages.getLinkParameter());
            startActivityForResult(intent, 112);
        } else if (messageType == 3) {
            intent = new Intent(mActivity, OrderDetailWapActivity.class);
            intent.putExtra("order_id", ebMessages.getLinkParameter());
            intent.putExtra("order_type", "3");
            intent.putExtra("notification", "false");
            intent.putExtra("label", ebMessages.getLabel());
            intent.putExtra("print", ebMessages.isPrint());
            startActivityForResult(intent, 110);
        } else if (messageType == 7) {
            // 退货单（wap）
            intent = new Intent(mActivity, OrderReturnDetailWapActivity.class);
            intent.putExtra("order_id", ebMessages.getLinkParameter());
            intent.putExtra("order_type", "7");
            intent.putExtra("notification", "false");
            startActivityForResult(intent, 113);
        } else if (messageType == 8) {
            intent = new Intent(mActivity, ProductInfoWapActivity.class);
            intent.putExtra("ID", ebMessages.getLinkParameter());
            intent.putExtra("notification", "false");
            intent.putExtra("order_type", "8");
            startActivityForResult(intent, 114);
        } else if (messageType == 0) {
            //webview打开推送的消息
            if (ebMessages.isDetailFalg()) {
                intent = new Intent(mActivity, SystemWebView.class);
                intent.putExtra("Link", ebMessages.getLink());
                startActivityForResult(intent, 116);
            } else {
                itemclick = true;
            }
        } else if (messageType != 4 && messageType != 6) {
            if (!ebMessages.isDetailFalg()) {
                itemclick = true;
                return;
            }
            intent = new Intent(mActivity, OtherWebViewActivity.class);
            intent.putExtra("order_id", ebMessages.getLinkParameter());
            intent.putExtra("order_type", String.valueOf(ebMessages.getMessageType()));
            intent.putExtra("notification", "false");
            intent.putExtra("detailName", ebMessages.getDetailName());
            startActivityForResult(intent, 115);
        } else {
            itemclick = true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any of these three result codes reloads page 1 and replaces the list; other codes keep
        // the current list.
        if (resultCode == RESULT_OK || resultCode == 998899 || resultCode == 123) {
            currentPage = 1;
            mMsgCenterController.getMsg(String.valueOf(category), String.valueOf(currentPage));
        }
    }

    @Override
    public void onSuccessed(String status, String statusMsg, List<EBMessage> ebMessages) {
        dismissProgressDia();
        mListView.stopRefresh();
        mListView.stopLoadMore();
        // A non-success status undoes the increment from onLoadMore; page 1 is never stepped below
        // 1.
        if (!"1".equals(status) && currentPage > 1) {
            currentPage--;
        }
        if ("1".equals(status)) {
            // Fewer than 10 messages, including none, sets pull load type 2; 10 or more turns
            // load-more on, e.g. 10 items on page 1 allow a pull for page 2.
            if (ebMessages == null || ebMessages.size() < 10) {
                mListView.setPullLoadType(2);
            } else {
                mListView.setPullLoadEnable(true);
            }
            // Page 1 replaces the list contents; later pages append.
            if (currentPage == 1 && mEbMessages != null) {
                mEbMessages.clear();
                mEbMessages.addAll(ebMessages);
            } else {
                mEbMessages.addAll(ebMessages);
            }
            if (mEbMessages == null || mEbMessages.size() == 0) {
                noData.setText("暂无推送消息");
                showNoData();
            } else {
                showNormal();
            }
            // Page 1 rebuilds the adapter around the same list; later pages only notify the
            // existing adapter.
            if (currentPage == 1) {
                mMsgCenterAdapter = new MsgCenterAdapter(this, mEbMessages);
                mListView.setAdapter(mMsgCenterAdapter);
            } else {
                mMsgCenterAdapter.notifyDataSetChanged();
            }
        } else if (mEbMessages == null || mEbMessages.size() <= 0) {
            showLoadFail();
        } else {
            toastUnKnown();
        }
    }

    @Override
    public void onFailed(String errorMsg) {
        dismissProgressDia();
        if (currentPage > 1) {
            currentPage--;
        }
        mListView.stopRefresh();
        mListView.stopLoadMore();
        if (mEbMessages == null || mEbMessages.size() <= 0) {
            showLoadFail();
        } else {
            toastUnKnown();
        }
    }

    @Override
    public void onDelMessage(String status, String statusMsg) {
        dismissProgressDia();
        mListView.stopRefresh();
        mListView.stopLoadMore();
        if ("1".equals(status)) {
            // Removes the row saved by the last long press; the list is changed in place, so the
            // adapter only needs the notify below.
            mEbMessages.remove(index);
            showShortToast("刪除成功", true);
            // Deleting the last message starts a fresh page-1 load so the list can fill again.
            if (mEbMessages == null || mEbMessages.size() == 0) {
                currentPage = 1;
                mMsgCenterController.getMsg(String.valueOf(category), String.valueOf(currentPage));
            }
            mMsgCenterAdapter.notifyDataSetChanged();
        } else {
            showShortToast("加载失败，请稍候重试", true);
        }
    }

    @Override
    public void onDelFailed(String errorMsg) {
        dismissProgressDia();
        showShortToast("删除失败，请稍候重试", true);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void autoLoginDone() {
        // Auto login restarts paging, so the list is reloaded from the first page.
        currentPage = 1;
        mMsgCenterController.getMsg(String.valueOf(category), String.valueOf(currentPage));
    }
}
