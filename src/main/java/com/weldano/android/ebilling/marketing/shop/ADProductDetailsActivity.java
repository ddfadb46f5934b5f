/*
 * Shows a marketing product preview page in a WebView and lets the user share that product.
 * initData reads the product fields from the launching Intent, sets up the WebView and calls
 * refreshWapData, which copies the first cookie from the OkHttp cookie store into the WebView
 * before loading the preview URL. autoLoginDone repeats that load. Links followed inside the page
 * are intercepted to open the shop preview screen or to react to account status URLs. The share
 * button opens a bottom dialog whose entries depend on which client apps are installed, and each
 * entry passes shareURL plus pid to ShareDialog, the clipboard or QRCodeUtil.
 */
package com.weldano.android.ebilling.marketing.shop;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.weldano.android.ebilling.AppConfig;
import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.MyApplication;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.image.ImageUtil;
import com.weldano.android.ebilling.image.ImageUtilFactory;
import com.weldano.android.ebilling.marketing.modle.ShareGridViewAdapter;
import com.weldano.android.ebilling.okhttp.OkHttpUtils;
import com.weldano.android.ebilling.okhttp.cookie.store.CookieStore;
import com.weldano.android.ebilling.role.AccessManager;
import com.weldano.android.ebilling.role.ShopBean;
import com.weldano.android.ebilling.share.ShareDialog;
import com.weldano.android.ebilling.utils.QRCodeUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;

public class ADProductDetailsActivity extends BaseActivity {

	private ImageButton img_left;
	private ImageButton img_right;
	private TextView mtitle;
	private WebView mWebView;
	/**
	 * Appended to shareURL and to the preview URL, so every shared link and the loaded page both
	 * depend on it.
	 */
	private String pid;// 商品Id
	private String productname;// 商品名称
	private String productimg;// 商品图片
	private String shopname;// 店铺名称
	private String salePrice;// 分享价格
	private Dialog sharedialog;
	private ImageUtil util = ImageUtilFactory.get();
	/**
	 * Refreshed from the current user on each share-button click; while true, taps on share
	 * entries do nothing.
	 */
	private boolean isTrial;
	/**
	 * Base of the shared link; pid is appended at share time, so a pid of "42" yields the base URL
	 * followed by 42.
	 */
	private String shareURL = AppConfig.URL
			+ "mobile/marketing/product?pid=";
	/**
	 * Default share image, replaced in initData unless the productimg extra is an empty string.
	 */
	private String shareImage = AppConfig.EBILLING_LOGO_GRAY;

	/**
	 * Built lazily on the first QR-code tap, then reused for later taps.
	 */
	private QRCodeUtil mQRCodeUtil;
	/**
	 * Carries the delayed page load on older devices; onDestroy clears all of its pending
	 * callbacks.
	 */
	private Handler handler = new Handler();

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_left:
			finish();
			break;
		case R.id.img_right:
			// Read on every click rather than once, so a change in the user's trial state applies
			// to the next dialog.
			isTrial = AccessManager.getInstance().getmUser().isTaste();
			// Prevents stacking a second share dialog while one is already showing.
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
	public Object getContentResView() {// 得到布局资源文件id
		return R.layout.activity_adproducedetails;
	}

	@Override
	public void initView() {// 初始化界面
		img_left = (ImageButton) findViewById(R.id.img_left);
		img_left.setVisibility(View.VISIBLE);
		img_right = (ImageButton) findViewById(R.id.img_right);
		img_right.setVisibility(View.VISIBLE);
		img_right.setImageResource(R.drawable.share);
		img_right.setOnClickListener(this);
		mWebView = (WebView) findViewById(R.id.adproduceDetails_web);
		mtitle = (TextView) findViewById(R.id.eb_tv_title);
		mtitle.setText(R.string.marketing_adproductdetails);
		mtitle.setVisibility(View.VISIBLE);

		img_left.setOnClickListener(this);
	}

