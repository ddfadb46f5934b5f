/*
 * Main home screen: it renders the logged-in user from AccessManager into message, header and
 * billing sections, and routes taps to other screens. initView registers the JPush notification
 * style, checks the launch intent for a pending update and binds views; initData builds the grid
 * adapter and HomeController, then runs setData. A later refresh (after a child screen returns OK
 * or 998899, or after autoLoginDone) asks the controller for home info, and homeCallback
 * re-renders when the status is "1". The startEable flag blocks a second jump until onResume
 * clears it. The update path runs dialog → storage permission → NotifyUtil download → local
 * broadcast → install and finish.
 */
package com.weldano.android.ebilling.home;

import android.Manifest;
import android.app.Dialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.MyApplication;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.billing.BillingActivity;
import com.weldano.android.ebilling.billing.SimplifyBillingActivity;
import com.weldano.android.ebilling.home.controller.HomeController;
import com.weldano.android.ebilling.home.model.UserModel;
import com.weldano.android.ebilling.home.view.MainAdapter;
import com.weldano.android.ebilling.image.ImageUtilFactory;
import com.weldano.android.ebilling.management.ManagementActivity;
import com.weldano.android.ebilling.publicview.MyGridView;
import com.weldano.android.ebilling.publicview.OptionDialog;
import com.weldano.android.ebilling.publicview.SimpleTagImageView;
import com.weldano.android.ebilling.role.AccessManager;
import com.weldano.android.ebilling.role.HomeManagementBean;
import com.weldano.android.ebilling.role.ShopBean;
import com.weldano.android.ebilling.role.User;
import com.weldano.android.ebilling.role.UserBean;
import com.weldano.android.ebilling.utils.FormatUtil;
import com.weldano.android.ebilling.utils.SPUtil;
import com.weldano.android.ebilling.version.update.InstallAPK;
import com.weldano.android.ebilling.version.update.NotifyUtil;

import java.io.File;
import java.util.List;

import okhttp3.Call;

/**
 * 主页界面
 */
public class MainActivity extends BaseActivity {

    /**
     * Grid adapter; it gets its groups rebuilt after each successful refresh and its own jump
     * guard reset in onResume.
     */
    private MainAdapter mAdapter;

    private TextView mHomeMsg;
    private LinearLayout mLayoutMsg;
    private RelativeLayout mLayoutAll;
    private RelativeLayout mLayoutTop;
    private SimpleTagImageView mImageView;
    private TextView mHomeShop;
    private TextView mHomeName;
    private TextView mReceivedAmout;
    private TextView mNoreceivedAmout;
    private MyGridView mGridView;
    private LinearLayout mOrderLayout;
    private LinearLayout mOrderSingle;
    private Button mRoutineOrder;
    private Button mSimpleOrder;
    private Button mBtnOrder;
    private SimpleTagImageView mImageViewTop;
    private TextView mHomeShopTop;
    private TextView mHomeNameTop;
    private View mMsg;

    /**
     * Loaded in initView and played on mHomeMsg when a system message banner is shown and then
     * hidden.
     */
    private Animation showAnima;
    private Animation hiddenAnima;

    private HomeController mHomeController;

    /**
     * Time of the last back press in milliseconds; starting at 0 makes the first press always
     * count as more than 2000 ms ago.
     */
    private long mExitTime;

    //	防止重复跳转
    private boolean startEable = true;
    /**
     * Target of the single order button: true opens BillingActivity, false opens
     * SimplifyBillingActivity; only shouUiOrder changes it.
     */
    private boolean startOrder = true;

    /**
     * Filled from the launch intent's "download_url" extra and handed to NotifyUtil in
     * start_service.
     */
    String download_url;
    /**
     * Set in start_service to the download folder path, then read by the receiver to locate the
     * APK for install.
     */
    String apkPath;
    private String saveFileName = "yikaidan.apk";

