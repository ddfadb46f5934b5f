/*
 * Shows a paged list of customers, lets the user filter it by customer group, open, edit, delete
 * or add a customer, and text or call a customer's phone number. Each load goes through
 * mCustomerManagementController with currentPage and mGroupId. customerManagementCallback then
 * replaces the list on page 1 or appends to it, stores the edit and delete rights from the
 * response and switches the title-bar icons to match. The group list is requested once, the first
 * time a response reports groups, and feeds the popup built in showPopupWindow, where the entry
 * tagged "0" is the selected one. Result code 123 from the detail and search screens, and any
 * CustomerEvent, reset the filter and reload page 1.
 */
package com.weldano.android.ebilling.customer;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.weldano.android.ebilling.OrdinaryBaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.customer.controller.CustomerManagementController;
import com.weldano.android.ebilling.customer.controller.CustomerTriaNumContorller;
import com.weldano.android.ebilling.customer.controller.CustomerTypeListAllController;
import com.weldano.android.ebilling.customer.controller.DeleteCustomerInfoController;
import com.weldano.android.ebilling.customer.modle.Customer;
import com.weldano.android.ebilling.customer.modle.CustomerType;
import com.weldano.android.ebilling.customer.view.CustomerManagementAdapter;
import com.weldano.android.ebilling.customer.view.MyCustomerTypeAdapterCustomer;
import com.weldano.android.ebilling.publicview.EBPopupWindow;
import com.weldano.android.ebilling.publicview.OptionDialog;
import com.weldano.android.ebilling.publicview.swipelistview.widget.ZListView;
import com.weldano.android.ebilling.utils.DebugLog;
import com.weldano.android.ebilling.utils.JsonBeans;
import com.weldano.android.ebilling.utils.SPUtil;
import com.weldano.android.ebilling.view.CustomDialogAdapter;
import com.weldano.android.ebilling.wapevents.CustomerEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * describe: 客户管理
 */
public class CustomerManagementActivity extends OrdinaryBaseActivity implements ZListView.IXListViewListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {

    private ZListView mListView;
    /**
     * Runs the one-second delayed pull-to-refresh request; onDestroy clears its queue so a pending
     * request does not fire after the screen is gone.
     */
    private Handler mHandler = new Handler();
    private CustomerManagementController mCustomerManagementController;
    /**
     * One-based page number sent with each request. It is reset to 1 on refresh, group change and
     * refreshList, raised by load-more, and lowered back by one when a later page fails.
     */
    private int currentPage = 1;
    private List<Customer> mCustomer;
    private CustomerManagementAdapter mAdapter;
    private CustomerTriaNumContorller mCustomerTriaNumContorller;
    private DeleteCustomerInfoController mDeleteCustomerInfoController;                  /* 删除客户接口辅助类 */
    /**
     * Position in mCustomer of the row last long-pressed; EditItem, deleteItem and the delete
     * callback all read it.
     */
    private int index;                                                                 /* 角标*/
    /**
     * Both rights start false and are overwritten by every successful list response. Until then
     * the plus button opens the group popup instead of adding, and a long press shows no menu.
     */
    private Boolean canEdit = false;                                                   /* 是否有编辑权限*/
    private Boolean canDelete = false;                                                 /* 是否有删除权限*/
    /**
     * Group filter for list requests; the empty string asks for customers of every group and is
     * also the id of the prepended all-groups entry.
     */
    private String mGroupId = "";
    /**
     * Set from hasGroup of each successful list response; it decides whether the group list is
     * fetched and is passed on to AddCustomerActivity.
     */
    private boolean haveType;
    private ImageView toTopBtn;
    /**
     * Guards the group request so it runs once per activity, even though every list response can
     * report groups.
     */
    private boolean typeListLoaded = false;                             /* 分组列表是否已请求 */
    private CustomerTypeListAllController customerTypeListAllController;
    /**
     * Backing data of the group popup; its first entry is the synthetic all-groups item, and the
     * entry whose tag is "0" is the current filter.
     */
    private List<CustomerType> customerType_list;
    private MyCustomerTypeAdapterCustomer customerType_adapter;

