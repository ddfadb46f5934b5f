/*
 * Previews an advertisement-wrapped article in a WebView and publishes it. initView copies the
 * link, ad images, ad links, contact details and the three on/off flags from the intent. initData
 * sets up the WebView, loads the preview URL that setUrl builds from those fields, and routes link
 * taps through shouldOverrideUrlLoading. refreshWapData hands the app's HTTP session cookie to the
 * WebView before loading. The publish button sends the same fields through
 * CreateArticleController, whose requestSuccess callback opens the success page; a HistoryEvent
 * closes this page.
 */
package com.weldano.android.ebilling.marketing.advertisement;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.weldano.android.ebilling.AppConfig;
import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.MyApplication;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.marketing.advertisement.controller.CreateArticleCallBack;
import com.weldano.android.ebilling.marketing.advertisement.controller.CreateArticleController;
import com.weldano.android.ebilling.okhttp.OkHttpUtils;
import com.weldano.android.ebilling.okhttp.cookie.store.CookieStore;
import com.weldano.android.ebilling.utils.DebugLog;
import com.weldano.android.ebilling.wapevents.HistoryEvent;

import de.greenrobot.event.EventBus;

import java.util.List;

import okhttp3.Cookie;

public class AdPreviewActivity extends BaseActivity implements CreateArticleCallBack {

    private ImageButton img_left;
    private WebView mWebView;
    private TextView mtitle;
    private Button btnPublish;

    private String url = "";
    private String fullScreenImg = "";
    private String headAdvImg = "";
    private String headAdvUrl = "";
    private String topAdvImg = "";
    private String topAdvUrl = "";
    private String contactway = "";
    private String address = "";
    private String QRCode = "";
    private String bottomAdvImg = "";
    private String bottomAdvUrl = "";
    /**
     * "1" means the matching ad link is sent to the preview as an empty value; any other value
     * sends the stored link when it is not empty.
     */
    private String ishead = "0";
    private String istop = "0";
    private String isbottom = "0";
    private CreateArticleController mCreateArticleController;

    /**
     * Created with the activity on the main thread, so delayed loads posted to it run on the
     * thread that owns the WebView.
     */
    private Handler handler = new Handler();

    /**
     * Ends with "?", so setUrl appends its first parameter without a separator.
     */
    private static final String PREVIEW_URL = AppConfig.URL + "mobile/marketing/previewAD?";

    @Override
    public Object getContentResView() {
        return R.layout.activity_adpreview;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_publish:
                // The controller is created on the first publish tap and reused for later taps,
                // with this activity as both context and callback.
                if (mCreateArticleController == null) {
                    mCreateArticleController = new CreateArticleController(this, this);
                }
                mCreateArticleController.request(url, fullScreenImg, headAdvImg, headAdvUrl, topAdvImg, topAdvUrl,
                        contactway, address, QRCode, bottomAdvImg, bottomAdvUrl, istop, ishead, isbottom);
                break;

            case R.id.img_left:
                // Back steps through the WebView's history first and closes the page only when
                // there is none.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        // These extras replace the empty-string defaults. setUrl calls length() on each optional
        // value, so each one must be present in the intent.
        url = intent.getStringExtra("url");
        fullScreenImg = intent.getStringExtra("fullScreenImg");
        headAdvImg = intent.getStringExtra("headAdvImg");
        headAdvUrl = intent.getStringExtra("headAdvUrl");
        topAdvImg = intent.getStringExtra("topAdvImg");
        topAdvUrl = intent.getStringExtra("topAdvUrl");
        contactway = intent.getStringExtra("contactway");
        address = intent.getStringExtra("address");
        QRCode = intent.getStringExtra("QRCode");
        bottomAdvImg = intent.getStringExtra("bottomAdvImg");
        bottomAdvUrl = intent.getStringExtra("bottomAdvUrl");
        ishead = intent.getStringExtra("ishead");
        istop = intent.getStringExtra("istop");
        isbottom = intent.getStringExtra("isbottom");

        img_left = (ImageButton) findViewById(R.id.img_left);
        img_left.setVisibility(View.VISIBLE);
        mWebView = (WebView) findViewById(R.id.adPreview_web);

        mtitle = (TextView) findViewById(R.id.eb_tv_title);
        mtitle.setText("预览");
        mtitle.setVisibility(View.VISIBLE);
        img_left.setOnClickListener(this);

        btnPublish = ((Button) findViewById(R.id.btn_publish));
        btnPublish.setOnClickListener(this);
    }