    /**
     * The same action string is sent on download success and filtered in upDateModel, so both
     * sites must keep it equal.
     */
    private String ACTION_UPDATEUI = "action.updateDialog";
    private Dialog dialog;
    /**
     * True only when the receiver was registered in upDateModel; onDestroy unregisters only in
     * that case.
     */
    private boolean isUpdate = false;
    private UpdateUIBroadcastReceiver broadcastReceiver;
    private TextView updateTextView;
    private TextView downloadTextView;
    private TextView downloadUnusualTextView;

    /**
     * Returns the layout resource id for this screen, typed as Object.
     */
    public Object getContentResView() {
        return R.layout.activity_main;
    }

    /**
     * upDateModel runs before any view is bound, so the update dialog is built from its own
     * inflated layout, not from the activity's views. The banner animations are loaded last;
     * showUiMsg uses them.
     */
    public void initView() {
        initJPush();

        upDateModel();

        mGridView = (MyGridView) findViewById(R.id.home_gridview);
        // Keeps the grid from taking focus.
        mGridView.setFocusable(false);

        mHomeMsg = (TextView) findViewById(R.id.home_msg);
        mHomeMsg.setOnClickListener(this);

        initUiAll();
        initUiTop();
        initUiOrder();
        initUiMsg();

        showAnima = AnimationUtils.loadAnimation(mActivity, R.anim.homemsg_show);
        hiddenAnima = AnimationUtils.loadAnimation(mActivity, R.anim.homemsg_hidden);
    }

    private void initJPush() {
        //关闭调试模式
        JPushInterface.setDebugMode(false);
        // Uses the application context rather than this activity.
        JPushInterface.init(MyApplication.context);
        setJPNotification();
    }

    private void setJPNotification() {
        //推送标志，可多选并用“|”隔开，以下介绍常用的几种选项
        //FLAG_SHOW_LIGHTS//设置手机LED灯闪烁，
        //FLAG_AUTO_CANCEL 设置点击之后消息自动消失
        //FLAG_ONGOING_EVENT 开启后不可清除消息
        //FLAG_INSISTENT 需要设置声音播放时的标志，循环播放声音
        //FLAG_ONLY_ALERT_ONCE 播放声音的时候防止二次调用播放
        //FLAG_NO_CLEAR 不能清除消息，类似于标记 FLAG_ONGOING_EVENT

        //默认所有标志  DEFAULT_ALL
        //DEFAULT_SOUND 声音
        //DEFAULT_VIBRATE 震动
        //DEFAULT_LIGHTS 呼吸灯
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(MyApplication.context);
        // Tapping the notification clears it, and the LED flashes; the defaults add vibration and
        // default lights, but no sound because DEFAULT_SOUND is not included.
        builder.notificationFlags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
        builder.notificationDefaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
        // Installed as JPush's default builder, so these flags apply to pushes that are shown
        // without a specific builder id.
        JPushInterface.setDefaultPushNotificationBuilder(builder);
    }

    private void initUiAll() {
        mLayoutAll = (RelativeLayout) findViewById(R.id.rellayout_all);
        mImageView = (SimpleTagImageView) findViewById(R.id.imageView);
        mHomeName = (TextView) findViewById(R.id.home_name);
        mHomeShop = (TextView) findViewById(R.id.home_shop);
        mReceivedAmout = (TextView) findViewById(R.id.receivedAmout);
        mNoreceivedAmout = (TextView) findViewById(R.id.noreceivedAmout);
        // Opens the management screen with request code 121.
        findViewById(R.id.homeInfo).setOnClickListener(this);//跳转管理
    }

    private void initUiTop() {
        mLayoutTop = (RelativeLayout) findViewById(R.id.rellayout_top);
        mImageViewTop = (SimpleTagImageView) findViewById(R.id.imageView_top);
        mHomeNameTop = (TextView) findViewById(R.id.home_name_top);
        mHomeShopTop = (TextView) findViewById(R.id.home_shop_top);
    }

    private void initUiMsg() {
        mMsg = findViewById(R.id.msgPrompt);
        mLayoutMsg = (LinearLayout) findViewById(R.id.homeMsg);
        mLayoutMsg.setOnClickListener(this);
        findViewById(R.id.homeImg).setOnClickListener(this);
    }

