/*
 * Shows a return order's detail page in a WebView. The page URL is built from the order id, type
 * and notification flag that initViewId reads from the launching intent. Before loading, the first
 * cookie in the OkHttp cookie store is copied into the WebView's CookieManager. Links the page
 * tries to open are intercepted: some paths open native dialogs that void or complete the return,
 * others open an image viewer or handle account-state errors, and any other URL loads in the same
 * WebView. After a void or a completion succeeds, the page reloads and an EventBus event is
 * posted.
 */
package com.weldano.android.ebilling.returngoods;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.weldano.android.ebilling.AppConfig;
import com.weldano.android.ebilling.MyApplication;
import com.weldano.android.ebilling.OrdinaryBaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.customer.TransactionRecordActivity;
import com.weldano.android.ebilling.http.manager.EBCallback;
import com.weldano.android.ebilling.http.manager.MyOkHttpClient;
import com.weldano.android.ebilling.okhttp.OkHttpUtils;
import com.weldano.android.ebilling.okhttp.cookie.store.CookieStore;
import com.weldano.android.ebilling.order.OrderResultActivity;
import com.weldano.android.ebilling.product.control.photo.ImageShower;
import com.weldano.android.ebilling.publicview.OptionDialog;
import com.weldano.android.ebilling.returngoods.controller.OrderReturnDetailCallBack;
import com.weldano.android.ebilling.returngoods.controller.OrderReturnDetailController;
import com.weldano.android.ebilling.returngoods.modle.ReturnOrder;
import com.weldano.android.ebilling.returngoods.view.AllReturnOrderFragment;
import com.weldano.android.ebilling.returngoods.view.WaitReturnOrderFragment;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderReturnDetailWapActivity extends OrdinaryBaseActivity implements OrderReturnDetailCallBack {

	/**
	 * Sends the completion request; its result comes back to this activity through
	 * OrderReturnDetailCallBack, in onOrderComfirmLoaded.
	 */
	OrderReturnDetailController mOrderDetailController;
	/**
	 * True only when the intent's "notification" extra is exactly "true"; it adds notification=1
	 * to the page URL.
	 */
	private boolean isUpLo;
	/**
	 * Posts the delayed page load used on devices below API 21; onDestroy clears anything still
	 * pending.
	 */
	private Handler handler = new Handler();
	private WebView mWebView;
	/**
	 * Stays "" when the "order_id" extra is missing or empty; otherwise it is sent as
	 * linkParameter and as the id in the void and complete requests.
	 */
	private String id = "";
	private String type = "";

	@Override
	public void initViewId() {
		mWebView = (WebView) findId(R.id.wap_webview);
		mImgLeft.setOnClickListener(this);
		mImgLeft.setVisibility(View.VISIBLE);
		mTitle.setText("退货详情");

		Intent intent = getIntent();
		// When there is no order id, id, type and isUpLo keep their defaults.
		if (intent.getStringExtra("order_id") == null || "".equals(intent.getStringExtra("order_id"))) {
		} else {
			id = intent.getStringExtra("order_id");
			if ("true".equals(intent.getStringExtra("notification"))) {
				isUpLo = true;
			} else {
				isUpLo = false;
			}

			// If this extra is absent, type is null and the concatenated URL contains the text
			// "null".
			type = intent.getStringExtra("order_type");

		}
	}

	private void webViewSetting() {
		mWebView.getSettings().setUseWideViewPort(false);
		mWebView.getSettings().setLoadsImagesAutomatically(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.img_left:
			setResult(RESULT_OK);
			finish();
			break;
		}
	}

	/**
	 * Clears session cookies and then sets the single given cookie for url; createInstance must
	 * run before CookieSyncManager.getInstance().sync() may be called.
	 */
	public void synCookies(String url, String value) {
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.removeSessionCookie();
		cookieManager.setCookie(url, value);
		CookieSyncManager.getInstance().sync();
	}

	@Override
	protected void onDestroy() {
		// Removes a pending delayed loadUrl so it cannot run after the WebView's activity is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public int getChildView() {
		return R.layout.activity_return_detail_wap;
	}

	@Override
	public void refreshLoad() {
		refreshWapData();
	}

	CookieStore cookieStore;
	List<Cookie> cookies;

	/**
	 * Rebuilds the URL each time. Example: type "2" and id "55" give AppConfig.URL +
	 * "mobile/message/detail?type=2&linkParameter=55", with "&notification=1" appended when isUpLo
	 * is true.
	 */
	private void refreshWapData() {
		cookieStore = OkHttpUtils.getInstance().getCookieStore();
		cookies = cookieStore.getCookies();
		String url = "";
		if (isUpLo) {
			url = AppConfig.URL + "mobile/message/detail?type=" + type + "&linkParameter=" + id + "&notification=1";
		} else {
			url = AppConfig.URL + "mobile/message/detail?type=" + type + "&linkParameter=" + id;
		}
		// Only the first stored cookie is passed on; with no cookies, nothing is loaded.
		if (cookies != null && cookies.size() > 0) {
			synCookies(url, cookies.get(0).toString());
			// Below API 21, the load waits 300 ms after the cookie sync.
			if (Build.VERSION.SDK_INT >= 21) {
				mWebView.loadUrl(url);
			} else {
				final String s = url;
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mWebView.loadUrl(s);
					}
				}, 300);
			}
		}
	}

	@Override
	public void initData() {
		mOrderDetailController = new OrderReturnDetailController(this, this);
		// webViewSetting below sets images to load automatically again, so both branches end with
		// images enabled.
		if (Build.VERSION.SDK_INT >= 19) {
			mWebView.getSettings().setLoadsImagesAutomatically(true);
		} else {
			mWebView.getSettings().setLoadsImagesAutomatically(false);
		}
		mWebView.setVerticalScrollBarEnabled(false);
		webViewSetting();
		cookieStore = OkHttpUtils.getInstance().getCookieStore();
		cookies = cookieStore.getCookies();
		{
			// Shows the progress dialog until progress reaches 100, then dismisses it.
			mWebView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					super.onProgressChanged(view, newProgress);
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
					if (url.trim().contains("/mobile/order/cancelFn")) {

						requestReturnOrder();
					} else if (url.trim().contains("/mobile/refund/imageBill")) {
						Uri uri = Uri.parse(url);
						// The imgurl query parameter is handed to ImageShower under the key
						// "image"; it is null if the link has no such parameter.
						String imgurl = uri.getQueryParameter("imgurl");
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("image", imgurl);
						intent.putExtras(bundle);
						intent.setClass(mActivity, ImageShower.class);
						mActivity.startActivity(intent);
						mActivity.overridePendingTransition(R.anim.barcode_fade_in, R.anim.barcode_fade_in);
					} else if (url.trim().contains("/mobile/order/finishFn")) {
						requestDoneOrder();
					} else if (url.trim().contains("mobile/abnormal?status=700")) {
						MyApplication.getInstance().goToLogin();
					} else if (url.trim().contains("mobile/abnormal?status=10031")) {
						MyApplication.getInstance().getmCurrentActivity()
								.showOutdateDialog("您所登录的账号已超出服务期限\n请联系客服续费后使用");
					} else if (url.trim().contains("mobile/abnormal?status=10032")) {
						MyApplication.getInstance().getmCurrentActivity()
								.showOutToase("您所登录的账号已在其它设备登录\n请重新输入信息登录");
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
		// Without a network connection no page is requested here; refreshLoad or autoLoginDone
		// loads it later.
		if (isNetWorkConnected()) {
			refreshWapData();
		}
	}

	/**
	 * Asks the user to confirm completion; confirming calls requestOrderComfirm(id), and success
	 * arrives in onOrderComfirmLoaded.
	 */
	public void requestDoneOrder() {
		OptionDialog dialog = new OptionDialog(this);
		dialog.setAnimationEnable(true);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_order_done, null);
		dialog.setCustomView(view);
		TextView prompt = (TextView) view.findViewById(R.id.prompt);
		prompt.setText("确认退货是否完成？");
		dialog.setPositiveListener("确认", new OptionDialog.OnPositiveListener() {
			@Override
			public void onClick(OptionDialog dialog) {
				checkNetWork(true);
				mOrderDetailController.requestOrderComfirm(id);
				dialog.dismiss();
			}
		});
		dialog.setNegativeListener("取消", new OptionDialog.OnNegativeListener() {
			@Override
			public void onClick(OptionDialog dialog) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Asks the user to confirm voiding the return; confirming posts the cancel request through
	 * requestModifyPost.
	 */
	public void requestReturnOrder() {
		OptionDialog dialog = new OptionDialog(this);
		dialog.setAnimationEnable(true);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_order_done, null);
		dialog.setCustomView(view);
		TextView prompt = (TextView) view.findViewById(R.id.prompt);
		prompt.setText("确认作废退货单？");
		dialog.setPositiveListener("确认", new OptionDialog.OnPositiveListener() {
			@Override
			public void onClick(OptionDialog dialog) {
				checkNetWork(true);
				requestModifyPost();
				dialog.dismiss();
			}
		});
		dialog.setNegativeListener("取消", new OptionDialog.OnNegativeListener() {
			@Override
			public void onClick(OptionDialog dialog) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Posts the order id with an empty cancelReason to AppConfig.REFUNDCANCEL.
	 */
	public void requestModifyPost() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		params.put("cancelReason", "");
		MyOkHttpClient myOkHttpClient = new MyOkHttpClient();
		myOkHttpClient.doPost(AppConfig.REFUNDCANCEL, params, new EBCallback() {
			@Override
			public void onEBResponse(String response) {
				try {
					JSONObject object = new JSONObject(response);
					String resultCode = object.getString("status");
					// Only status "1" counts as success; any other value shows the failure toast.
					if ("1".equals(resultCode)) {
						showShortToast("作废退货单成功", true);
						refreshWapData();
						EventBus.getDefault().post(this);
						// Sets the static change_nullify flag on five other screen classes; what
						// each does with it is decided in those classes.
						AllReturnOrderFragment.change_nullify = true;
						WaitReturnOrderFragment.change_nullify = true;
						TransactionRecordActivity.change_nullify = true;
						OrderResultActivity.change_nullify = true;
						ReturnResultActivity.change_nullify = true;
					} else {
						showShortToast("保存失败，请稍侯重试", true);
					}
					dismissProgressDia();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onEBError(String errorMsg) {
				dismissProgressDia();
				showShortToast("保存失败，请稍侯重试", true);
			}
		});
	}

	@Override
	public void onOrderDetailLoaded(final ReturnOrder returnOrder) {

	}

	@Override
	public void onOrderComfirmLoaded() {
		// Reloads the page so it shows the completed state, then notifies EventBus subscribers.
		showSuccessToast();
		refreshWapData();
		EventBus.getDefault().post(this);
	}

	@Override
	public void onLoadedFail(String refundlist) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only for request code 600 with RESULT_OK.
		if (resultCode == RESULT_OK && requestCode == 600) {
			refreshWapData();
			EventBus.getDefault().post(this);
		}
	}

	@Override
	public void onBackPressed() {
		// Returns RESULT_OK as the title-bar back button does, so the caller sees the same result
		// either way.
		setResult(RESULT_OK);
		super.onBackPressed();
	}

	@Override
	protected void autoLoginDone() {
		// Reloads after auto-login so the fresh session cookie is copied into the WebView.
		super.autoLoginDone();
		refreshWapData();
	}

}
