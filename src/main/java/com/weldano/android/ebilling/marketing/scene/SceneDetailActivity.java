/*
 * Shows a scene page in a WebView and offers a bottom sheet for sharing it. The page's URL, title,
 * share flag and share image come from the launching intent. Before loading, the first cookie held
 * by the OkHttp cookie store is copied into the WebView cookie manager so the page opens in the
 * app's login session. The WebView, phone contacts and two chat platforms fetch shop info through
 * ShopManagementController, and its callback builds the ShareDialog from the platform field set at
 * click time. Copying the link and building a QR code are handled locally.
 */
package com.weldano.android.ebilling.marketing.scene;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.weldano.android.ebilling.AppConfig;
import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.MyApplication;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.marketing.modle.ShareGridViewAdapter;
import com.weldano.android.ebilling.okhttp.OkHttpUtils;
import com.weldano.android.ebilling.okhttp.cookie.store.CookieStore;
import com.weldano.android.ebilling.role.AccessManager;
import com.weldano.android.ebilling.role.ShopBean;
import com.weldano.android.ebilling.share.ShareDialog;
import com.weldano.android.ebilling.shop.controller.ShopManagementController;
import com.weldano.android.ebilling.utils.DebugLog;
import com.weldano.android.ebilling.utils.QRCodeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;

public class SceneDetailActivity extends BaseActivity {

	private WebView mWebView;
	private TextView img_right, mtitle;
	private ImageButton img_left;
	private ProgressBar progressBar;
	private Dialog sharedialog;
	private String url, titleStr, imageUrl;
	// 分享图片地址
	private String shareImage = AppConfig.EBILLING_LOGO;
	private QRCodeUtil mQRCodeUtil;
	private Handler handler = new Handler();

	/* 当前用户是否是试用用户 */
	private boolean isTrial = false;
	/**
	 * Set by the grid click just before the shop request starts, and read later by
	 * shopManagementCallback to choose the ShareDialog arguments.
	 */
	private String platform;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_left:
			// The back arrow walks back through the WebView history first and closes the screen
			// only once no earlier page remains, the same as onBackPressed.
			if (mWebView.canGoBack()) {
				mWebView.goBack(); // goBack()表示返回WebView的上一页面
				DebugLog.e("--------no-------");
			} else {
				DebugLog.e("--------yes-------");
				finish();// 结束退出程序
			}
			break;
		case R.id.eb_tv_right:// 分享
			isTrial = AccessManager.getInstance().getmUser().isTaste();
			// Skips opening a second sheet while one is already showing.
			if (!isShareShow()) {
				startGridViewDialog();
			}
			break;
		case R.id.share_cancel:
			sharedialog.dismiss();
			break;

