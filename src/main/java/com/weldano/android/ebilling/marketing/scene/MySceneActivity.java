/*
 * Shows the signed-in user's scenes in a list and lets each one be opened, deleted or shared.
 * initData creates the adapter and both controllers, then requestPersonal fetches the user id into
 * uId, which every list load passes to mySceneController; its callback refills mList, the same
 * list object the adapter reads. The adapter calls back into onDeleteScene and
 * startGridViewDialog, and a successful delete reloads the list. For sharing, the chosen row is
 * kept in mPosition and the platform in platform, then shop info is requested, and
 * shopManagementCallback reads both fields to build the ShareDialog.
 */
package com.weldano.android.ebilling.marketing.scene;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.gson.reflect.TypeToken;
import com.weldano.android.ebilling.AppConfig;
import com.weldano.android.ebilling.OrdinaryBaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.http.manager.EBCallback;
import com.weldano.android.ebilling.http.manager.MyOkHttpClient;
import com.weldano.android.ebilling.marketing.controller.MySceneController;
import com.weldano.android.ebilling.marketing.controller.MySceneDeleteController;
import com.weldano.android.ebilling.marketing.modle.MyScene;
import com.weldano.android.ebilling.marketing.modle.ShareGridViewAdapter;
import com.weldano.android.ebilling.publicview.OptionDialog;
import com.weldano.android.ebilling.publicview.swipelistview.widget.ZListView;
import com.weldano.android.ebilling.role.AccessManager;
import com.weldano.android.ebilling.role.ShopBean;
import com.weldano.android.ebilling.share.ShareDialog;
import com.weldano.android.ebilling.shop.controller.ShopManagementController;
import com.weldano.android.ebilling.utils.JsonBeans;
import com.weldano.android.ebilling.utils.QRCodeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MySceneActivity extends OrdinaryBaseActivity {
	private ImageButton img_left;
	private TextView mtitle;
	private ZListView mListView;
	private List<MyScene> mList;
	private MySceneAdapter mAdapter;
	private MySceneController mySceneController;
	private MySceneDeleteController mySceneDeleteController;
	private Dialog sharedialog;
	private boolean isTrial;
	/**
	 * Stays null until requestPersonal gets a status of "1"; list loads and reloads send this
	 * value.
	 */
	private String uId;
	private QRCodeUtil mQRCodeUtil;
	/**
	 * Adapter row of the scene being shared; the asynchronous shop-info callback and the copy and
	 * QR options read it later.
	 */
	private int mPosition;
	/**
	 * Sharing platform picked in the grid, read by shopManagementCallback to choose the share text
	 * layout.
	 */
	private String platform;
	private String shopId;
	/**
	 * Default share image, replaced by the scene picture when that picture is non-empty.
	 */
	private String shareImage=AppConfig.EBILLING_LOGO;
	@Override
	public int getChildView() {
		return R.layout.activity_myscene;
	}

	@Override
	public void initViewId() {
	    shopId=getIntent().getStringExtra("shopId");
		img_left = (ImageButton) findViewById(R.id.img_left);
		img_left.setVisibility(View.VISIBLE);
		img_left.setOnClickListener(this);
		mtitle = (TextView) findViewById(R.id.eb_tv_title);
		mtitle.setText(R.string.marketing_myscene);
		mtitle.setVisibility(View.VISIBLE);
		mListView = (ZListView) findId(R.id.mListView);
		// Pull-to-load and pull-to-refresh are off, so the list only changes through the
		// controller callbacks.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		mListView.setOnItemClickListener(onItemClickListener);
	}

	/**
	 * Reloads with the cached uId.
	 */
	@Override
	public void refreshLoad() {
		mySceneController.onMyScene(uId);
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.img_left:
			finish();
			break;
		// The share dialog's cancel button uses this activity as its listener.
		case R.id.share_cancel:
			sharedialog.dismiss();
			break;

		default:
			break;
		}
	}

	@Override
	public void initData() {
		addSwipeFinishLayout();
		// mList is handed to the adapter here, so later code must change it in place and not
		// assign a new list.
		mList = new ArrayList<MyScene>();
		mAdapter = new MySceneAdapter(mList, mActivity);
		mListView.setAdapter(mAdapter);

		// Controllers must exist before requestPersonal, because its response calls
		// mySceneController.onMyScene.
		mySceneController = new MySceneController(mySceneCallback);
		mySceneDeleteController = new MySceneDeleteController(
				mySceneDeleteCallback);
        // When offline nothing loads here; autoLoginDone calls requestPersonal again.
        if(isNetWorkConnected()){
		requestPersonal();
        }
	}

	// 点击列表上的分享按钮后的弹出框
	public void startGridViewDialog(final int position) {
		mPosition = position;
		// Trial status is read each time the dialog opens and is checked on every grid click.
		isTrial = AccessManager.getInstance().getmUser().isTaste();
		boolean[] wechat_QQ = isClientAvailable();
		final String[] name = { "微信好友", "朋友圈", "QQ好友", "手机联系人", "复制链接", "二维码" };
		int[] imageRes = { R.drawable.share1, R.drawable.share2,
				R.drawable.share3, R.drawable.share4, R.drawable.share5,
				R.drawable.share6 };
		final List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		// Keeps WeChat entries only when WeChat is installed and the QQ entry only when QQ is
		// installed; the other three always show. With WeChat present and QQ absent there are five
		// cells, and cell 2 is contacts.
		for (int i = 0; i < 6; i++) {
			if ((i == 0 && wechat_QQ[0]) || (i == 1 && wechat_QQ[0])
					|| (i == 2 && wechat_QQ[1]) || i == 3 || i == 4 || i == 5) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("name", name[i]);
				map.put("imageRes", imageRes[i]);
				data.add(map);
			}
		}
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_dynamic_share, null);
		// A new dialog is built on each call; the adapter calls isShareShow first so a second one
		// does not open over a showing one.
		sharedialog = new Dialog(this, R.style.common_dialog);
		sharedialog.setContentView(view);
		sharedialog.show();
		GridView gridView = (GridView) view.findViewById(R.id.share_gridview);
		gridView.setAdapter(new ShareGridViewAdapter(this, data));
		view.findViewById(R.id.share_cancel).setOnClickListener(this);
		Window window = sharedialog.getWindow();
		window.setWindowAnimations(R.style.dialog_animation);
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.gravity = Gravity.BOTTOM;
		window.setAttributes(params);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Options are matched by label, not by grid index, because filtering shifts the
				// indices.
				String shareName = data.get(position).get("name").toString();

				// 体验账号或网络不可用时不做处理
				if (isTrial || checkNetWork(true)) {
					return;
				}

				// Each platform option saves the platform and asks for shop info; the share itself
				// happens in shopManagementCallback.
				if (shareName.equals("微信好友")) {
					platform = Wechat.NAME;
					ShopManagementController shopinfoController = new ShopManagementController(
							shopManagementCallback);
					showProgressDia();
					shopinfoController.onShopManagement();
					
					sharedialog.dismiss();
				} else if (shareName.equals("朋友圈")) {
					platform = WechatMoments.NAME;
					ShopManagementController shopinfoController = new ShopManagementController(
							shopManagementCallback);
					showProgressDia();
					shopinfoController.onShopManagement();
					sharedialog.dismiss();
					
				} else if (shareName.equals("QQ好友")) {
					platform = QQ.NAME;
					ShopManagementController shopinfoController = new ShopManagementController(
							shopManagementCallback);
					showProgressDia();
					shopinfoController.onShopManagement();
					sharedialog.dismiss();
				} else if (shareName.equals("手机联系人")) {
					platform = ShortMessage.NAME;
					ShopManagementController shopinfoController = new ShopManagementController(
							shopManagementCallback);
					showProgressDia();
					shopinfoController.onShopManagement();
					sharedialog.dismiss();
				} else if (shareName.equals("复制链接")) {
					// Copies the URL of the scene at mPosition.
					ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					// 将文本内容放到系统剪贴板里。
					cm.setText(mList.get(mPosition).getUrl());
					sharedialog.dismiss();
					showCToast("复制成功");
				} else if (shareName.equals("二维码")) {
					ShopBean item = AccessManager.getInstance().getmUser()
							.getShopBean();
					// The QR helper is made once, with the shop logo from the first use, and
					// reused for later scenes.
					if (null == mQRCodeUtil) {
						mQRCodeUtil = new QRCodeUtil(MySceneActivity.this,
								item.getLogo(), 2);
					}
					mQRCodeUtil.buildCode(mList.get(mPosition).getUrl(),mList.get(mPosition).getTitle());
				}
				// Closes the dialog for every option, including the QR code option, which has no
				// dismiss of its own.
				sharedialog.dismiss();
			}
		});
	}

	/**
	 * True only when a share dialog exists and is currently showing.
	 */
	public Boolean isShareShow() {
		if(sharedialog==null){
			return false;
		}else if(sharedialog.isShowing()){
			return  true;
		}else{
			return false;
		}

	}

	public void onDeleteScene(final String id) {
		OptionDialog dialog = new OptionDialog(mActivity);
		dialog.setAnimationEnable(true);
		dialog.setTitle("是否删除该场景?");
		dialog.setContentTextSize(14);
		dialog.setNegativeListener("取消",
				new OptionDialog.OnNegativeListener() {

					@Override
					public void onClick(OptionDialog optiondialog) {
						optiondialog.dismiss();
					}
				});
		dialog.setPositiveListener("删除",
				new OptionDialog.OnPositiveListener() {

					@Override
					public void onClick(OptionDialog optionDialog) {
						  // 先判断网络状态
						  if(!isNetWorkConnected()){
							  return;
						  }
						mySceneDeleteController.onSceneMarketing(id);
						optionDialog.dismiss();
					}
				});
		dialog.show();

	}

	MySceneController.MySceneCallback mySceneCallback = new MySceneController.MySceneCallback() {

		@Override
		public void onSuccessed(String status, String listJson) {
			// Status "1" means success; any other value counts as a failed load.
			if ("1".equals(status)) {
				List<MyScene> mySceneList = JsonBeans.getJsonList(listJson,
						new TypeToken<List<MyScene>>() {
						});
				// Clear then addAll keeps the same list instance the adapter holds.
				mList.clear();
				mList.addAll(mySceneList);
				if (mList == null || mList.size() == 0) {
					noData.setText("暂无相关场景");
					showNoData();
				} else {
					showNormal();
				}
				mAdapter.notifyDataSetChanged();

			} else {
				// When rows are already shown, a failed reload only shows a toast; with no rows,
				// the failure view is shown.
				if (mList != null && mList.size() > 0) {
					toastUnKnown();
				} else {
					showLoadFail();
				}
			}
		}

		@Override
		public void onFailed(String errorMsg) {
		}
	};

	MySceneDeleteController.MySceneDeleteCallback mySceneDeleteCallback = new MySceneDeleteController.MySceneDeleteCallback() {

		@Override
		public void onSuccessed(String status) {
			// After a successful delete the whole list is fetched again, not patched locally.
			if ("1".equals(status)) {
				mySceneController.onMyScene(uId);
			}
		}

		@Override
		public void onFailed(String errorMsg) {
		}
	};
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent();
			// Row positions are one higher than mList indices, so row 1 opens mList[0].
			intent.putExtra("url", mList.get(position - 1).getUrl());
			intent.putExtra("isShare", "1");
			intent.putExtra("title", mList.get(position - 1).getTitle());
			intent.putExtra("imageUrl", mList.get(position - 1).getPicture());
			intent.setClass(mActivity, SceneDetailActivity.class);
			startActivity(intent);

		}
	};

	// 判断手机中是否安装微信、QQ客户端：[0]为微信，[1]为QQ，未安装时为false
	public boolean[] isClientAvailable() {
		// Index 0 is WeChat and index 1 is QQ, each set by an exact package-name match over all
		// installed packages.
		boolean[] wechat_QQ = { false, false };
		final PackageManager packageManager = getPackageManager();// 获取packagemanager
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equals("com.tencent.mm")) {
					wechat_QQ[0] = true;
				}
				if (pn.equals("com.tencent.mobileqq")) {
					wechat_QQ[1] = true;
				}
			}
		}
		return wechat_QQ;
	}
	@Override
	protected void autoLoginDone() {

		// Runs the same user-id fetch and list load as initData.
		requestPersonal();

	}

	ShopManagementController.ShopManagenmentCallback shopManagementCallback = new ShopManagementController.ShopManagenmentCallback() {

		@Override
		public void onSuccessed(String status, String errorMsg, Boolean pm,
                                Boolean pj, String shopname, String logo,
                                String address, String tel, String linkman,
                                String shopId, String count, String notice,
                                String information) {
			if ("1".equals(status)) {
					// mPosition was set when the dialog opened, so the scene shared is the row
					// whose share button was tapped.
					String shareURL = mList.get(mPosition).getUrl();
					String imageURL = mList.get(mPosition).getPicture();
					if(!"".equals(imageURL)){
						shareImage=imageURL;
					}
					String sShareName = mList.get(mPosition).getTitle();

				// SMS gets one text only, made of the shop name in brackets, the scene title and
				// the URL joined with no separator.
				if (ShortMessage.NAME.equals(platform)) {
					ShareDialog share = new ShareDialog(getApplicationContext(),
							platform, "", "【" + shopname + "】" + sShareName
							+ shareURL, "", "");
				}else{

					// QQ uses the shop name as the title and the scene title as the text.
					if (QQ.NAME.equals(platform)) {
						ShareDialog share = new ShareDialog(getApplicationContext(),
								platform, shopname, sShareName, shareURL, shareImage);
					}  else {

						// The WeChat platforms use the scene title as the title and "来自" plus the
						// shop name as the text.
						ShareDialog share = new ShareDialog(getApplicationContext(),
								platform, sShareName, "来自"+shopname, shareURL,shareImage);

					}
				}
				dismissProgressDia();
			}
		}

		@Override
		public void onFailed(String errorMsg) {
			dismissProgressDia();
		}

	};
	// 获取个人信息
	public void requestPersonal(){
		// The progress dialog is closed on a parsed response or on a network error.
		showProgressDia();
		new MyOkHttpClient().doGet(AppConfig.PERSONNALINFO, new EBCallback() {

			@Override
			public void onEBResponse(String response) {
				try {
					JSONObject myJsonObject = new JSONObject(response);
					String status=myJsonObject.getString("status");
					// Only a status of "1" sets uId and starts the scene list request.
					if ("1".equals(status)) {
						JSONObject user=myJsonObject.getJSONObject("user");
						uId=user.getString("id");
						mySceneController.onMyScene(uId);
					}
					dismissProgressDia();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onEBError(String error) {
				dismissProgressDia();
			}


		});
	}
}
