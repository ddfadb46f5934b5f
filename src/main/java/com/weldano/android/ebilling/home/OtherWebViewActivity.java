/*
 * Shows a server message detail page in a WebView, signed in with the session cookie held by the
 * OkHttp cookie store. The intent supplies order_id, order_type and notification, which
 * webViewSetting turns into the detail URL and loads; onNewIntent and autoLoginDone call it again
 * with new or stored values. A WebViewClient keeps navigation inside the view and turns certain
 * abnormal-status URLs into login or account notices.
 */
package com.weldano.android.ebilling.home;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.weldano.android.ebilling.AppConfig;
import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.MyApplication;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.okhttp.OkHttpUtils;
import com.weldano.android.ebilling.okhttp.cookie.store.CookieStore;

import java.util.List;

import okhttp3.Cookie;

/**
 * 其他的二次推送
 */
public class OtherWebViewActivity extends BaseActivity {

    private WebView mWebView;
    /**
     * Kept as fields so autoLoginDone can rebuild the same URL; onNewIntent overwrites them.
     */
    private String order_id;
    private String order_type;
    private String notification;

    private Handler handler = new Handler();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_left:
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    public Object getContentResView() {
        return R.layout.activity_otherwebview;
    }

    private void initTitle() {
        ImageButton img_left = (ImageButton) findViewById(R.id.img_left);
        img_left.setVisibility(View.VISIBLE);
        img_left.setOnClickListener(this);
        String detailName = getIntent().getStringExtra("detailName");
        // A null or empty detailName keeps the layout's own title.
        if (!"".equals(detailName) && detailName != null) {
            TextView title = (TextView) findViewById(R.id.eb_tv_title);
            title.setText(detailName);
        }
    }

    @Override
    public void initView() {
        initTitle();
        mWebView = (WebView) findViewById(R.id.webView);
        // Images load automatically from API 19 up and are held back below it until webViewSetting
        // runs.
        if (Build.VERSION.SDK_INT >= 19) {
            mWebView.getSettings().setLoadsImagesAutomatically(true);
        } else {
            mWebView.getSettings().setLoadsImagesAutomatically(false);
        }
        mWebView.setVerticalScrollBarEnabled(false);
    }

    @Override
    public void initData() {
        order_id = getIntent().getStringExtra("order_id");
        order_type = getIntent().getStringExtra("order_type");
        notification = getIntent().getStringExtra("notification");
        webViewSetting(order_id, order_type, notification);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each check looks for a status code in the trimmed URL; a URL matching none loads
                // in this WebView, and true is always returned so the link never leaves this view.
                if (url.trim().contains("mobile/abnormal?status=700")) {
                    MyApplication.getInstance().goToLogin();
                } else if (url.trim().contains("mobile/abnormal?status=10031")) {
                    // The notices are shown on the application's current activity rather than on
                    // this one.
                    MyApplication.getInstance().getmCurrentActivity().showOutdateDialog("您所登录的账号已超出服务期限\n"
                            + "请联系客服续费后使用");
                } else if (url.trim().contains("mobile/abnormal?status=10032")) {
                    MyApplication.getInstance().getmCurrentActivity().showOutToase("您所登录的账号已在其它设备登录\n"
                            + "请重新输入信息登录");
                } else if (url.trim().contains("mobile/abnormal?status=10033")) {
                    MyApplication.getInstance().getmCurrentActivity().showOutToase("您所登录的账号已被删除\n"
                            + "请重新输入信息登录");
                } else {
                    view.loadUrl(url);
                }
                return true;
            }
        });
    }

    private void webViewSetting(String order_id, String order_type, String notification) {
        mWebView.getSettings().setUseWideViewPort(false);
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        final String url;
        CookieStore cookieStore = OkHttpUtils.getInstance().getCookieStore();
        List<Cookie> cookies = cookieStore.getCookies();
        // Only the exact string "true" adds notification=1; e.g. type 5 and id 42 give
        // "mobile/message/detail?type=5&linkParameter=42" after AppConfig.URL.
        if ("true".equals(notification)) {
            url = AppConfig.URL + "mobile/message/detail?type=" + order_type + "&linkParameter=" + order_id + "&notification=1";
        } else {
            url = AppConfig.URL + "mobile/message/detail?type=" + order_type + "&linkParameter=" + order_id;
        }
        // Nothing loads when the cookie store is empty, and only the first cookie is copied into
        // the WebView.
        if (cookies != null && cookies.size() > 0) {
            synCookies(url, cookies.get(0).toString());
            // From API 21 the page loads at once; older versions wait 300 ms after the cookie
            // sync, and onDestroy cancels that pending load.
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
    }

    /**
     * Drops session cookies from the WebView cookie jar, sets the given cookie for url and forces
     * a sync; CookieSyncManager.createInstance must run before its getInstance.
     */
    public void synCookies(String url, String cookies) {
        CookieSyncManager.createInstance(this);
        CookieManager manager = CookieManager.getInstance();
        manager.setAcceptCookie(true);
        manager.removeSessionCookie();
        manager.setCookie(url, cookies);
        CookieSyncManager.getInstance().sync();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        String detailName = intent.getStringExtra("detailName");
        if (!"".equals(detailName) && detailName != null) {
            TextView title = (TextView) findViewById(R.id.eb_tv_title);
            title.setText(detailName);
        }
        order_id = intent.getStringExtra("order_id");
        order_type = intent.getStringExtra("order_type");
        notification = intent.getStringExtra("notification");
        // Reuses this activity for a new message by loading the page with the new extras.
        webViewSetting(order_id, order_type, notification);

        super.onNewIntent(intent);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void autoLoginDone() {
        // Loads the page again after auto login, copying whatever cookie is then first in the
        // store.
        webViewSetting(order_id, order_type, notification);
        super.autoLoginDone();
    }
}