		default:
			break;
		}
	}

	@Override
	public Object getContentResView() {
		return R.layout.activity_scenedetail;
	}

	@Override
	public void initView() {
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		img_right = (TextView) findViewById(R.id.eb_tv_right);
		img_right.setText("分享");
		img_right.setOnClickListener(this);
		mtitle = (TextView) findViewById(R.id.eb_tv_title);
		mtitle.setVisibility(View.VISIBLE);
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		titleStr = intent.getStringExtra("title");
		// Long titles are cut to 8 characters plus an ellipsis, so "ABCDEFGHIJ" shows as
		// "ABCDEFGH...". The full titleStr is still used for sharing and the QR code.
		if (titleStr.length() > 8) {
			mtitle.setText(titleStr.substring(0, 8) + "...");
		} else {
			mtitle.setText(titleStr);
		}

		// An "isShare" value of "0", as SceneMarketingActivity sends, hides the share button. Any
		// other value, including a missing extra, shows it.
		if ("0".equals(intent.getStringExtra("isShare"))) {
			img_right.setVisibility(View.GONE);
		} else {
			imageUrl = intent.getStringExtra("imageUrl");
			if (!"".equals(imageUrl)) {
				shareImage = imageUrl;
			}
			img_right.setVisibility(View.VISIBLE);
		}

		img_left = (ImageButton) findViewById(R.id.img_left);
		img_left.setVisibility(View.VISIBLE);

		mWebView = (WebView) findViewById(R.id.scenedetail_web);
		// 触发返回键
		img_left.setOnClickListener(this);
	}

	@Override
	public void initData() {
		addSwipeFinishLayout();
		// Loads images automatically only on KitKat and later. webViewSetting then sets this flag
		// to true on every version.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			mWebView.getSettings().setLoadsImagesAutomatically(true);
		} else {
			mWebView.getSettings().setLoadsImagesAutomatically(false);
		}
		mWebView.setVerticalScrollBarEnabled(false);
		webViewSetting();
		refreshWapData();

		mWebView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// At 100 the bar is hidden. Any lower value shows it again and updates it, so a
				// new navigation makes the bar reappear.
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(newProgress);
				}
			}
		});

		mWebView.setWebViewClient(new WebViewClient() {

			// Always returns true, so the WebView never follows a link by itself: each branch
			// either loads a URL explicitly or handles the status page without loading it.
			public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
				// Strips the marker and loads the cleaned URL. For example, "a?x=1&cookie=true"
				// loads "a?x=1".
				if (url.trim().contains("&cookie=true")) {
					// 去掉&cookie=true后重新加载
					String newstr = url.replace("&cookie=true", "");
					DebugLog.e("newstr--" + newstr);
					mWebView.loadUrl(newstr);
				} else if (url.trim().contains("mobile/abnormal?status=700")) {
					MyApplication.getInstance().goToLogin();
				} else if (url.trim().contains("mobile/abnormal?status=10031")) {
					MyApplication.getInstance().getmCurrentActivity().showOutdateDialog("您所登录的账号已超出服务期限\n请联系客服续费后使用");
				} else if (url.trim().contains("mobile/abnormal?status=10032")) {
					MyApplication.getInstance().getmCurrentActivity().showOutToase("您所登录的账号已在其它设备登录\n请重新输入信息登录");
				} else if (url.trim().contains("mobile/abnormal?status=10033")) {
					MyApplication.getInstance().getmCurrentActivity().showOutToase("您所登录的账号已被删除\n请重新输入信息登录");
				} else {
					view.loadUrl(url);
				}
				return true;
			}

		});

	}

	private void webViewSetting() {
		mWebView.getSettings().setUseWideViewPort(false);
		mWebView.getSettings().setLoadsImagesAutomatically(true); // 支持自动加载图片
		mWebView.getSettings().setJavaScriptEnabled(true);

	}

	/**
	 * 刷新webview 登录时使用
	 */
	private void refreshWapData() {

		/** 完成数据的注入操作 */
		CookieStore cookieStore = OkHttpUtils.getInstance().getCookieStore();
		List<Cookie> cookies = cookieStore.getCookies();
		if (cookies != null && cookies.size() > 0) {
			// Only the first cookie from the store is copied, as its string form, against the page
			// URL.
			synCookies(url, cookies.get(0).toString());
			// Before Lollipop the cookie sync may not take effect at once, so this load is posted
			// 300 ms later. onDestroy removes the pending post.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				mWebView.loadUrl(url);
			} else {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mWebView.loadUrl(url);
					}
				}, 300);
			}

		}
		// Runs whether or not a cookie was found, so the page loads even without a session.
		mWebView.loadUrl(url);
	}

	/* 同步cookie */
	public void synCookies(String url, String cookies) {
		// Removes existing session cookies before setting the new one, so an older session cannot
		// override the fresh cookie. The sync call flushes the change on older WebView versions.
		CookieSyncManager.createInstance(mActivity);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.removeSessionCookie();// 移除
		cookieManager.setCookie(url, cookies);// cookies是在OkHttp中获得的cookie
		CookieSyncManager.getInstance().sync();
	}

	private void startGridViewDialog() {

		// Index 0 is true when the package tested for the Wechat options is installed, and index 1
		// when the QQ package is installed.
		boolean[] wechat_QQ = isClientAvailable();

		String name[] = new String[] { "微信好友", "朋友圈", "QQ好友", "手机联系人", "复制链接", "二维码" };
		int imageRes[] = new int[] { R.drawable.share1, R.drawable.share2, R.drawable.share3, R.drawable.share4,
				R.drawable.share5, R.drawable.share6 };
		final List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		// Options for missing clients are left out. With only the Wechat client installed, the
		// grid has five items: 0, 1, 3, 4 and 5. Grid positions therefore differ from indexes in
		// name[], which is why the click handler matches on the item's name.
		for (int i = 0; i < 6; i++) {
			if ((i == 0 && wechat_QQ[0]) || (i == 1 && wechat_QQ[0]) || (i == 2 && wechat_QQ[1]) || i == 3 || i == 4
					|| i == 5) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("name", name[i]);
				map.put("imageRes", imageRes[i]);
				data.add(map);
			}
		}

		final View view = LayoutInflater.from(this).inflate(R.layout.dialog_dynamic_share, null);
		sharedialog = new Dialog(this, R.style.common_dialog);
		sharedialog.setContentView(view);
		sharedialog.show();

		final GridView gridView = (GridView) view.findViewById(R.id.share_gridview);
		gridView.setAdapter(new ShareGridViewAdapter(this, data));
		view.findViewById(R.id.share_cancel).setOnClickListener(this);

		/* 以下代码可以实现平滑动画 */
		Window window = sharedialog.getWindow();
		window.setWindowAnimations(R.style.dialog_animation);
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.gravity = Gravity.BOTTOM;
		window.setAttributes(lp);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// When the user is on a trial, or when checkNetWork(true) returns true, the click
				// returns early and the sheet stays open.
				String shareName = data.get(position).get("name").toString();
				if (isTrial || checkNetWork(true)) {
					return;
				}
				if ("微信好友".equals(shareName)) {
					platform = Wechat.NAME;
					// Each platform choice requests shop info before sharing, because the share
					// text needs the shop name. A progress dialog shows until the callback clears
					// it.
					ShopManagementController shopinfoController = new ShopManagementController(shopManagementCallback);
					showProgressDia();
					shopinfoController.onShopManagement();
					sharedialog.dismiss();
				} else if ("朋友圈".equals(shareName)) {
					platform = WechatMoments.NAME;
					ShopManagementController shopinfoController = new ShopManagementController(shopManagementCallback);
					showProgressDia();
					shopinfoController.onShopManagement();
					sharedialog.dismiss();
				} else if ("QQ好友".equals(shareName)) {
					platform = QQ.NAME;
					ShopManagementController shopinfoController = new ShopManagementController(shopManagementCallback);
					showProgressDia();
					shopinfoController.onShopManagement();
					sharedialog.dismiss();
				} else if ("手机联系人".equals(shareName)) {
					platform = ShortMessage.NAME;
					ShopManagementController shopinfoController = new ShopManagementController(shopManagementCallback);
					showProgressDia();
					shopinfoController.onShopManagement();
					sharedialog.dismiss();
				} else if ("复制链接".equals(shareName)) {
					ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					cm.setText(url);
					sharedialog.dismiss();
					showCToast("复制成功");
				} else if ("二维码".equals(shareName)) {
					// The QR helper is created once, with the shop logo, and reused for later
					// taps.
					if (mQRCodeUtil == null) {
						ShopBean shopBean = AccessManager.getInstance().getmUser().getShopBean();
						mQRCodeUtil = new QRCodeUtil(SceneDetailActivity.this, shopBean.getLogo(), 2);
					}
					mQRCodeUtil.buildCode(url, titleStr);
				}
				// Closes the sheet after any choice that got past the early return, including the
				// QR code option.
				sharedialog.dismiss();
			}
		});
	}

	/* 店铺管理 */
	ShopManagementController.ShopManagenmentCallback shopManagementCallback = new ShopManagementController.ShopManagenmentCallback() {

		@Override
		public void onSuccessed(String status, String statusMsg, Boolean general, Boolean product, String name,
				String logo, String address, String owner, String tel, String id, String inventoryWarning,
				String notice, String introduction) {
			// The progress dialog is dismissed here only when status is "1". For contacts, the
			// text sent is the bracketed shop name, the title and the URL joined together. For QQ,
			// the shop name goes first and the title second. Any other platform gets the title,
			// "来自" plus the shop name, the URL and the image.
			if ("1".equals(status)) {
				if (ShortMessage.NAME.equals(platform)) {
					new ShareDialog(getApplicationContext(), platform, "", "【" + name + "】" + titleStr +  url, "", "");
				} else if (QQ.NAME.equals(platform)) {
					new ShareDialog(getApplicationContext(), platform, name,
							titleStr, url, shareImage);
				} else {
					new ShareDialog(getApplicationContext(), platform, titleStr, "来自" + name, url, shareImage);
				}
				dismissProgressDia();
			}
		}

		@Override
		public void onFailed(String errorMsg) {
			dismissProgressDia();
		}
	};

	public Boolean isShareShow() {
		// Returns false before the first sheet is created. After that it reports whether the sheet
		// is currently showing.
		return (sharedialog == null) ? false : (sharedialog.isShowing()) ? true : false;
	}

	/**
	 * 读取系统中安装的应用程序
	 */
	public boolean[] isClientAvailable() {
		// Scans every installed package and sets index 0 or index 1 when the matching package name
		// is found. Both stay false if the list is null.
		boolean[] wechat_QQ = new boolean[] { false, false };
		// 获取到包管理器
		PackageManager pManager = getPackageManager();
		// 获取到所有安装了的应用程序的信息
		List<PackageInfo> packageInfos = pManager.getInstalledPackages(0);

		if (packageInfos != null) {
			for (int i = 0; i < packageInfos.size(); i++) {

				String pn = packageInfos.get(i).packageName;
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
	public void onBackPressed() {

		if (mWebView.canGoBack()) {
			mWebView.goBack(); // goBack()表示返回WebView的上一页面
		} else {
			finish();// 结束退出程序
		}
	}

	@Override
	protected void onDestroy() {
		// Drops the delayed pre-Lollipop load so it cannot run after the activity is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void autoLoginDone() {
		// After an automatic re-login, the fresh cookie is copied again and the page is reloaded.
		refreshWapData();
	}
}