    @Override
    public int getChildView() {
        return R.layout.activity_customer_management;
    }

    /**
     * 初始化
     */
    @Override
    public void initViewId() {
        mClean.setVisibility(View.GONE);
        customerType_list = new ArrayList<>();
        customerType_adapter = new MyCustomerTypeAdapterCustomer(customerType_list, mActivity);
        mListView = (ZListView) findId(R.id.customer_management_zListView);
        // Each controller reports back through the matching callback field declared further down;
        // those fields are instance initialisers, so they already exist when this method runs.
        mCustomerManagementController = new CustomerManagementController(customerManagementCallback);
        mCustomerTriaNumContorller = new CustomerTriaNumContorller(customerTriaNumCallback);
        mDeleteCustomerInfoController = new DeleteCustomerInfoController(deleteCustomerInfoCallback);
        customerTypeListAllController = new CustomerTypeListAllController(customerTypeListAllCallback);
        mImgRight.setVisibility(View.VISIBLE);
        mImgRight.setImageResource(R.drawable.plus);
        mImgRight.setClickable(true);
        mImgLeft.setVisibility(View.VISIBLE);
        mTitle.setText(getResources().getString(R.string.customer_management_title));
        // Load-more stays off until a response returns a full page of at least 20 customers.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);
        mSearchLayout.setVisibility(View.VISIBLE);
        // The search box cannot take input here; a tap reaches widgetClick and opens
        // CustomerSearchActivity instead.
        mSearch.setFocusable(false);
        mSearch.setFocusableInTouchMode(false);
        mSearch.setHint("请输入客户名称或手机号");
        mSearch.setOnClickListener(this);
        mImgCenter.setOnClickListener(this);
        mImgRight.setOnClickListener(this);
        mImgLeft.setOnClickListener(this);
        toTopBtn = (ImageView) findId(R.id.fast_top);
        toTopBtn.setOnClickListener(this);
        setListener();
    }

    public void setListener() {
        // Lifting a finger on the list shows the back-to-top button; returning false lets the list
        // still handle the touch for scrolling and item clicks.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        toTopBtn.setVisibility(View.VISIBLE);
                        break;
                }
                return false;
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // When scrolling settles, the button is shown at the bottom and hidden at the
                    // top; the top check runs second, so a list short enough to show both ends
                    // hides it.
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// 滚动停止时
                        // 当不滚动时
                        // 判断滚动到底部
                        if (mListView.getLastVisiblePosition() == (mListView.getCount() - 1)) {
                            toTopBtn.setVisibility(View.VISIBLE);
                        }
                        // 判断滚动到顶部
                        if (mListView.getFirstVisiblePosition() == 0) {
                            toTopBtn.setVisibility(View.GONE);
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Hides the button on every scroll callback while the first row is visible, even
                // in the middle of a fling.
                if (mListView.getFirstVisiblePosition() == 0) {
                    toTopBtn.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void refreshLoad() {
        // Reloads from the first page, with the progress dialog, keeping the current group filter.
        currentPage = 1;
        getDatas();
    }

    @Override
    public void widgetClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.fast_top:
                setListViewPos(0);
                break;
            case R.id.edtSearch:
                intent.setClass(mActivity, CustomerSearchActivity.class);
                startActivityForResult(intent, 1005);
                break;
            case R.id.img_left:
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.img_right:
                // With edit rights the plus button first asks CustomerTriaNumContorller whether a
                // customer may be added. The button is disabled so repeated taps send no extra
                // checks; the trial callback re-enables it on refusal or failure, and
                // onActivityResult does so on return. Without edit rights the same button is the
                // group chooser.
                if (canEdit) {
                    mImgRight.setClickable(false);
                    mCustomerTriaNumContorller.onCustomerTriaNum();
                } else
                    showPopupWindow(mImgRight, "mImgRight");
                break;
            case R.id.img_center:
                showPopupWindow(mImgCenter, "mImgCenter");
                break;
        }
    }