    @Override
    public void initData() {
        EventBus.getDefault().register(this);

        addSwipeFinishLayout();

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            mWebView.getSettings().setLoadsImagesAutomatically(true);
        } else {
            mWebView.getSettings().setLoadsImagesAutomatically(false);
        }

        mWebView.setVerticalScrollBarEnabled(false);
        webViewSetting();
        // setUrl runs twice here, once for the log line and once for the load; each run rebuilds
        // the same string from the fields.
        DebugLog.e("setUrl--" + setUrl());
        refreshWapData(setUrl());
        mWebView.setWebViewClient(new WebViewClient() {

            // Always returns true, so the WebView never follows a link by itself and every load
            // goes through refreshWapData or loadUrl.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                DebugLog.e("newstr—url--" + url);
                // A link carrying the "&cookie=true" marker is reloaded without the marker through
                // refreshWapData, so the session cookie is synced first. A tel or sms link is
                // handed to isCall instead.
                if (url.trim().contains("&cookie=true")) {// 加入了cookie信息,同步cookie
                    String newstr = url.replace("&cookie=true", "");
                    DebugLog.e("newstr--" + newstr);
                    if (!isCall(url, newstr)) {
                        refreshWapData(newstr);
                    }
                } else if (url.trim().contains("mobile/abnormal?status=700")) {// session丢失,跳转到第一登陆页
                    // The abnormal-status pages are never loaded. Each one is turned into a login
                    // redirect, a dialog or a toast on the app's current activity.
                    MyApplication.getInstance().goToLogin();
                } else if (url.trim().contains("mobile/abnormal?status=10031")) {// 账号过期
                    MyApplication.getInstance().getmCurrentActivity()
                            .showOutdateDialog("您所登录的账号已超出服务期限\n请联系客服续费后使用");
                } else if (url.trim().contains("mobile/abnormal?status=10032")) {
                    MyApplication.getInstance().getmCurrentActivity().showOutToase("您所登录的账号已在其它设备登录\n请重新输入信息登录");
                } else if (url.trim().contains("mobile/abnormal?status=10033")) {
                    MyApplication.getInstance().getmCurrentActivity().showOutToase("您所登录的账号已被删除\n请重新输入信息登录");
                } else {
                    // The marker is absent here, so newstr equals url; it is built only to let
                    // isCall test for tel and sms links.
                    String newstr = url.replace("&cookie=true", "");
                    DebugLog.e("newstr--" + newstr);
                    if (!isCall(url, newstr)) {
                        view.loadUrl(url);
                    }
                }
                return true;
            }
        });

    }

    /**
     * The first argument is the raw link and the second is the same link with the cookie marker
     * removed. Only links under 24 characters containing "tel" or "sms" are handled. Both branches
     * drop the first four characters of the trimmed raw link, so "tel:12345" dials "12345" and
     * "sms:12345" opens "smsto:12345". It returns true whenever a branch matched, even if no call
     * was placed.
     */
    private boolean isCall(String url, String phone) {
        boolean bool = false;
        if (phone.length() < 24 && phone.contains("tel")) {
            bool = true;
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + url.trim().substring(4)));
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                // On Android 6.0 and later, when CALL_PHONE is not yet granted, this pass only
                // shows the permission prompt, with request code 10, and places no call.
                if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    // Permission is not granted
                    requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 10);
                } else {
                    // Permission has already been granted
                    startActivity(intent);
                }
            } else {
                startActivity(intent);
            }

        } else if (phone.length() < 24 && phone.contains("sms")) {
            bool = true;
            Uri uri = Uri.parse("smsto:" + url.trim().substring(4));
            Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
            // Opens the messaging app on that number with an empty body.
            sendIntent.putExtra("sms_body", "");
            startActivity(sendIntent);
        }
        return bool;
    }

    private String setUrl() {
        // Each value is URL-encoded, so a link's own "&" and "=" stay inside its value. Optional
        // parameters are added only when they are not empty.
        String pinString = PREVIEW_URL + "url=" + Uri.encode(url);
        if (fullScreenImg.length() > 0) {
            pinString = pinString.concat("&fullScreenImg=" + Uri.encode(fullScreenImg));
        }
        if (headAdvImg.length() > 0) {
            pinString = pinString.concat("&headAdvImg=" + Uri.encode(headAdvImg));
        }

        // For example, with ishead "1" and headAdvUrl "x", the head part adds only "&headAdvUrl=",
        // so the stored link is not sent.
        if ("1".equals(ishead)) {
            pinString = pinString.concat("&headAdvUrl=");
        } else {
            if (headAdvUrl.length() > 0) {
                pinString = pinString.concat("&headAdvUrl=" + Uri.encode(headAdvUrl));
            }
        }


        if (topAdvImg.length() > 0) {
            pinString = pinString.concat("&topAdvImg=" + Uri.encode(topAdvImg));
        }

        if ("1".equals(istop)) {
            pinString = pinString.concat("&topAdvUrl=");
        } else {
            if (topAdvUrl.length() > 0) {
                pinString = pinString.concat("&topAdvUrl=" + Uri.encode(topAdvUrl));
            }
        }


        if (contactway.length() > 0) {
            pinString = pinString.concat("&contactway=" + Uri.encode(contactway));
        }

        if (address.length() > 0) {
            pinString = pinString.concat("&address=" + Uri.encode(address));
        }

        if (QRCode.length() > 0) {
            pinString = pinString.concat("&QRCode=" + Uri.encode(QRCode));
        }

        if (bottomAdvImg.length() > 0) {
            pinString = pinString.concat("&bottomAdvImg=" + Uri.encode(bottomAdvImg));
        }


        if ("1".equals(isbottom)) {
            pinString = pinString.concat("&bottomAdvUrl=");
        } else {
            if (bottomAdvUrl.length() > 0) {
                pinString = pinString.concat("&bottomAdvUrl=" + Uri.encode(bottomAdvUrl));
            }
        }
        return pinString;
    }

    /**
     * WebView基本设置
     **/
    private void webViewSetting() {
        mWebView.getSettings().setUseWideViewPort(false);
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
    }

    /**
     * Syncs the session cookie only when the cookie store is non-empty and the target is on the
     * preview host. Before Lollipop the load waits 300 ms so the cookie sync can take effect
     * first.
     */
    private void refreshWapData(final String urls) {
        final CookieStore cookieStore = OkHttpUtils.getInstance().getCookieStore();
        List<Cookie> cookies = cookieStore.getCookies();
        if (cookies != null && cookies.size() > 0 && isPreviewHost(urls)) {
            // Only the first stored cookie is passed, as the single string produced by okhttp3's
            // Cookie.toString().
            synCookies(urls, cookies.get(0).toString());
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                mWebView.loadUrl(urls);
            } else {
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mWebView.loadUrl(urls);
                    }
                }, 300);
            }
        }
        // Runs in every case, so pages with no stored cookie or on another host still load, just
        // without the synced session cookie.
        mWebView.loadUrl(urls);
    }

    private boolean isPreviewHost(String target) {
        if (target == null) {
            return false;
        }
        // The host is compared case-insensitively with the preview host. A null target, or a link
        // with no host such as "tel:123", gives false.
        String host = Uri.parse(target.trim()).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(PREVIEW_URL).getHost());
    }

    public void synCookies(String url, String cookies) {
        // createInstance must run before CookieSyncManager.getInstance, which otherwise throws on
        // older platforms. Session cookies are removed before the new cookie is set for the URL.
        CookieSyncManager.createInstance(mActivity);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.setCookie(url, cookies);// cookies是在HttpClient中获得的cookie
        CookieSyncManager.getInstance().sync();
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void requestSuccess(String title, String url, String type) {
        Intent intent = new Intent(this, ActiclePublishedSuccessfullyActicity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("type", type);
        startActivity(intent);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(HistoryEvent event) {
        finish();
    }


    @Override
    protected void autoLoginDone() {
        refreshWapData(setUrl());
    }
}
