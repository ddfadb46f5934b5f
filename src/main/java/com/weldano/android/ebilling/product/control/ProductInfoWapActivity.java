/*
 * Shows a product's detail page in a WebView and lets the user open the editor for that product.
 * The product id and notification flag come from the launching or new Intent; a permission request
 * runs first, and on status "1" its callback loads the page and shows the edit button only when
 * saveToNative is true. refreshWapData builds the page URL, copies the first OkHttp cookie into
 * the WebView cookie store and loads the page; it also runs on every onResume and after an edit
 * returns code 123. The WebViewClient intercepts every navigation to open images natively, handle
 * session error URLs, or load the URL itself.
 */
package com.weldano.android.ebilling.product.control;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weldano.android.ebilling.AppConfig;
import com.weldano.android.ebilling.MyApplication;
import com.weldano.android.ebilling.OrdinaryBaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.okhttp.OkHttpUtils;
import com.weldano.android.ebilling.okhttp.cookie.store.CookieStore;
import com.weldano.android.ebilling.product.control.contoller.PermissionGetController;
import com.weldano.android.ebilling.product.control.photo.ImageShower;

import java.util.List;

import okhttp3.Cookie;

/**
*商品详细信息的 H5
*
 */
public class ProductInfoWapActivity extends OrdinaryBaseActivity {
	private WebView mWebView;
	private PermissionGetController mPermissionGetController;
	// 商品ID
		private String productId = "";
		/**
		 * Used only for the delayed load on older platforms; its callbacks are removed in
		 * onDestroy.
		 */
		private Handler handler = new Handler();
		/**
		 * When true, the page URL gets an extra notification=1 parameter; it is only set when a
		 * non-empty ID is present.
		 */
		private boolean isUpLo;

	@Override
	public void initViewId() {
		mWebView = (WebView) findId(R.id.productInfo_wap_id);
		mPermissionGetController = new PermissionGetController(
		mPermissionGetCallback);
		mImgRight.setOnClickListener(this);
		mImgLeft.setOnClickListener(this);
		mImgLeft.setVisibility(View.VISIBLE);
		mImgRight.setImageResource(R.drawable.edit_goods);
		mTitle.setText("商品详情");
		Intent intent = getIntent();
		if (intent.getStringExtra("ID") != null
				&& !"".equals(intent.getStringExtra("ID"))) {
			productId = intent.getStringExtra("ID");
			if("true".equals(intent.getStringExtra("notification"))){
				isUpLo = true;
			}else{
				isUpLo = false; 
			}
		}
		if(isNetWorkConnected()){
		// The page is loaded only once this permission call succeeds, or from onResume.
		mPermissionGetController.onPermissionGet("3");
		}
	}

