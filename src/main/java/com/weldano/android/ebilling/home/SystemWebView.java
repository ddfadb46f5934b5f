package com.weldano.android.ebilling.home;

import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.okhttp.OkHttpUtils;

import java.util.List;

import okhttp3.Cookie;

/**
 * 系统消息详情：shows the page at the "Link" extra, signed in with the app's session cookie.
 */
public class SystemWebView extends BaseActivity {

    private WebView mWebView;

    @Override
    public Object getContentResView() {
        return R.layout.activity_otherwebview;
    }

    @Override
    public void initView() {
        View img_left = findViewById(R.id.img_left);
        img_left.setVisibility(View.VISIBLE);
        img_left.setOnClickListener(this);
        mWebView = (WebView) findViewById(R.id.webView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
    }

    @Override
    public void initData() {
        load(getIntent());
    }

    private void load(Intent intent) {
        String link = intent.getStringExtra("Link");
        List<Cookie> cookies = OkHttpUtils.getInstance().getCookieStore().getCookies();
        if (cookies != null && cookies.size() > 0) {
            CookieManager manager = CookieManager.getInstance();
            manager.setAcceptCookie(true);
            manager.setCookie(link, cookies.get(0).toString());
        }
        mWebView.loadUrl(link);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        load(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_left) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