    private void setListViewPos(int pos) {
        // Smooth scrolling exists only from API 8, so older devices jump straight to the row.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            mListView.smoothScrollToPosition(pos);
        } else {
            mListView.setSelection(pos);
        }
    }

    /**
     * Opens the group popup below the tapped icon. Gravity RIGHT|TOP makes the x offset count from
     * the screen's right edge: screen width minus the icon's left x minus half its width is the
     * distance to the icon's centre, less px. Example at density 2 on a 1080x1920 screen with a
     * 96-px right icon at x 960: px is 15, x is 1080-960-15-48 = 57, and y is the icon's top plus
     * its measured height plus 1920/30 = 64.
     */
    private void showPopupWindow(ImageButton mImg, String source) {
        int[] start_location = new int[2];
        mImg.getLocationInWindow(start_location);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mImg.measure(w, h);
        int height1 = mImg.getMeasuredHeight();
        int width1 = mImg.getMeasuredWidth();
        EBPopupWindow ebPopupWindow = new EBPopupWindow(mActivity, customerType_adapter);
        ebPopupWindow.setmListViewMaxHight();
        ebPopupWindow.setmListViewMaxWidth();

        float scale = mActivity.getResources().getDisplayMetrics().density;
        int px;
        if ("mImgRight".equals(source)) {
            // Adding 0.5 before the int cast rounds dp to the nearest pixel; 7.5 dp at density 1.5
            // gives 11.25 + 0.5, cast to 11.
            px = (int) (7.5 * scale + 0.5);
        } else
            px = (int) (15f * scale + 0.5f);
        ebPopupWindow.showEBPopupWindow(mImg, Gravity.RIGHT | Gravity.TOP, width - start_location[0] - px - width1 / 2, start_location[1] + height1 + height / 30);
        ebPopupWindow.setItemOnClickListener(new EBPopupWindow.OnItemOnClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a group moves the "0" tag to that entry so the adapter can mark it,
                // then reloads page 1 with its id; choosing the all-groups entry sends the empty
                // id.
                for (int i = 0; i < customerType_list.size(); i++) {
                    customerType_list.get(i).setTag("");
                }
                customerType_list.get(position).setTag("0");
                customerType_adapter.notifyDataSetChanged();
                mGroupId = customerType_list.get(position).getId();
                currentPage = 1;
                getDatas();
            }
        });
    }

    @Override
    public void onRefresh() {
        // When checkNetWork(false) returns true the pull gesture is just ended with no request.
        // Otherwise page 1 is requested after a one-second delay, without the progress dialog that
        // getDatas shows.
        if (checkNetWork(false)) {
            mListView.stopRefresh();
            mListView.stopLoadMore();
        } else {
            currentPage = 1;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCustomerManagementController.onCustomerManagement(String.valueOf(currentPage), mGroupId);
                }
            }, 1000L);
        }
    }

    /**
     * 上拉加载
     */
    @Override
    public void onLoadMore() {
        if (checkNetWork(false)) {
            mListView.stopRefresh();
            mListView.stopLoadMore();
        } else {
            // The page is raised before the request; both callbacks lower it again if this page
            // fails, so the next pull retries the same page.
            currentPage++;
            mCustomerManagementController.onCustomerManagement(String.valueOf(currentPage), mGroupId);
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the delayed refresh so it cannot reach the controller after destruction.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initData() {
        addSwipeFinishLayout();
        mListView.setOnItemLongClickListener(this);
        mListView.setOnItemClickListener(this);
        mCustomer = new ArrayList<>();
        mAdapter = new CustomerManagementAdapter(this, mCustomer, 1);
        mListView.setAdapter(mAdapter);
        // Without a connection at start nothing is loaded and the activity is not registered for
        // CustomerEvent, so such events do not reach this screen; autoLoginDone still loads the
        // list when it is called.
        if (isNetWorkConnected()) {
            getDatas();
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 获取接口数据
     */
    private void getDatas() {
        // Shows the progress dialog, which both branches of the list callback dismiss first, then
        // requests currentPage for mGroupId.
        showProgressDia();
        mCustomerManagementController.onCustomerManagement(String.valueOf(currentPage), mGroupId);
    }

    /**
     * @param parent
     * @param view
     * @param position 长按选择的对应客户名称信息
     * @param id
     * @return
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // The menu lists only the actions the last response allowed. With neither right the long
        // press is still consumed by returning true, so no item click follows it.
        if (canEdit || canDelete) {
            // List positions run one ahead of mCustomer, so a long press on position 3 targets
            // mCustomer.get(2); onItemClick uses the same shift.
            index = position - 1;
            final List<String> list = new ArrayList<>();
            if (canEdit)
                list.add("编辑");
            if (canDelete)
                list.add("删除");
            showCustomDialog(list, new CustomDialogAdapter.CustomDialogClickListener() {
                @Override
                public void onCustomDialogClick(int dialogPosition, OptionDialog dialog) {
                    // Matches on the label text rather than the position, because "删除" sits at
                    // position 0 when edit is not allowed and at 1 when it is.
                    if ("编辑".equals(list.get(dialogPosition).toString())) {
                        dialog.dismiss();
                        EditItem();
                    } else if ("删除".equals(list.get(dialogPosition).toString())) {
                        dialog.dismiss();
                        deleteItem();
                    }
                }
            });
        }
        return true;
    }

    /**
     * 编辑
     */
    protected void EditItem() {
        // Passes the customer id and staff name to AddCustomerActivity in edit mode; its request
        // code 1006 is not one of those onActivityResult reloads on.
        int customerId = mCustomer.get(index).getId();
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("ID", customerId);
        intent.putExtras(bundle);
        intent.putExtra("titlezz", "编辑客户");
        intent.putExtra("staffname", mCustomer.get(index).getStaffname());
        intent.setClass(mActivity, AddCustomerActivity.class);
        startActivityForResult(intent, 1006);
    }

    /**
     * 删除
     */
    protected void deleteItem() {
        OptionDialog dialog = new OptionDialog(mActivity);
        // customerId is read when the dialog opens, so the request names the long-pressed
        // customer; the row itself is removed by the callback only after the server answers with
        // state "1".
        final int customerId = mCustomer.get(index).getId();
        dialog.setAnimationEnable(true);
        dialog.setTitle("删除客户");
        dialog.setContentText("是否删除当前客户?");
        dialog.setContentTextSize(14);
        dialog.setNegativeListener("取消", new OptionDialog.OnNegativeListener() {
            @Override
            public void onClick(OptionDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveListener("删除", new OptionDialog.OnPositiveListener() {
            @Override
            public void onClick(OptionDialog dialog) {
                dialog.dismiss();
                mDeleteCustomerInfoController.onDeleteCustomerInfo(customerId + "");
            }
        });
        dialog.show();
    }

    /**
     * @param parent
     * @param view
     * @param position 点击跳转详情页面
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int customerId = mCustomer.get(position - 1).getId();
        Intent intent = new Intent(mActivity, CustomerDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("ID", customerId);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1004);
    }

    @Override
    protected void autoLoginDone() {
        // After an automatic login, reloads the current page and group with the progress dialog.
        getDatas();
    }

    /**
     * describe:客户管理接口回调
     */

    CustomerManagementController.CustomerManagementCallback customerManagementCallback = new CustomerManagementController.CustomerManagementCallback() {

        /**
         * @param stateCode      状态
         * @param statuscodeLong 状态码
         * @param stateInfo      信息
         * @param CustomerJosn   客户信息
         * @param tag
         * @param canEdit
         * @param canDelete
         * @param hasGroup       是否有分组
         */
        @Override
        public void onSuccessed(String stateCode, String statuscodeLong, String stateInfo, String CustomerJosn, String tag, Boolean canEdit, Boolean canDelete, Boolean hasGroup) {
            // Every response first ends the progress dialog and both pull animations, whatever its
            // state.
            dismissProgressDia();
            mListView.stopRefresh();
            mListView.stopLoadMore();
            if ("1".equals(stateCode)) {
                List<Customer> beans = JsonBeans.getJsonList(CustomerJosn, new TypeToken<List<Customer>>() {
                });
                haveType = hasGroup;
                DebugLog.e("haveType==" + haveType);
                // Fewer than 20 customers is taken as the last page: at 20 or more load-more is
                // enabled, otherwise the list is switched to pull load type 2.
                if (beans != null && beans.size() >= 20) {
                    mListView.setPullLoadEnable(true);
                } else {
                    mListView.setPullLoadType(2);
                }
                // If the response's tag differs from the current mGroupId, currentPage is set to
                // 1, so below the list is cleared and refilled from this response instead of
                // appended.
                if (!(tag.equals(mGroupId))) {
                    currentPage = 1;
                }
                CustomerManagementActivity.this.canEdit = canEdit;
                CustomerManagementActivity.this.canDelete = canDelete;

                // With edit rights the centre icon is shown and the first-use mask is drawn once,
                // recorded by SPUtil. Without them the right icon becomes the group chooser when
                // groups exist, or is hidden when none do.
                if (CustomerManagementActivity.this.canEdit) {
                    mImgCenter.setVisibility(View.VISIBLE);
                    SPUtil spUtil = new SPUtil(mActivity);
                    if (spUtil.isFirstCustomerManagement()) {
                        setFrameView();
                        spUtil.setFirstCustomerManagement();
                    }
                } else {
                    if (haveType) {
                        mImgCenter.setVisibility(View.GONE);
                        mImgRight.setImageResource(R.drawable.choose_group); /* 分组符号 */
                    } else {
                        mImgCenter.setVisibility(View.GONE);
                        mImgRight.setVisibility(View.GONE);
                    }
                }

                // The group list is fetched only on the first response that reports groups.
                // Editors get the group chooser on the centre icon because they keep the right
                // icon for adding; everyone else gets it on the right icon.
                if (haveType) {
                    if (!typeListLoaded) {
                        customerTypeListAllController.onCustomerTypeListAll();
                        typeListLoaded = true;
                    }
                    if (CustomerManagementActivity.this.canEdit) {
                        mImgCenter.setVisibility(View.VISIBLE);
                        mImgCenter.setImageResource(R.drawable.choose_group);
                    } else {
                        mImgCenter.setVisibility(View.GONE);
                        mImgRight.setImageResource(R.drawable.choose_group);
                    }
                } else {
                    mImgCenter.setVisibility(View.GONE);
                }

                // Page 1 replaces the whole list while later pages append; for example, page 2
                // after 20 rows gives up to 40.
                if (currentPage == 1) {
                    mCustomer.clear();
                    mCustomer.addAll(beans);
                } else {
                    mCustomer.addAll(beans);
                }
                // An empty list after the merge shows the no-data view instead of the rows.
                if (mCustomer == null || mCustomer.size() == 0) {
                    noData.setText("暂无客户信息");
                    showNoData();
                } else {
                    showNormal();
                }
                mAdapter.notifyDataSetChanged();
            } else {
                // A state other than "1" rolls back a load-more page. With rows already shown only
                // a toast appears; otherwise the load-failure view replaces the empty list.
                if (currentPage > 1) {
                    currentPage--;
                }
                if (mCustomer != null && mCustomer.size() > 0) {
                    toastUnKnown();
                } else {
                    showLoadFail();
                }
            }
        }

        /**
         * @param errorMessage 网络异常
         */
        @Override
        public void onFailed(String errorMessage) {
            dismissProgressDia();
            mListView.stopRefresh();
            mListView.stopLoadMore();
            // A network failure is handled like a state other than "1": the page is rolled back, a
            // toast appears if rows exist, and the failure view appears otherwise.
            if (currentPage > 1) {
                currentPage--;
            }
            if (mCustomer != null && mCustomer.size() != 0) {
                toastUnKnown();
            } else {
                showLoadFail();
            }
        }
    };
    /**
     * describe:删除当前客户接口回调
     */
    DeleteCustomerInfoController.DeleteCustomerInfoCallback deleteCustomerInfoCallback = new DeleteCustomerInfoController.DeleteCustomerInfoCallback() {

        /**
         * @param stateCode      状态
         * @param statuscodeLong 状态码
         * @param stateInfo      信息
         */
        @Override
        public void onSuccessed1(String stateCode, String statuscodeLong, String stateInfo) {
            // On success the long-pressed row is removed locally. If that empties the list, page 1
            // is requested again so further customers or the empty view replace it. Other states
            // and failures leave the list unchanged.
            if ("1".equals(stateCode)) {
                mCustomer.remove(index);
                if (mCustomer == null || mCustomer.size() == 0) {
                    currentPage = 1;
                    getDatas();
                }
                mAdapter.notifyDataSetChanged();
            }
        }

        /**
         * @param errorMessage 网络异常
         */
        @Override
        public void onFailed(String errorMessage) {
        }
    };

    @Override
    public void onBackPressed() {
        // RESULT_OK is set for both the back key and the left title icon, so the caller sees the
        // same result either way.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    TellSelectPopUpWindow menuWindow;                           /* 自定义弹出框实例*/
    private String tellNum;

    /**
     * Stores the number before showing the popup, so both the click handler and
     * onRequestPermissionsResult dial the same number. The popup is anchored to the
     * customer_item_tell view found in the activity layout.
     */
    public void showPopWindow(String tell) {
        menuWindow = new TellSelectPopUpWindow(this, itemsOnClick, tell);  /*初始化*/
        tellNum = tell;
        menuWindow.showAtLocation((View) mActivity.findViewById(R.id.customer_item_tell), Gravity.RIGHT | Gravity.TOP, 0, 0);
    }

    /*
     * 为弹出窗口实现监听类
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            // Closes the popup before any action, so every choice also dismisses it.
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.customer_rl:                       /* 点击弹出框外部消失*/
                case R.id.customer_pop_cancel:               /* 点击弹出框取消消失*/
                    menuWindow.dismiss();
                    break;
                case R.id.customer_pop_sendMessage:        /* 发送短息*/
                    menuWindow.dismiss();
                    // The smsto URI opens a messaging app addressed to tellNum with an empty body.
                    Uri uri = Uri.parse("smsto:" + tellNum);
                    Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
                    sendIntent.putExtra("sms_body", "");
                    startActivity(sendIntent);
                    break;
                case R.id.customer_pop_ringUp:               /* 打电话*/
                    menuWindow.dismiss();
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tellNum));
                    // From Android 6, CALL_PHONE must be granted at runtime. If it is missing, it
                    // is requested under code 10, and onRequestPermissionsResult places the call
                    // later.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(CustomerManagementActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 10);
                            return;
                        }
                        startActivity(intent);
                    } else
                        startActivity(intent);
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array means the request ended without an answer, so nothing is done.
        if (grantResults.length == 0) {
            return;
        }
        // Code 10 matches the request in itemsOnClick. A grant dials the stored tellNum. A denial
        // where shouldShowRequestPermissionRationale is false, meaning the user chose not to be
        // asked again, shows the explanatory dialog; a plain denial does nothing.
        if (requestCode == 10) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tellNum));
                startActivity(intent);
            } else if (!shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE)) {
                giveUpShow_phoneNumber();                                   /* 拒绝授权且不再询问*/
            }
        }
    }

    /**
     * Shows the dialog_promess_callphone layout in a dialog whose only button closes it.
     */
    private void giveUpShow_phoneNumber() {
        OptionDialog dialog = new OptionDialog(this);
        dialog.setAnimationEnable(true);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_promess_callphone, null);
        dialog.setPositiveListener("确定", new OptionDialog.OnPositiveListener() {
            @Override
            public void onClick(OptionDialog dialog) {
                dialog.optionDialogDismiss();
                dialog.dismiss();
            }
        });
        dialog.setCustomView(view);
        dialog.show();
    }

    /**
     * @param requestCode 跳转请求码
     * @param resultCode  结果码
     * @param data        返回程序intent
     *                    当页面跳转成功时执行相应拦截方法
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-enables the plus button that the add flow disabled, whichever screen returned.
        mImgRight.setClickable(true);
        // Only the detail screen (1004) and the search or add screens (1005) trigger a reload, and
        // only with result code 123; any other code leaves the list as it is.
        switch (requestCode) {
            case 1004:     /* 客户详情页面*/
            case 1005:     /* 客户搜索*/
                switch (resultCode) {
                    case 123:
                        refreshList();
                        break;
                }
                break;
        }
    }


    /**
     * 描述：刷新选择客户列表
     */
    private void refreshList() {
        // When the group list is loaded, resets the filter to the all-groups entry at index 0,
        // then requests page 1 with the empty group id. Unlike getDatas, it shows no progress
        // dialog.
        int listSize = customerType_list.size();
        if (listSize > 0) {
            for (int i = 0; i < listSize; i++) {
                customerType_list.get(i).setTag("");
            }
            customerType_list.get(0).setTag("0");
        }
        customerType_adapter.notifyDataSetChanged();
        currentPage = 1;
        mGroupId = "";
        mCustomerManagementController.onCustomerManagement(String.valueOf(currentPage), mGroupId);
    }

    CustomerTypeListAllController.CustomerTypeListAllCallback customerTypeListAllCallback = new CustomerTypeListAllController.CustomerTypeListAllCallback() {

        @Override
        public void onSuccessed(String stateCode, String CustomerJosn) {
            // Builds the popup list from a synthetic all-groups entry with an empty id and tag
            // "0", marking it selected, followed by the server groups, each with an empty tag.
            if ("1".equals(stateCode)) {
                CustomerType group = new CustomerType();
                group.setGroupName("全部");
                group.setId("");
                group.setTag("0");

                List<CustomerType> beans = JsonBeans.getJsonList(CustomerJosn, new TypeToken<List<CustomerType>>() {
                });
                for (int i = 0, beansSize = beans.size(); i < beansSize; i++) {
                    beans.get(i).setTag("");
                }

                customerType_list.clear();
                customerType_list.add(group);

                customerType_list.addAll(beans);
                customerType_adapter.notifyDataSetChanged();
            }
        }

        // A failed group request leaves customerType_list as it was; typeListLoaded is already
        // true, so later list responses do not ask again.
        @Override
        public void onFailed(String errorMessage) {

        }
    };


    /**
     * EventBus calls this on the main thread for each CustomerEvent posted while the activity is
     * registered; it resets the filter and reloads page 1.
     */
    public void onEventMainThread(CustomerEvent event) {
        refreshList();
    }

    private void setFrameView() {
        // Adds the first-use guide layout over the screen; a tap anywhere on the mask hides it,
        // but the view stays attached.
        final View childView = LayoutInflater.from(mActivity).inflate(R.layout.pop_cm_firstin, null);
        maskFrameLayout.addView(childView);
        maskFrameLayout.setVisibility(View.VISIBLE);
        ImageView imageView = (ImageView) findViewById(R.id.mask_img_id);
        imageView.setBackgroundResource(R.drawable.mask_customermanagement);
        maskFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                maskFrameLayout.setVisibility(View.GONE);
            }
        });
    }

    CustomerTriaNumContorller.CustomerTriaNumCallback customerTriaNumCallback = new CustomerTriaNumContorller.CustomerTriaNumCallback() {
        /**
         * 如果是试用用户，其中一个选项是'新增客户'，这时候就弹一个提示框，
         * 提示有多少条数据，不能新增
         */
        @Override
        public void onTrialNumSuccess(String resultState) {
            // "1" allows adding: AddCustomerActivity opens in add mode with haveType, and its
            // result returns under 1005, like the search screen's. "106012" is the trial-limit
            // refusal: the button is re-enabled and the limit message is shown.
            if ("1".equals(resultState)) {
                Intent intent = new Intent();
                intent.putExtra("titlezz", "新增客户");
                intent.putExtra("haveType", haveType);
                intent.setClass(mActivity, AddCustomerActivity.class);
                startActivityForResult(intent, 1005);            /* 跳转页面*/
            } else if ("106012".equals(resultState)) {
                mImgRight.setClickable(true);
                showTrialInfo("您当前使用的是体验账号，客户最多\n添加10条数据，如需录入更多内容，\n请联系客服购买正式版本\n客服电话：400-0000-000。");
            }
        }

        @Override
        public void onTrialNumFailed(String errorMessage) {
            // A failed check shows a retry toast and re-enables the plus button.
            showShortToast("加载失败，请稍侯重试", true);
            mImgRight.setClickable(true);
        }
    };
}
