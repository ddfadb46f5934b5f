/*
 * Home screen that fills shop, staff, amount and message views from the user held by
 * AccessManager, and refreshes them through HomeController, whose onSuccessed calls setData again.
 * When started with the isUpdate extra, it also runs an in-app update. A non-cancelable dialog is
 * shown, storage permissions are checked, and NotifyUtil downloads the APK with a progress
 * notification. A local broadcast then lets UpdateUIBroadcastReceiver dismiss the dialog, install
 * the file and finish the screen. The receiver is registered and unregistered under the same
 * isUpdate flag. The back key moves the task to the background only on a second press within two
 * seconds.
 */
package com.weldano.android.ebilling.home;

import android.Manifest;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.MyApplication;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.home.controller.HomeController;
import com.weldano.android.ebilling.home.view.HomeAdapter;
import com.weldano.android.ebilling.image.ImageUtilFactory;
import com.weldano.android.ebilling.management.ManagementActivity;
import com.weldano.android.ebilling.publicview.CircleImageView;
import com.weldano.android.ebilling.publicview.MyGridView;
import com.weldano.android.ebilling.publicview.OptionDialog;
import com.weldano.android.ebilling.role.AccessManager;
import com.weldano.android.ebilling.role.HomeManagementBean;
import com.weldano.android.ebilling.role.ShopBean;
import com.weldano.android.ebilling.role.UserBean;
import com.weldano.android.ebilling.utils.FormatUtil;
import com.weldano.android.ebilling.utils.SPUtil;
import com.weldano.android.ebilling.version.update.InstallAPK;
import com.weldano.android.ebilling.version.update.NotifyUtil;

import java.io.File;

import okhttp3.Call;

@Deprecated
public class HomeActivity extends BaseActivity implements HomeController.HomeCallback {
	private TextView mTitle, mHomeShop, mHomeName, mHomeMsg,
			mReceivedAmout, mNoreceivedAmout;

	private RelativeLayout mLayoutOne, mLayoutTwo;

	private LinearLayout mLayoutAll;

	private View mMsg;

	private CircleImageView mCircleImageView;

	private MyGridView mGridView;

	private HomeAdapter mHomeAdapter;

	private HomeController mHomeController;

	/**
	 * Loaded in initData and used by setData to slide the system-message banner in and out.
	 */
	private Animation showAnima, hiddenAnima;

	/**
	 * Time of the last back press. It starts at 0, so the first press always shows the toast.
	 */
	private long mExitTime;

	private UpdateUIBroadcastReceiver broadcastReceiver;
	/**
	 * Read once from the launch intent. It gates both the receiver registration in initView and
	 * the unregistration in onDestroy, so the two stay paired.
	 */
	private boolean isUpdate;
	private Dialog dialog;
	private TextView updateTextView;
	private TextView downloadTextView;
	private TextView downloadUnusualTextView;
	String download_url;
	/**
	 * Download directory set by start_service; the receiver joins it with saveFileName to locate
	 * the APK to install.
	 */
	String apkPath;
	private String saveFileName = "yikaidan.apk";
	// 自定义广播接收者接收广播时要更新的UI界面
	private String ACTION_UPDATEUI = "action.updateDialog";

	@Override
	public Object getContentResView() {
		return R.layout.activity_home;
	}

	private void initTitle() {
		mTitle = (TextView) findViewById(R.id.home_title);
		mTitle.setText(getResources().getString(R.string.home_title));
		mMsg = findViewById(R.id.msgPrompt);
		findViewById(R.id.homeMsg).setOnClickListener(this);
		findViewById(R.id.homeImg).setOnClickListener(this);
	}

	@Override
	public void initView() {
		Intent intent = getIntent();
		isUpdate = intent.getBooleanExtra("isUpdate", false);
		download_url = intent.getStringExtra("download_url");

		// The receiver is registered before the dialog appears, so the download's success
		// broadcast can reach it.
		if (isUpdate) {
			/* 注册自定义广播接收者 */
			IntentFilter filter = new IntentFilter();
			filter.addAction(ACTION_UPDATEUI);
			broadcastReceiver = new UpdateUIBroadcastReceiver();
			LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, filter);
			showNoticeDialog();
		}