	@Override
	public void initData() {// 填充数据
		Intent intent = getIntent();
		pid = intent.getStringExtra("pid");
		productname = intent.getStringExtra("productname");// 商品名称
		productimg = intent.getStringExtra("productimg");// 商品图片
		// Only an empty string keeps the grey logo as the share image.
		if (!"".equals(productimg)) {
			shareImage = productimg;
		}
		shopname = intent.getStringExtra("shopname");// 店铺名称
		salePrice = intent.getStringExtra("salePrice");// 价格

		if (Build.VERSION.SDK_INT >= 19) {
			mWebView.getSettings().setLoadsImagesAutomatically(true);
		} else {
			mWebView.getSettings().setLoadsImagesAutomatically(false);
		}
		mWebView.setVerticalScrollBarEnabled(false);
		// Settings must be applied before refreshWapData starts the first load.
		webViewSetting();

		refreshWapData();

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// The progress dialog stays up for every intermediate value and is dismissed only
				// at 100.
				if (newProgress == 100) {
					dismissProgressDia();
				} else {
					showProgressDia();
				}
			}
		});

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Always returns true, so the WebView never navigates by itself: preview-shop
				// links open ShopPreviewActivity with the URL's shopId query value, the status
				// URLs go to login or show account messages on the current activity, and any other
				// URL is loaded into this same view.
				if (url.trim().contains("/mobile/marketing/previewShop")) {
					Uri uri = Uri.parse(url);
					String shopId = uri.getQueryParameter("shopId");
					Intent intent = new Intent();
					intent.putExtra("shopId", shopId);
					intent.setClass(mActivity, ShopPreviewActivity.class);
					startActivity(intent);
				} else if (url.trim().contains("mobile/abnormal?status=700")) {
					MyApplication.getInstance().goToLogin();
				} else if (url.trim().contains("mobile/abnormal?status=10031")) {
					MyApplication
							.getInstance()
							.getmCurrentActivity()
							.showOutdateDialog("您所登录的账号已超出服务期限\n请联系客服续费后使用");
				} else if (url.trim().contains("mobile/abnormal?status=10032")) {
					MyApplication
							.getInstance()
							.getmCurrentActivity()
							.showOutToase(
									"您所登录的账号已在其它设备登录\n请重新输入信息登录");
				} else if (url.trim().contains("mobile/abnormal?status=10033")) {
					MyApplication.getInstance().getmCurrentActivity()
							.showOutToase("您所登录的账号已被删除\n请重新输入信息登录");
				} else {
					view.loadUrl(url);
				}
				return true;
			}
		});
	}

	private void webViewSetting() {
		mWebView.getSettings().setUseWideViewPort(false);
		mWebView.getSettings().setLoadsImagesAutomatically(true);
		mWebView.getSettings().setJavaScriptEnabled(true);

	}

	/**
	 * 填充页面数据
	 */
	private void refreshWapData() {
		CookieStore cookieStore = OkHttpUtils.getInstance().getCookieStore();
		List<Cookie> cookies = cookieStore.getCookies();
		final String url = AppConfig.URL + "mobile/marketing/previewProduct?pid=" + pid;
		// Only the first cookie in the store is copied, and only when the store holds at least
		// one.
		if (cookies != null && cookies.size() > 0) {
			synCookies(url, cookies.get(0).toString());
			// From API 21 the page loads at once; older versions post the load 300 ms later
			// through handler.
			if (Build.VERSION.SDK_INT >= 21) {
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

		// Runs whatever the cookie state, so the page is requested even with an empty cookie
		// store.
		mWebView.loadUrl(url);
	}

	public void synCookies(String url, String cookies) {
		// Session cookies in the WebView are removed before the given cookie string is set for
		// url, so it replaces them, and sync is called after setCookie.
		CookieSyncManager.createInstance(mActivity);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.removeSessionCookie();// 移除
		cookieManager.setCookie(url, cookies);
		CookieSyncManager.getInstance().sync();
	}

	/**
	 * 点击右上角分享按钮，出现分享弹出框
	 */
	private void startGridViewDialog() {
		// Index 0 governs the first two entries and index 1 the third; the last three entries are
		// always added.
		boolean[] wechat_QQ = isClientAvailable();
		String[] name = { "微信好友", "朋友圈", "QQ好友", "手机联系人", "复制链接", "二维码" };
		int[] imageRes = { R.drawable.share1, R.drawable.share2,
				R.drawable.share3, R.drawable.share4, R.drawable.share5,
				R.drawable.share6 };
		final List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		// Entries with no installed client are skipped, so positions shift: with only index 0
		// true, five entries remain and position 2 is the contacts entry. The click handler
		// therefore matches on the name instead of the position.
		for (int i = 0; i < 6; i++) {
			if ((i == 0 && wechat_QQ[0]) || (i == 1 && wechat_QQ[0])
					|| (i == 2 && wechat_QQ[1]) || (i == 3) || (i == 4)
					|| (i == 5)) {
				Map<String, Object> map = new HashMap<>();
				map.put("name", name[i]);
				map.put("imageRes", imageRes[i]);
				data.add(map);
			}
		}
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_dynamic_share, null);
		sharedialog = new Dialog(this, R.style.common_dialog);
		sharedialog.setContentView(view);
		sharedialog.show();
		final GridView gridView = (GridView) view
				.findViewById(R.id.share_gridview);
		gridView.setAdapter(new ShareGridViewAdapter(this, data));
		view.findViewById(R.id.share_cancel).setOnClickListener(this);
		// The dialog window is stretched to full width and pinned to the bottom after show, with
		// its decor padding removed.
		Window window = sharedialog.getWindow();
		window.setWindowAnimations(R.style.dialog_animation);
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.gravity = Gravity.BOTTOM;
		window.setAttributes(lp);
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String shareName = data.get(position).get("name").toString();
				// Nothing happens in trial mode, and the branches run only when checkNetWork(true)
				// returns false.
				if (!isTrial) {
					if (!checkNetWork(true)) {
						if ("微信好友".equals(shareName)) {

							new ShareDialog(getApplicationContext(),
									Wechat.NAME, productname, "来自  " + shopname,
									shareURL + pid, shareImage);

							sharedialog.dismiss();
						} else if ("朋友圈".equals(shareName)) {

							new ShareDialog(getApplicationContext(),
									WechatMoments.NAME, productname, "来自  "
											+ shopname, shareURL + pid,
									shareImage);

							sharedialog.dismiss();
						} else if ("QQ好友".equals(shareName)) {// 点击分享

							// For this entry the shop name is passed in the title position and the
							// product name in the text position, the reverse of the two entries
							// above.
							new ShareDialog(getApplicationContext(), QQ.NAME,
									shopname, productname, shareURL + pid,
									shareImage);

							sharedialog.dismiss();
						} else if ("手机联系人".equals(shareName)) {
							// The contacts entry sends an empty title and image, with the shop
							// name, product name and link joined in the text.
							new ShareDialog(getApplicationContext(),
									ShortMessage.NAME, "", "【" + shopname + "】"
											+ "推荐了一个商品：" + productname
											+ shareURL + pid, "", "");
							sharedialog.dismiss();
						} else if ("复制链接".equals(shareName)) {
							ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
							cm.setText(shareURL + pid);
							sharedialog.dismiss();
							showCToast("复制成功");
						} else if ("二维码".equals(shareName)) {

							// salePrice must parse as a number here, because Double.valueOf throws
							// on null or non-numeric text. The value is rounded half-up to two
							// places, so "19.9" becomes "19.90".
							BigDecimal bd = new BigDecimal(Double.valueOf(
									salePrice).doubleValue());
							bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
							if (mQRCodeUtil == null) {
								// The shop logo is taken from the user at the moment of the first
								// QR tap and kept in mQRCodeUtil.
								ShopBean shopBean = AccessManager.getInstance()
										.getmUser().getShopBean();
								mQRCodeUtil = new QRCodeUtil(
										ADProductDetailsActivity.this,
										shopBean.getLogo(), 0);
							}
							mQRCodeUtil.buildCode(shareURL + pid, productimg,
									String.valueOf(bd), productname);
						}
						sharedialog.dismiss();
					}
				}
			}
		});
	}

	/**
	 * A null dialog means none has been opened yet, which counts as not showing.
	 */
	public Boolean isShareShow() {// 分享弹出框是否显示
		if (sharedialog == null) {
			return false;
		} else if (sharedialog.isShowing()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Scans every installed package: index 0 becomes true for com.tencent.mm and index 1 for
	 * com.tencent.mobileqq, and both stay false if the list is null.
	 */
	public boolean[] isClientAvailable() {
		boolean[] wechat_QQ = new boolean[] { false, false };
		PackageManager packageManager = getPackageManager();
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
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
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onDestroy() {
		// Drops the delayed loadUrl runnable, so it cannot run against a destroyed WebView.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void autoLoginDone() {
		refreshWapData();
	}

}