    private void initUiOrder() {
        mOrderLayout = (LinearLayout) findViewById(R.id.orderLayout);
        mOrderSingle = (LinearLayout) findViewById(R.id.orderLayout_single);
        mRoutineOrder = (Button) findViewById(R.id.routineOrder);
        mSimpleOrder = (Button) findViewById(R.id.simpleOrder);
        mBtnOrder = (Button) findViewById(R.id.btnOrder);
        mRoutineOrder.setOnClickListener(this);
        mSimpleOrder.setOnClickListener(this);
        mBtnOrder.setOnClickListener(this);
    }

    public void initData() {
        setAnimFinish(false);
        // The adapter is created before the controller because homeCallback calls mAdapter on
        // success.
        mAdapter = new MainAdapter(mActivity);
        mGridView.setAdapter(mAdapter);

        mHomeController = new HomeController(homeCallback);

        setData();
    }

    /**
     * Only status "1" triggers a re-render: setData reads the user again from AccessManager, then
     * the grid regroups and redraws. Any other status, and any failure, leaves the screen
     * unchanged.
     */
    HomeController.HomeCallback homeCallback = new HomeController.HomeCallback() {

        @Override
        public void onSuccessed(String status, String statusMsg) {
            if ("1".equals(status)) {
                setData();
                mAdapter.addGroups();
                mAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onFailed(String errorMsg) {
        }

    };

    /**
     * Model index 0 controls the whole message section, so the list must hold at least one entry.
     * When the module is on, the badge follows user.isNewMsg(), and a non-empty system message
     * appears as a banner for 3000 ms before the hidden animation runs.
     */
    private void showUiMsg(User user) {
        List<UserModel> userModels = user.getUserModels();
        if (userModels == null) {
            backToLoadingView();
        } else {
            boolean newMsgModel = userModels.get(0).isHaveModel();//消息
            if (newMsgModel) {
                mLayoutMsg.setVisibility(View.VISIBLE);
                if (user.isNewMsg()) {//消息
                    mMsg.setVisibility(View.VISIBLE);
                } else {
                    mMsg.setVisibility(View.GONE);
                }
                String newSystemMessage = user.getNewSystemMessage();
                // Calling equals on the literal avoids a NullPointerException when the message is
                // null; the null check after it then skips a null message.
                if (!("").equals(newSystemMessage) && newSystemMessage != null) {
                    mHomeMsg.setText(newSystemMessage);
                    mHomeMsg.startAnimation(showAnima);
                    mHomeMsg.setVisibility(View.VISIBLE);
                    // Handler() binds to the current thread's looper; this runs on the UI thread,
                    // so the hide step later touches the views on that thread.
                    Handler mHandler = new Handler();
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            mHomeMsg.startAnimation(hiddenAnima);
                            mHomeMsg.setVisibility(View.GONE);
                        }
                    }, 3000);
                }
            } else {
                mLayoutMsg.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Any missing list or bean sends the user back to the loading view. Otherwise model index 1
     * chooses the layout: on shows the full panel with the amounts, off shows only the compact top
     * header with logo, shop and staff name.
     */
    private void showUiMain(User user) {
        List<UserModel> userModels = user.getUserModels();
        if (userModels == null) {
            backToLoadingView();
        } else {
            ShopBean shopBean = user.getShopBean();
            UserBean userBean = user.getUserBean();
            HomeManagementBean homeManagementBean = user.getHomeManagementBean();
            if (shopBean == null) {
                backToLoadingView();
            } else if (userBean == null) {
                backToLoadingView();
            } else if (homeManagementBean == null) {
                backToLoadingView();
            } else {
                boolean orderModel = userModels.get(1).isHaveModel();
                if (orderModel) {
                    mLayoutAll.setVisibility(View.VISIBLE);
                    mLayoutTop.setVisibility(View.GONE);
                    ImageUtilFactory.get().load(userBean.getLogo(), mImageView,
                            R.drawable.home_header);
                    mHomeShop.setText(shopBean.getName());
                    mHomeName.setText(userBean.getStaffname());
                    // Text size is chosen from the length of the raw string before formatting. For
                    // example, 13–14 characters gives size 25, 15–16 gives 23, 17–20 gives 20 and
                    // 21 or more gives 15. With 12 or fewer, no size is set, so the view keeps
                    // whatever size it last had.
                    String receivedAmout = String.valueOf(homeManagementBean.getReceivedAmout());
                    int showInt = receivedAmout.length();
                    if (showInt > 12 && showInt <= 14) {
                        mReceivedAmout.setTextSize(25);
                    }
                    if (showInt > 14 && showInt <= 16) {
                        mReceivedAmout.setTextSize(23);
                    }
                    if (showInt > 16 && showInt <= 20) {
                        mReceivedAmout.setTextSize(20);
                    }
                    if (showInt > 20) {
                        mReceivedAmout.setTextSize(15);
                    }
                    // Formatting happens after sizing, so the size depends on the unformatted
                    // length, not on what FormatUtil returns.
                    mReceivedAmout.setText(FormatUtil.parseEBHomePrice(receivedAmout));

                    // Same length-to-size steps as the received amount, applied to the unreceived
                    // amount.
                    String notReceiveAmout = String.valueOf(homeManagementBean.getNotReceiveAmout());
                    int notInt = notReceiveAmout.length();
                    if (notInt > 12 && notInt <= 14) {
                        mNoreceivedAmout.setTextSize(25);
                    }
                    if (notInt > 14 && notInt <= 16) {
                        mNoreceivedAmout.setTextSize(23);
                    }
                    if (notInt > 16 && notInt <= 20) {
                        mNoreceivedAmout.setTextSize(20);
                    }
                    if (notInt > 20) {
                        mNoreceivedAmout.setTextSize(15);
                    }
                    mNoreceivedAmout.setText(FormatUtil.parseEBHomePrice(notReceiveAmout));
                } else {
                    // Compact mode hides the amounts panel, so the received and unreceived values
                    // are not shown at all.
                    mLayoutTop.setVisibility(View.VISIBLE);
                    mLayoutAll.setVisibility(View.GONE);
                    ImageUtilFactory.get().load(userBean.getLogo(), mImageViewTop,
                            R.drawable.home_header);
                    mHomeShopTop.setText(shopBean.getName());
                    mHomeNameTop.setText(userBean.getStaffname());
                }
            }
        }
    }

    /**
     * Model index 4 is simple billing and index 5 is routine billing, so the list must hold at
     * least six entries. Without billing permission both order areas hide. With permission: both
     * modules show the two-button row; simple only shows one button labelled 极简开单 with startOrder
     * false; routine only shows one button labelled 常规开单 with startOrder true; neither hides both.
     * startOrder is left as it was in the two-button and hidden cases.
     */
    private void shouUiOrder(User user) {
        List<UserModel> userModels = user.getUserModels();
        if (userModels == null) {
            backToLoadingView();
        } else {
//        index 4&&5简单开单模块和常规开单模块
            boolean simpleModel = userModels.get(4).isHaveModel();
            boolean routineModel = userModels.get(5).isHaveModel();
            boolean isBilling = user.getJurisdiction().isBilling();//开单权限
            if (isBilling) {
                //简单开单模块
                if (simpleModel) {
                    //常规开单模块
                    if (routineModel) {
                        mOrderSingle.setVisibility(View.GONE);
                        mOrderLayout.setVisibility(View.VISIBLE);
                    } else {
                        mOrderSingle.setVisibility(View.VISIBLE);
                        mOrderLayout.setVisibility(View.GONE);
                        mBtnOrder.setText("极简开单");
                        startOrder = false;
                    }
                } else {
                    if (routineModel) {
                        mOrderSingle.setVisibility(View.VISIBLE);
                        mOrderLayout.setVisibility(View.GONE);
                        mBtnOrder.setText("常规开单");
                        startOrder = true;
                    } else {
                        mOrderSingle.setVisibility(View.GONE);
                        mOrderLayout.setVisibility(View.GONE);
                    }
                }
            } else {
                mOrderSingle.setVisibility(View.GONE);
                mOrderLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each guarded case opens its screen only while startEable is true and then clears it, so a
     * double tap cannot open two screens. Request codes: 121 management, 124 MsgCenterActivity,
     * 120 CenterMsgActivity, 122 routine billing, 123 simple billing. Any result is handled by
     * onActivityResult.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.homeInfo:
                if (startEable) {
                    startActivityForResult(new Intent(this, ManagementActivity.class), 121);
                    startEable = false;
                }
                break;
            case R.id.home_msg:
                if (startEable) {
                    if (mMsg.getVisibility() == View.VISIBLE) {
                        mMsg.setVisibility(View.GONE);
                        // Clearing the flag on the shared user keeps a later showUiMsg from
                        // showing the badge again.
                        AccessManager.getInstance().getmUser().setNewMsg(false);
                    }
                    Intent mIntent = new Intent(this, MsgCenterActivity.class);
                    // Category 3 is passed as an int extra to MsgCenterActivity.
                    mIntent.putExtra("category", 3);
                    startActivityForResult(mIntent, 124);
                    startEable = false;
                }
                break;
            case R.id.homeMsg:
                if (startEable) {
                    if (mMsg.getVisibility() == View.VISIBLE) {
                        mMsg.setVisibility(View.GONE);
                        AccessManager.getInstance().getmUser().setNewMsg(false);
                    }
                    Intent mIntent = new Intent(this, CenterMsgActivity.class);
                    startActivityForResult(mIntent, 120);
                    startEable = false;
                }
                break;
            case R.id.homeImg:// 跳转消息中心
                if (startEable) {
                    if (mMsg.getVisibility() == View.VISIBLE) {
                        mMsg.setVisibility(View.GONE);
                        AccessManager.getInstance().getmUser().setNewMsg(false);
                    }
                    Intent mIntent = new Intent(this, CenterMsgActivity.class);
                    startActivityForResult(mIntent, 120);
                    startEable = false;
                }
                break;
            case R.id.routineOrder:// 常规开单
                if (startEable) {
                    Intent intent = new Intent(this, BillingActivity.class);
                    startActivityForResult(intent, 122);
                    startEable = false;
                }
                break;
            case R.id.simpleOrder:// 极简开单
                if (startEable) {
                    Intent intent = new Intent(this, SimplifyBillingActivity.class);
                    startActivityForResult(intent, 123);
                    startEable = false;
                }
                break;
            case R.id.btnOrder:// 单一开单按钮
                // This case reads startOrder, which shouUiOrder set according to the single module
                // shown, and clears startEable after the launch.
                if (startOrder) {
                    Intent intent = new Intent(this, BillingActivity.class);
                    startActivityForResult(intent, 122);
                } else {
                    Intent intent = new Intent(this, SimplifyBillingActivity.class);
                    startActivityForResult(intent, 123);
                }
                startEable = false;
                break;
        }
    }

    /**
     * Each missing link (manager or user) falls back to backToLoadingView. Otherwise the three
     * sections render in this order, each re-reading the user's model list.
     */
    private void setData() {
        AccessManager accessManager = AccessManager.getInstance();
        if (accessManager == null) {
            backToLoadingView();
        } else {
            User user = accessManager.getmUser();
            if (user == null) {
                backToLoadingView();
            } else {
                shouUiOrder(user);//订单
                showUiMain(user);//主页
                showUiMsg(user);//消息
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registers this activity with the application object, which can then reach setNewMsg from
        // outside.
        MyApplication.getInstance().setMainActivity(this);

        //		 恢复可跳转状态
        startEable = true;

        if (null != mAdapter) {
            // The adapter keeps its own jump guard, which is reset together with this screen's.
            mAdapter.setStartEable();
        }
    }

    /**
     * Shows the badge only; it does not change the user's isNewMsg flag.
     */
    public void setNewMsg() {
        if (mMsg.getVisibility() == View.GONE) {
            mMsg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A normal OK result or the custom code 998899 triggers a fresh home info request. Its
        // answer comes back through homeCallback, so nothing is redrawn here.
        if (resultCode == RESULT_OK || resultCode == 998899) {
            SPUtil spUtil = new SPUtil(mActivity);
            mHomeController.getHomeInfo(spUtil.isTaste(), mActivity);
        }
    }

    @Override
    protected void autoLoginDone() {
        // Same refresh as after a child screen returns, passing the stored isTaste flag.
        SPUtil spUtil = new SPUtil(mActivity);
        mHomeController.getHomeInfo(spUtil.isTaste(), mActivity);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = false;
        // Only the first back event (repeat count 0) goes to exit() and is consumed, so holding
        // the key down does not count as a second press.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            exit();
            b = true;
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    /**
     * Two back presses within 2000 ms send the task to the background; the activity is not
     * finished. For example, a press at t shows the toast; a press at t+1500 moves the task back,
     * while one at t+2500 shows the toast again and restarts the window.
     */
    public void exit() {
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            customShortToast("再按一次返回退出易开单");
            mExitTime = System.currentTimeMillis();
        } else {
            moveTaskToBack(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        //解注册
        if (isUpdate) {
            // Pairs with the registration in upDateModel; unregistering a receiver that was never
            // registered is avoided by the isUpdate check.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        }
    }

    /**
     * Reads the update extras from the launch intent. The receiver is registered before the dialog
     * appears, so a download that finishes at any point afterwards reaches it.
     */
    private void upDateModel() {
        Intent intent = getIntent();
        isUpdate = intent.getBooleanExtra("isUpdate", false);
        download_url = intent.getStringExtra("download_url");
        if (isUpdate) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_UPDATEUI);
            broadcastReceiver = new UpdateUIBroadcastReceiver();
            LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);
            showNoticeDialog();//自动弹出下载对话框
        }
    }

    /**
     * The dialog starts in its update-button state. setCancelable(false) keeps back presses and
     * outside taps from closing it; the receiver is what dismisses it here.
     */
    public void showNoticeDialog() {
        // 构造对话框
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_update, null);
        dialog = new Dialog(mActivity,R.style.OptionDialog);
        dialog.setContentView(view);

        updateTextView = (TextView)view.findViewById(R.id.dialog_update_popupwindow_imageButton_new);
        downloadTextView = (TextView)view.findViewById(R.id.dialog_update_popupwindow_downloading_new);
        downloadUnusualTextView = (TextView)view.findViewById(R.id.dialog_update_popupwindow_download_unusual_new);
        updateTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // When offline, the error row shows for 3 seconds and then becomes INVISIBLE, so
                // the layout keeps its space; the update button stays available for another try.
                if (isNetWorkConnected()){
                    getPermission();
                }else {
                    updateTextView.setVisibility(View.VISIBLE);
                    downloadTextView.setVisibility(View.GONE);
                    downloadUnusualTextView.setVisibility(View.VISIBLE);
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            downloadUnusualTextView.setVisibility(View.INVISIBLE);
                        }
                    }, 3000);
                }
            }
        });

        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * On API 23 and above, both storage permissions must already be granted before downloading
     * starts; otherwise they are requested with code 66, and the answer arrives in
     * onRequestPermissionsResult. Below API 23 the download starts at once.
     */
    private void getPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                start_service();
            } else {
                String[] mPermissionList = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                ActivityCompat.requestPermissions(this, mPermissionList, 66);
            }
        }else {
            start_service();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array means the request ended with no answer, so nothing is done.
        if (grantResults.length == 0) {
            return;
        }

        if (requestCode == 66) {
            // Both permissions granted starts the download. If the system still offers a rationale
            // for both, nothing happens and the user can tap update again. In every other case,
            // such as a denial with "don't ask again", the explanation dialog is shown.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                start_service();
            } else if(shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE) &&
                    shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            } else {
                giveUpShow_readexternal();
            }
        }
    }

    /**
     * Switches the dialog to its downloading state, then makes sure ebilling/download/ exists
     * under external storage. It then starts a progress notification (id 7) that downloads
     * download_url into apkPath as saveFileName. Success is signalled by local broadcast; failure
     * restores the update button through setUpdateUnusual.
     */
    public void start_service() {
        updateTextView.setVisibility(View.GONE);
        downloadTextView.setVisibility(View.VISIBLE);
        downloadUnusualTextView.setVisibility(View.INVISIBLE);

        File file = new File(Environment.getExternalStorageDirectory(), "ebilling/download/");
        if (!file.exists()) {
            file.mkdirs();
        }
        apkPath = file.getPath();

        Intent intent_noti = new Intent();
        intent_noti.setAction(Intent.ACTION_VIEW);

        // The intent has the VIEW action plus the package name as a category; it is wrapped in the
        // PendingIntent attached to the notification.
        intent_noti.addCategory(MyApplication.getInstance().getPackageName());
        // Uptime cast to int gives a request code that changes from call to call, and
        // FLAG_UPDATE_CURRENT refreshes the extras of a matching PendingIntent.
        int requestCode = (int) SystemClock.uptimeMillis();
        PendingIntent rightPendIntent = PendingIntent.getActivity(this, requestCode, intent_noti, PendingIntent.FLAG_UPDATE_CURRENT);
        int smallIcon = R.drawable.ic_launcher;
        String ticker = "正在更新易开单";

        NotifyUtil notify7 = new NotifyUtil(this, 7);
        updateTextView.setVisibility(View.GONE);
        downloadTextView.setVisibility(View.VISIBLE);
        downloadUnusualTextView.setVisibility(View.GONE);
        notify7.notify_progress(rightPendIntent, smallIcon, ticker, "易开单升级程序", "正在下载中", false, false, false,download_url,apkPath,saveFileName, new NotifyUtil.DownLoadListener() {
            @Override
            public void OnSuccess(File file) {
                Intent intent = new Intent();
                intent.setAction(ACTION_UPDATEUI);
                // Reaches UpdateUIBroadcastReceiver only if it was registered, which happens when
                // the activity was launched with isUpdate true.
                LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(intent);
            }

            public void onFailure(Call call, Exception e) {
                // runOnUiThread makes the view changes in setUpdateUnusual run on the main thread,
                // whatever thread reports the failure.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setUpdateUnusual();
                    }
                });
            }
        });
    }

    //    拒绝读取后提示
    private void giveUpShow_readexternal(){
        // Explains the denied storage permission with a custom layout; the confirm button only
        // closes the dialog and does not request again.
        OptionDialog dialog = new OptionDialog(this);
        dialog.setAnimationEnable(true);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_promess_readexternal, null);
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
     * On download success it closes the update dialog, starts installing apkPath/saveFileName and
     * finishes this activity; onDestroy then unregisters the receiver because isUpdate is true.
     */
    private class UpdateUIBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            dialog.dismiss();
            InstallAPK.install(MainActivity.this,apkPath,saveFileName);
            finish();
        }
    }

    /**
     * The null checks cover calls made before showNoticeDialog has bound these views. It returns
     * the dialog to its update-button state, shows the error row for 3 seconds, and sets the same
     * click behaviour again, so a retry goes through getPermission.
     */
    public void setUpdateUnusual(){
        if(updateTextView!=null && downloadTextView!=null && downloadUnusualTextView!=null){
            updateTextView.setVisibility(View.VISIBLE);
            downloadTextView.setVisibility(View.GONE);
            downloadUnusualTextView.setVisibility(View.VISIBLE);
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    downloadUnusualTextView.setVisibility(View.INVISIBLE);
                }
            }, 3000);
            updateTextView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (isNetWorkConnected()){
                        getPermission();
                    }else {
                        updateTextView.setVisibility(View.VISIBLE);
                        downloadTextView.setVisibility(View.GONE);
                        downloadUnusualTextView.setVisibility(View.VISIBLE);
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                downloadUnusualTextView.setVisibility(View.INVISIBLE);
                            }
                        }, 3000);
                    }
                }
            });
        }
    }
}