	/**
	 * WebVewi设置
	 */
	private void webViewSetting() {
		mWebView.getSettings().setUseWideViewPort(false);
	
		mWebView.getSettings().setLoadsImagesAutomatically(true); // 支持自动加载图片
		// 支持js
		mWebView.getSettings().setJavaScriptEnabled(true);
	
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.img_left:
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.img_right:
			Intent intent = new Intent();
			intent.putExtra("ID", productId);
			intent.putExtra("titlezz", "编辑商品");
			intent.setClass(mActivity, AddProductActivity.class);
			// Request code 300 is matched in onActivityResult, where result code 123 reloads the
			// page.
			startActivityForResult(intent, 300);
			break;
		}
	}

    /**
     *设置Cookie
     * @param url 页面地址
     * @param cookies 已经组装好的cookie 如 "name=value;"
     */
    public void synCookies(String url,String cookies){
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
            // Existing session cookies are removed before the given cookie is set for url.
            cookieManager.removeSessionCookie();
        cookieManager.setCookie(url,cookies);////必须携带cookie
        CookieSyncManager.getInstance().sync();
    }
    
	@Override
	protected void onDestroy() {
		// Drops a pending delayed loadUrl so it cannot run after the activity is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public int getChildView() {
		return R.layout.activity_product_info_wap;
	}

	@Override
	public void refreshLoad() {
		mPermissionGetController.onPermissionGet("3");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on each resume, so the page may be loaded both here and from the permission
		// callback.
		refreshWapData();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 300:
			switch (resultCode) {
			case 123:
				refreshWapData();
				break;
			}

		}
	
	}
	private void refreshWapData(){
		CookieStore mCookieStore = OkHttpUtils.getInstance().getCookieStore();
		List<Cookie> cookieList = mCookieStore.getCookies();
		String url;
		// With productId 42 and isUpLo true, the URL ends in linkParameter=42&notification=1.
		if(isUpLo){
		url = AppConfig.URL + "mobile/message/detail?type=8&linkParameter=" + productId + "&notification=1";
		}else{
		url = AppConfig.URL + "mobile/message/detail?type=8&linkParameter=" + productId;
		}
		// Without any stored cookie nothing is loaded; only the first cookie is passed to the
		// WebView, in its toString form.
		if (cookieList != null && cookieList.size() > 0) {
			synCookies(url, cookieList.get(0).toString());
			// From Lollipop on the page loads at once; older versions wait 300 ms after the cookie
			// sync before loading.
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
	}
	

	@Override
	public void initData() {
		if (Build.VERSION.SDK_INT >= 19) {
			mWebView.getSettings().setLoadsImagesAutomatically(true);
		} else {
			mWebView.getSettings().setLoadsImagesAutomatically(false);
		}
		mWebView.setVerticalScrollBarEnabled(false);
		webViewSetting();
	
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// The progress dialog stays up until the page reports 100 percent.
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

				// Image URLs open ImageShower with the imgurl query parameter as the "image"
				// extra, and the WebView stays on the current page.
				if (url.trim().contains("/mobile/order/imageFn")) {
					Uri uri = Uri.parse(url);
					String imgurl = uri.getQueryParameter("imgurl");
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("image", imgurl);
					intent.putExtras(bundle);
					intent.setClass(ProductInfoWapActivity.this,
							ImageShower.class);
					startActivity(intent);
					ProductInfoWapActivity.this.overridePendingTransition(
							R.anim.head_in, R.anim.head_out);
				} else if (url.trim().contains("mobile/abnormal?status=700")) {
					MyApplication.getInstance().goToLogin();
				}else if(url.trim().contains("mobile/abnormal?status=10031")){
					MyApplication.getInstance().getmCurrentActivity().showOutdateDialog("您所登录的账号已超出服务期限\n请联系客服续费后使用");
				}else if(url.trim().contains("mobile/abnormal?status=10032")){
					MyApplication.getInstance().getmCurrentActivity().showOutToase("您所登录的账号已在其它设备登录\n请重新输入信息登录");
				}else if(url.trim().contains("mobile/abnormal?status=10033")){
					MyApplication.getInstance().getmCurrentActivity().showOutToase("您所登录的账号已被删除\n请重新输入信息登录");
				} else {
					view.loadUrl(url);
				}
				return true;
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// A new Intent with a non-empty ID replaces the product and flag and repeats the
		// permission request, which reloads the page on success; otherwise the current page is
		// kept.
		if (intent.getStringExtra("ID") != null
				&& !"".equals(intent.getStringExtra("ID"))) {
			productId = intent.getStringExtra("ID");
			if("true".equals(intent.getStringExtra("notification"))){
				isUpLo = true;
			}else{
				isUpLo = false; 
			}
			mPermissionGetController.onPermissionGet("3");
		}
		super.onNewIntent(intent);
	}

	@Override
	public void onBackPressed() {
		// RESULT_OK is set before leaving, both here and from the back button.
		setResult(RESULT_OK);
		super.onBackPressed();
	}

	@Override
	protected void autoLoginDone() {
		mPermissionGetController.onPermissionGet("3");
	}
	PermissionGetController.PermissionGetCallback mPermissionGetCallback = new PermissionGetController.PermissionGetCallback() {
		
		@Override
		public void onPermissionSuccessed(String status,boolean saveToNative) {
			// Any other status leaves the page unloaded by this callback and the edit button
			// unchanged.
			if ("1".equals(status)) {
				refreshWapData();
				if(saveToNative){
					mImgRight.setVisibility(View.VISIBLE);
				}else{
					mImgRight.setVisibility(View.GONE);
				}
			}
		}
		
		@Override
		public void onPermissionFailed(String errorMsg) {
		}
	};

}