		initTitle();
		mGridView = (MyGridView) findViewById(R.id.home_gridview);
		mGridView.setFocusable(false);
		findViewById(R.id.homeInfo).setOnClickListener(this);
		mCircleImageView = (CircleImageView) findViewById(R.id.circleImageView);
		mHomeName = (TextView) findViewById(R.id.home_name);
		mHomeShop = (TextView) findViewById(R.id.home_shop);
		mHomeMsg = (TextView) findViewById(R.id.home_msg);
		mReceivedAmout = (TextView) findViewById(R.id.receivedAmout);
		mNoreceivedAmout = (TextView) findViewById(R.id.noreceivedAmout);
	}

	/**
	 * 显示版本更新通知对话框
	 */
	public void showNoticeDialog() {
		View contentView = LayoutInflater.from(mActivity).inflate(
				R.layout.dialog_update, null);
		dialog = new Dialog(mActivity, R.style.OptionDialog);
		dialog.setContentView(contentView);
		updateTextView = (TextView) contentView
				.findViewById(R.id.dialog_update_popupwindow_imageButton_new);
		downloadTextView = (TextView) contentView
				.findViewById(R.id.dialog_update_popupwindow_downloading_new);
		downloadUnusualTextView = (TextView) contentView
				.findViewById(R.id.dialog_update_popupwindow_download_unusual_new);

		updateTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Offline, the update button stays visible and the error text shows for 3 seconds.
				// It is then set INVISIBLE, keeping its layout space.
				if (isNetWorkConnected()) {
					getPermission();
				} else {
					updateTextView.setVisibility(View.VISIBLE);
					downloadTextView.setVisibility(View.GONE);
					downloadUnusualTextView.setVisibility(View.VISIBLE);
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							downloadUnusualTextView.setVisibility(View.INVISIBLE);
						}
					}, 3000);
				}
			}
		});
		// Not cancelable, so back cannot close it; only the receiver dismisses it after a
		// successful download.
		dialog.setCancelable(false);
		dialog.show();
	}

	private void getPermission() {
		//6.0 申请读取手机存储空间权限==手动赋予
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(this,
					Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
					&& ContextCompat.checkSelfPermission(mActivity,
					Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
				start_service();
			} else {
				// Request code 66 is matched in onRequestPermissionsResult, which receives results
				// in this array order.
				ActivityCompat.requestPermissions(this, new String[]{
						Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.WRITE_EXTERNAL_STORAGE}, 66);
			}
		}else{
			start_service();
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// An empty result array is ignored, leaving the dialog as it was.
		if (grantResults.length == 0) {
			return;
		}
		if (requestCode == 66) {
			// Index 0 is the read permission and index 1 the write permission, in the order they
			// were requested.
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
				start_service();
			} else {
				// Permission Denied
				if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
						&& shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					return ;
				}else {
					giveUpShow_readexternal();
				}
			}
		}
	}
	private void giveUpShow_readexternal() {
		// Explanation dialog with a single confirm button that only closes it.
		OptionDialog opp = new OptionDialog(this);
		opp.setAnimationEnable(true);
		View viewDia = LayoutInflater.from(this).inflate(R.layout.dialog_promess_readexternal, null);
		opp.setPositiveListener("确定", new OptionDialog.OnPositiveListener() {
			@Override
			public void onClick(OptionDialog optionDialog) {
				optionDialog.optionDialogDismiss();
				optionDialog.dismiss();
			}
		});
		opp.setCustomView(viewDia);
		opp.show();
	}
	public void start_service() {
		// Switches the dialog to its downloading state before any file work starts.
		updateTextView.setVisibility(View.GONE);
		downloadTextView.setVisibility(View.VISIBLE);
		downloadUnusualTextView.setVisibility(View.INVISIBLE);

		//sd卡地址
		File saveDir = new File(Environment.getExternalStorageDirectory(),"ebilling/download/");
		if(!saveDir.exists()){
			saveDir.mkdirs();
		}
		apkPath = saveDir.getPath();

		Intent intent_noti = new Intent();
		intent_noti.setAction(Intent.ACTION_VIEW);
		intent_noti.addCategory(MyApplication.getInstance().getPackageName());
		// The uptime cast to int gives each call its own PendingIntent request code;
		// FLAG_UPDATE_CURRENT refreshes any existing match.
		int requestCode = (int) SystemClock.uptimeMillis();
		PendingIntent rightPendIntent = PendingIntent.getActivity(this,
				requestCode, intent_noti, PendingIntent.FLAG_UPDATE_CURRENT);
		int small_icon = R.drawable.ic_launcher;
		String ticker = "正在更新易开单";
		NotifyUtil notify7 = new NotifyUtil(this, 7);

		updateTextView.setVisibility(View.GONE);
		downloadTextView.setVisibility(View.VISIBLE);
		downloadUnusualTextView.setVisibility(View.GONE);

		// Downloads download_url into apkPath under saveFileName. The failure path hops to the UI
		// thread because setUpdateUnusual changes views.
		notify7.notify_progress(rightPendIntent, small_icon, ticker,
				"易开单升级程序", "正在下载中", false, false, false,
				this.download_url, apkPath,saveFileName, new NotifyUtil.DownLoadListener() {
					@Override
					public void onFailure(Call call, Exception e) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								setUpdateUnusual();
							}
						});
					}

					@Override
					public void OnSuccess(File file) {
						Intent intent = new Intent();
						intent.setAction(ACTION_UPDATEUI);
						LocalBroadcastManager.getInstance(HomeActivity.this).sendBroadcast(intent);
					}
				});
	}

	/**
	 * 自定义广播接收者接收广播更新UI界面
	 */
	private class UpdateUIBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The dialog is dismissed before installing, and the home screen finishes after the
			// install is started.
			dialog.dismiss();
			//安装新版本并关闭首页
			InstallAPK.install(HomeActivity.this,apkPath,saveFileName);
			HomeActivity.this.finish();
		}
	}

	@Override
	public void initData() {
		mHomeMsg.setOnClickListener(this);

		showAnima = AnimationUtils.loadAnimation(mActivity,
				R.anim.homemsg_show);
		hiddenAnima = AnimationUtils.loadAnimation(mActivity,
				R.anim.homemsg_hidden);

		setAnimFinish(false);

		mHomeController = new HomeController(this);

		setData();
		
	}

	private void setData() {

		// If the manager, the user, or any of its shop, user or home-management beans is missing,
		// the screen returns to loading instead of rendering.
		if (AccessManager.getInstance() == null || AccessManager.getInstance().getmUser()==null || AccessManager.getInstance().getmUser().getShopBean() == null || AccessManager.getInstance().getmUser().getUserBean()==null || AccessManager.getInstance().getmUser().getHomeManagementBean()==null) {
			backToLoadingView();
		} else {
			final ShopBean shopBean = AccessManager.getInstance().getmUser().getShopBean();
			final UserBean userBean = AccessManager.getInstance().getmUser().getUserBean();
			final HomeManagementBean homeManagementBean = AccessManager.getInstance().getmUser().getHomeManagementBean();

			ImageUtilFactory.get().load(userBean.getLogo(),
					mCircleImageView, R.drawable.eb_header);
			mHomeShop.setText(shopBean.getName());
			mHomeName.setText(userBean.getStaffname());
			// The font size is chosen from the raw value's string length, not the formatted text,
			// and each later check overrides the earlier ones. For example, 11 characters set 25
			// and then 20, ending at 20; 16 characters end at 10; 8 or fewer keep the layout size.
			String receivedAmout = String.valueOf(homeManagementBean.getReceivedAmout());
			if (receivedAmout.length() > 8) {
				mReceivedAmout.setTextSize(25);
			}
			if(receivedAmout.length() > 10){
				mReceivedAmout.setTextSize(20);
			}
			if(receivedAmout.length() > 12){
				mReceivedAmout.setTextSize(15);
			}
			if(receivedAmout.length() >15){
				mReceivedAmout.setTextSize(10);
			}
			mReceivedAmout.setText(FormatUtil.parseEBHomePrice(homeManagementBean.getReceivedAmout()));
			String notReceiveAmout = String.valueOf(homeManagementBean.getNotReceiveAmout());
			if (notReceiveAmout.length() > 8) {
				mNoreceivedAmout.setTextSize(25);
			}
			if(notReceiveAmout.length()>10){
				mNoreceivedAmout.setTextSize(20);
			}
			if(notReceiveAmout.length()>12){
				mNoreceivedAmout.setTextSize(15);
			}
			if(notReceiveAmout.length()>15){
				mNoreceivedAmout.setTextSize(10);
			}
			mNoreceivedAmout.setText(FormatUtil.parseEBHomePrice(homeManagementBean.getNotReceiveAmout()));

			// The red dot mirrors the user's newMsg flag each time data is rendered.
			if (AccessManager.getInstance().getmUser().isNewMsg() == true) {
				mMsg.setVisibility(View.VISIBLE);
			} else {
				mMsg.setVisibility(View.GONE);
			}

			// "".equals(null) is false, so a null message passes the first test and is rejected by
			// the second. The banner animates in and hides after 3 seconds.
			if (!"".equals(AccessManager.getInstance().getmUser()
					.getNewSystemMessage())
					&& AccessManager.getInstance().getmUser()
							.getNewSystemMessage() != null) {
				mHomeMsg.setText(AccessManager.getInstance().getmUser()
						.getNewSystemMessage());
				mHomeMsg.startAnimation(showAnima);
				mHomeMsg.setVisibility(View.VISIBLE);
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						mHomeMsg.startAnimation(hiddenAnima);
						mHomeMsg.setVisibility(View.GONE);
					}
				}, 3000);
			}

			// A new adapter is built on each setData call, so a refresh rebuilds the grid.
			mHomeAdapter = new HomeAdapter(this);

			mGridView.setAdapter(mHomeAdapter);
		}

	}

	/**
	 * Shows a one-time guide overlay. The "isFirst" preference defaults to true. A belongs value
	 * of 0 shows layout_all; otherwise the billing right selects layout_one or layout_two. The
	 * flag is then committed as false so the overlay is not shown again.
	 */
	private void setFirstLoginHome() {
		SharedPreferences sp = mActivity.getSharedPreferences("EBILLING_HOME",
				Context.MODE_PRIVATE);
		boolean isFirst = sp.getBoolean("isFirst", true);
		if (isFirst == true) {
			int belongs = AccessManager.getInstance().getmUser().getUserBean()
					.getBelongs();
			boolean billing = AccessManager.getInstance().getmUser()
					.getJurisdiction().isBilling();
			if (belongs == 0) {
				mLayoutAll = (LinearLayout) findViewById(R.id.layout_all);
				mLayoutAll.setOnClickListener(this);
				mLayoutAll.setVisibility(View.VISIBLE);
			} else {
				if (billing == true) {
					mLayoutOne = (RelativeLayout) findViewById(R.id.layout_one);
					mLayoutOne.setOnClickListener(this);
					mLayoutOne.setVisibility(View.VISIBLE);
				} else {
					mLayoutTwo = (RelativeLayout) findViewById(R.id.layout_two);
					mLayoutTwo.setOnClickListener(this);
					mLayoutTwo.setVisibility(View.VISIBLE);
				}
			}
			SharedPreferences.Editor edit = sp.edit();
			edit.putBoolean("isFirst", false);
			edit.commit();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Request codes 121 and 120 are not checked in onActivityResult, which reloads on the
		// result code alone.
		case R.id.homeInfo:
			startActivityForResult(new Intent(this, ManagementActivity.class),
					121);
			break;
		case R.id.home_msg:
			// Opening the message centre hides the dot and clears the user's newMsg flag.
			// home_msg, homeMsg and homeImg all do the same.
			if (mMsg.getVisibility() == View.VISIBLE) {
				mMsg.setVisibility(View.GONE);
				AccessManager.getInstance().getmUser().setNewMsg(false);
			}
			startActivityForResult(new Intent(this, MsgCenterActivity.class),
					120);
			
			break;
		// A tap on whichever guide overlay is showing hides it.
		case R.id.layout_all:
			mLayoutAll.setVisibility(View.GONE);
			break;
		case R.id.layout_one:
			mLayoutOne.setVisibility(View.GONE);
			break;
		case R.id.layout_two:
			mLayoutTwo.setVisibility(View.GONE);
			break;
		case R.id.homeMsg:
			if (mMsg.getVisibility() == View.VISIBLE) {
				mMsg.setVisibility(View.GONE);
				AccessManager.getInstance().getmUser().setNewMsg(false);
			}
			startActivityForResult(new Intent(this, MsgCenterActivity.class),
					120);
			break;
		case R.id.homeImg:
			if (mMsg.getVisibility() == View.VISIBLE) {
				mMsg.setVisibility(View.GONE);
				AccessManager.getInstance().getmUser().setNewMsg(false);
			}
			startActivityForResult(new Intent(this, MsgCenterActivity.class),
					120);
			break;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Registers this instance with the application on every resume, and calls setTag on the
		// adapter once setData has created it.
		MyApplication.getInstance().setHomeActivity(this);
		if (mHomeAdapter != null) {
			mHomeAdapter.setTag();
		}

	}

	/**
	 * Public hook that shows the new-message dot if it is hidden; it never hides it.
	 */
	public void setNewMsg() {
		if (mMsg.getVisibility() == View.GONE) {
			mMsg.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The views exist only after showNoticeDialog, hence the null check. The update button gets
	 * the same retry listener the dialog set up.
	 */
	public void setUpdateUnusual(){
		if(updateTextView != null && downloadTextView != null && downloadUnusualTextView != null){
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
				@Override
				public void onClick(View v) {
					if (isNetWorkConnected()) {
						getPermission();
					} else {
						updateTextView.setVisibility(View.VISIBLE);
						downloadTextView.setVisibility(View.GONE);
						downloadUnusualTextView.setVisibility(View.VISIBLE);
						Handler handler = new Handler();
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// RESULT_OK or 998899 from any child screen re-requests home info; onSuccessed then
		// re-renders through setData.
		if (resultCode == RESULT_OK || resultCode == 998899) {
			SPUtil spUtil = new SPUtil(mActivity);
			mHomeController.getHomeInfo(spUtil.isTaste(), mActivity);
		}
	}

	@Override
	public void onSuccessed(String status, String statusMsg) {
		// Only status "1" re-renders; any other status, like onFailed, leaves the current screen
		// unchanged.
		if ("1".equals(status)) {
			setData();
		}
	}

	@Override
	public void onFailed(String errorMsg) {
	}

	@Override
	protected void autoLoginDone() {

		SPUtil spUtil = new SPUtil(mActivity);
		mHomeController.getHomeInfo(spUtil.isTaste(), mActivity);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// A repeat count of 0 stops a held back key from counting as several presses; returning
		// true consumes the event.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			exit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void exit() {
		// Presses at 10000 ms and then 11500 ms are 1500 ms apart, which is within 2000 ms, so the
		// task moves to the background. The activity is not finished.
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
		// Unregisters only when isUpdate is set, the same condition under which initView
		// registered the receiver.
		if (isUpdate) {
			/* 取消广播接收者的注册 */
			LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
		}
	}
}
