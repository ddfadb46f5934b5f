/*
 * Shows one order's detail as a server-rendered web page inside a WebView and turns certain page
 * links into native screens, dialogs or requests. initViewId reads the order id, type and
 * notification flag from the launching Intent. initData configures the WebView, and refreshWapData
 * copies the first OkHttp cookie into the WebView cookie manager before loading the detail URL.
 * The WebViewClient matches each navigated URL against fixed path fragments. Screens started for a
 * result, and a confirmed order, reload the page and post this activity on EventBus. Separately,
 * the share button downloads an order image into the image cache, and QR links render a code
 * bitmap from a URL supplied by QRCodeController.
 */
package com.weldano.android.ebilling.order;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.weldano.android.ebilling.AppConfig;
import com.weldano.android.ebilling.Constants;
import com.weldano.android.ebilling.MyApplication;
import com.weldano.android.ebilling.OrdinaryBaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.ebbtprinter.model.PrintModel;
import com.weldano.android.ebilling.http.manager.EBCallback;
import com.weldano.android.ebilling.http.manager.MyOkHttpClient;
import com.weldano.android.ebilling.okhttp.OkHttpUtils;
import com.weldano.android.ebilling.okhttp.callback.FileCallBack;
import com.weldano.android.ebilling.okhttp.cookie.store.CookieStore;
import com.weldano.android.ebilling.order.controller.OrderDetailCallBack;
import com.weldano.android.ebilling.order.controller.OrderDetailController;
import com.weldano.android.ebilling.order.controller.QRCodeCallBack;
import com.weldano.android.ebilling.order.controller.QRCodeController;
import com.weldano.android.ebilling.order.modle.Order;
import com.weldano.android.ebilling.product.control.photo.ImageShower;
import com.weldano.android.ebilling.publicview.OptionDialog;
import com.weldano.android.ebilling.returngoods.OrderReturnDetailActivity;
import com.weldano.android.ebilling.share.SharePopup;
import com.weldano.android.ebilling.shop.pictureUtils.App;
import com.weldano.android.ebilling.utils.DebugLog;
import com.weldano.android.ebilling.utils.SPUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Cookie;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both controller callbacks, so OrderDetailController reports order confirmation here
 * and QRCodeController delivers the QR content URL here.
 */
public class SimplifyOrderDetailWapActivity extends OrdinaryBaseActivity implements OrderDetailCallBack, QRCodeCallBack {
    private WebView mWebView;
    CookieStore cookieStore;
    /**
     * Snapshot of the OkHttp cookie store's list, refreshed before each page load; refreshWapData
     * hands only its first element to the WebView.
     */
    List<Cookie> cookies;
    private OrderDetailController mOrderDetailController;
    private QRCodeController mQRCodeController;
    /**
     * Posts the delayed page load used below API 21; onDestroy clears its queue so a pending load
     * does not reach a destroyed WebView.
     */
    private Handler handler = new Handler();
    /**
     * Download progress of the share image; reaches 1.0f only when FileCallBack reports
     * completion, after which the share button just reopens the share panel.
     */
    private float mprogress = 0.0f;
    /**
     * Order id from the Intent; stays empty when the "order_id" extra is missing or empty, and it
     * becomes the linkParameter and the id passed to every child screen.
     */
    private String id = "";
    private String type = "";

    private RelativeLayout cover_code;
    private ImageView img_code;

    /**
     * Holds the most recent QR bitmap so onDestroy can recycle it.
     */
    private Bitmap mBitmap = null;
    SharePopup popup;
    RelativeLayout share_rl;
    private ImageView img_share_success;
    private TextView txtstatus;
    private RelativeLayout rl_wx;
    private RelativeLayout rl_qq;
    private RelativeLayout rl_dx;
    /**
     * Selects the QQ-specific branch in showShare; when QQ is not installed there, the share also
     * carries imgurl as its title link.
     */
    private boolean isQQShare = false;
    /**
     * True only when the "notification" extra equals "true"; it adds notification=1 to the detail
     * URL.
     */
    private boolean isUpLo;
    /**
     * Image path returned by the ORDERIMG request; showShare reads it as the title link.
     */
    private String imgurl;

    @Override
    public void initViewId() {

        mWebView = (WebView) findId(R.id.web_ordredetail);

        // The right image is hidden here, so the share click path only runs after something else
        // makes it visible.
        mImgRight.setOnClickListener(this);
        mImgLeft.setOnClickListener(this);
        mImgLeft.setVisibility(View.VISIBLE);
        mImgRight.setVisibility(View.GONE);
        mImgRight.setImageResource(R.drawable.share);
        share_rl = (RelativeLayout) findId(R.id.share_rl);
        rl_wx = (RelativeLayout) findId(R.id.rl_wx);
        rl_qq = (RelativeLayout) findId(R.id.rl_qq);
        rl_dx = (RelativeLayout) findId(R.id.rl_dx);
        txtstatus = (TextView) findId(R.id.status);
        img_share_success = (ImageView) findId(R.id.img);
        mTitle.setText("订单详情");
        cover_code = (RelativeLayout) findId(R.id.cover_code);
        img_code = (ImageView) findId(R.id.img_code);
        share_rl.setOnClickListener(this);

        rl_wx.setOnClickListener(this);
        rl_dx.setOnClickListener(this);
        rl_qq.setOnClickListener(this);
        Intent intent = getIntent();
        // The id, type and notification flag are read only with a non-empty order_id; otherwise
        // type also stays empty.
        if (intent.getStringExtra("order_id") != null && !"".equals(intent.getStringExtra("order_id"))) {
            id = intent.getStringExtra("order_id");
            // Any value other than the exact string "true", including a missing extra, leaves the
            // flag false.
            if ("true".equals(intent.getStringExtra("notification"))) {
                isUpLo = true;
            } else {
                isUpLo = false;
            }

            type = intent.getStringExtra("order_type");
        }
    }

    /**
     * Enables JavaScript, which the server page needs for its links and scripts; wide viewport is
     * turned off so the page uses the device width.
     */
    private void webViewSetting() {
        mWebView.getSettings().setUseWideViewPort(false);
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.img_left:
                // RESULT_OK tells the caller the order may have changed, matching onBackPressed.
                setResult(RESULT_OK);
                finish();
                break;

            case R.id.img_right:
                DebugLog.e("wap的分享进来了");
                // Before the share image finishes downloading, a click starts the download and
                // opens the panel; once mprogress is 1.0f it only shows the success image and the
                // panel.
                if (mprogress != 1.0f) {
                    if (!checkNetWork(true)) {
                        if (Build.VERSION.SDK_INT >= 23) {
                            // From API 23 both storage permissions must be granted at runtime,
                            // because the image is written into Constants.IMG_CACHE on external
                            // storage.
                            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                makeDirs();
                                getDataImg();
                                share_rl.setVisibility(View.VISIBLE);
                                return;
                            } else {
                                // Request code 7 is not handled in this class, so the user has to
                                // press share again after granting.
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 7);
                                return;
                            }
                        } else {
                            // Below API 23 storage permissions come from the manifest, so the
                            // download starts without a directory check.
                            getDataImg();
                            share_rl.setVisibility(View.VISIBLE);
                            return;
                        }
                    }
                } else {
                    img_share_success.setVisibility(View.VISIBLE);
                    share_rl.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Copies one cookie string into the WebView's cookie jar so the web page is requested under
     * the same session as the native HTTP client.
     */
    public void synCookies(final String url, final String cookies) {
        CookieSyncManager.createInstance(SimplifyOrderDetailWapActivity.this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Clears session cookies first, so a cookie from an earlier session is not sent alongside
        // the new one.
        cookieManager.removeSessionCookie();
        cookieManager.setCookie(url, cookies);
        // CookieSyncManager flushes the cookie to WebView storage, which older Android versions
        // need before the next loadUrl.
        CookieSyncManager.getInstance().sync();
    }

    @Override
    protected void onDestroy() {
        // Removes callbacks before tearing down, so the 300 ms delayed loadUrl cannot run on a
        // destroyed WebView.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();

        if (mBitmap != null) {
            mBitmap.recycle();
        }
    }

    @Override
    public int getChildView() {
        return R.layout.activity_wap_order_detail;
    }

    @Override
    public void refreshLoad() {
        refreshWapData();
    }

    /**
     * Rebuilds the detail URL and reloads it, always re-reading the cookie store first because a
     * login in between may have replaced the session.
     */
    private void refreshWapData() {
        cookieStore = OkHttpUtils.getInstance().getCookieStore();
        cookies = cookieStore.getCookies();

        String url = "";
        // Example: type "2", id "123" and a notification launch give AppConfig.URL +
        // "mobile/message/detail?type=2&linkParameter=123&notification=1".
        if (isUpLo) {
            url = AppConfig.URL + "mobile/message/detail?type=" + type + "&linkParameter=" + id + "&notification=1";
        } else {
            url = AppConfig.URL + "mobile/message/detail?type=" + type + "&linkParameter=" + id;
        }

        // With no cookies nothing is loaded at all, so the page stays blank until autoLoginDone or
        // another refresh runs with a session.
        if (cookies != null) {
            if (cookies.size() > 0) {
                synCookies(url, cookies.get(0).toString());

                // From API 21 the cookie is usable at once; on older versions the load waits 300
                // ms, giving the sync time to finish.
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
    }

    @Override
    public void initData() {

        mQRCodeController = new QRCodeController(this, this);
        mOrderDetailController = new OrderDetailController(this, this);

        // Images load automatically only from KitKat; webViewSetting, called next, also sets this
        // flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.getSettings().setLoadsImagesAutomatically(true);
        } else {
            mWebView.getSettings().setLoadsImagesAutomatically(false);
        }

        mWebView.setVerticalScrollBarEnabled(false);

        webViewSetting();
        cookieStore = OkHttpUtils.getInstance().getCookieStore();
        cookies = cookieStore.getCookies();

        // Without a network connection neither the clients nor the first page load are set up.
        if (isNetWorkConnected()) {
            refreshWapData();
            mWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    // Each progress step below 100 shows the progress dialog and only the 100 %
                    // step dismisses it.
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

                    // Matching uses contains on the trimmed URL, and the first matching branch in
                    // this order wins.
                    if (url.trim().contains("/mobile/order/cancelPage") == true) {
                        Intent intent = new Intent(SimplifyOrderDetailWapActivity.this, OrderNullifyActivity.class);
                        intent.putExtra("id", id);
                        intent.putExtra("type", AppConfig.ORDERCANCEL);
                        // Request code 600 is the cancel flow; onActivityResult reloads the page
                        // on RESULT_OK.
                        startActivityForResult(intent, 600);

                    } else if (url.trim().contains("/mobile/order/imageBill") == true) {

                        Uri uri = Uri.parse(url);
                        // The image address comes from the imgurl query parameter and is passed to
                        // ImageShower under the "image" key.
                        final String imgurl = uri.getQueryParameter("imgurl");
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("image", imgurl);
                        intent.putExtras(bundle);
                        intent.setClass(mActivity, ImageShower.class);
                        mActivity.startActivity(intent);

                    } else if (url.trim().contains("/mobile/order/imageEWM") == true) {
                        Uri uri = Uri.parse(url);
                        String oid = uri.getQueryParameter("id");
                        // The QR request is asynchronous; its result returns through onQRCodeUrl,
                        // which draws and shows the code.
                        mQRCodeController.onRequestQRCode(oid);

                    } else if (url.trim().contains("/mobile/order/refundDetailPage") == true) {
                        Uri uri = Uri.parse(url);
                        String oid = uri.getQueryParameter("id");
                        Intent intent = new Intent(SimplifyOrderDetailWapActivity.this, OrderReturnDetailActivity.class);
                        intent.putExtra("type", "6");
                        intent.putExtra("order_id", oid);
                        // Request code 400, with the refund id taken from the link's id parameter
                        // rather than this order's id.
                        startActivityForResult(intent, 400);
                    } else if (url.trim().contains("/mobile/order/refundPage") == true) {
                        Intent intent = new Intent(SimplifyOrderDetailWapActivity.this, ReturnGoodsActivity.class);
                        intent.putExtra("oid", id);
                        intent.putExtra("from", "detail");
                        // Request code 500 uses this activity's order id under the "oid" key.
                        startActivityForResult(intent, 500);
                    } else if (url.trim().contains("/mobile/order/finishFn") == true) {
                        Uri uri = Uri.parse(url);
                        String signatureFlag = uri.getQueryParameter("signatureFlag");
                        // signatureFlag "0" asks for confirmation in a dialog, "1" opens
                        // LandscapeActivity with request code 666, and any other value or a
                        // missing parameter does nothing.
                        if ("0".equals(signatureFlag)) {
                            final OptionDialog dialog = new OptionDialog(SimplifyOrderDetailWapActivity.this);
                            dialog.setAnimationEnable(true);

                            View dialog_view = LayoutInflater.from(SimplifyOrderDetailWapActivity.this).inflate(R.layout.dialog_order_done, null);
                            dialog.setCustomView(dialog_view);
                            dialog.setPositiveListener("确定", new OptionDialog.OnPositiveListener() {
                                @Override
                                public void onClick(OptionDialog dialog) {
                                    // The confirm request reports back through
                                    // onOrderComfirmLoaded, which reloads the page.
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
                        } else if ("1".equals(signatureFlag)) {
                            Intent intent = new Intent(SimplifyOrderDetailWapActivity.this, LandscapeActivity.class);
                            intent.putExtra("order_id", id);
                            intent.putExtra("from", "order_detail");
                            intent.putExtra("type", "1");
                            startActivityForResult(intent, 666);
                        }

                    } else if (url.trim().contains("mobile/abnormal?status=700") == true) {
                        // status=700 sends the user to login; 10031, 10032 and 10033 show messages
                        // on whichever activity the application reports as current.
                        MyApplication.getInstance().goToLogin();

                    } else if (url.trim().contains("mobile/abnormal?status=10031") == true) {
                        MyApplication.getInstance().getmCurrentActivity().showOutdateDialog("您所登录的账号已超出服务期限\n请联系客服续费后使用");

                    } else if (url.trim().contains("mobile/abnormal?status=10032") == true) {
                        MyApplication.getInstance().getmCurrentActivity().showOutToase("您所登录的账号已在其它设备登录\n请重新输入信息登录");

                    } else if (url.trim().contains("mobile/abnormal?status=10033") == true) {
                        MyApplication.getInstance().getmCurrentActivity().showOutToase("您所登录的账号已被删除\n请重新输入信息登录");

                    } else {
                        view.loadUrl(url);
                    }
                    return true;
                }
            });

            //-------------第一次进来的时候加载蒙版--------------------------------------------------------
            final SPUtil sp = new SPUtil(mActivity);
            // The SPUtil flag is set right after the mask is shown, so the guide appears on the
            // first detail screen only.
            if (sp.isFirstOrderDetail()) {
                setFrameView();
                sp.setFirstOrderDetail();
            }


        }

    }


    /**
     * Fetches the order image path and downloads the file for sharing; the share buttons become
     * clickable only after the download completes.
     */
    private void getDataImg() {
        Map<String, String> params = new HashMap<>();
        params.put("oid", id);
        new MyOkHttpClient().doGet(AppConfig.ORDERIMG, params, new EBCallback() {
            @Override
            public void onEBResponse(String response) {
                try {
                    JSONObject myJsonObject = new JSONObject(response);
                    String status = myJsonObject.getString("status");
                    // Only status "1" carries a usable path; other statuses end silently, and a
                    // missing key throws JSONException, which is only printed.
                    if ("1".equals(status)) {
                        imgurl = myJsonObject.getString("path");
                        OkHttpUtils.get().url(imgurl)
                                .build()
                                .execute(new FileCallBack(Constants.IMG_CACHE, "" + id + "order_share.jpg") {
                                    @Override
                                    public void onResponse(File response) {

                                    }

                                    @Override
                                    public void onError(Call call, Exception e) {

                                    }

                                    @Override
                                    public void inProgress(float progress, long total) {
                                        // Completion is detected from progress reaching exactly 1
                                        // rather than from onResponse, and that is the only point
                                        // where mprogress is updated.
                                        if (progress == 1) {
                                            mprogress = progress;
                                            img_share_success.setVisibility(View.VISIBLE);
                                            txtstatus.setText("已保存到相册");
                                            rl_wx.setClickable(true);
                                            rl_qq.setClickable(true);
                                            rl_dx.setClickable(true);
                                        }
                                    }
                                });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onEBError(String errorMsg) {
                DebugLog.e("请求商品列表shibai" + errorMsg);
            }
        });

    }

    /**
     * Builds a one-key share for the given platform with the local image path and the app name as
     * site, then opens the share UI.
     */
    private void showShare(String platform, String path) {
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        if (isQQShare) {
            // Without the QQ client, the share also gets empty title and text plus imgurl as its
            // title link.
            if (!isQQClientAvailable()) {
                DebugLog.e("没有安装QQ");
                oks.disableSSOWhenAuthorize();
                oks.setPlatform(platform);
                oks.setTitle("");
                oks.setTitleUrl(imgurl);
                oks.setText("");
                oks.setImagePath(path);
                oks.setSite(this.getString(R.string.app_name));
            } else {
                DebugLog.e("安装QQ");
                oks.disableSSOWhenAuthorize();
                oks.setPlatform(platform);
                oks.setImagePath(path);
                oks.setSite(this.getString(R.string.app_name));
            }
        } else {
            DebugLog.e("安装QQ");
            oks.disableSSOWhenAuthorize();
            oks.setPlatform(platform);
            oks.setImagePath(path);
            oks.setSite(this.getString(R.string.app_name));
        }
        oks.show(this);
    }

    /**
     * Scans every installed package for the QQ package name; returns false if the list is null or
     * has no match.
     */
    public boolean isQQClientAvailable() {
        final PackageManager packageManager = getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * App.firstRun runs first, then mkdir creates the cache folder, but only its last path
     * segment; missing parent folders make mkdir fail quietly.
     */
    private void makeDirs() {
        App.firstRun();
        File file = new File(Constants.IMG_CACHE);
        if (!file.exists()) {
            file.mkdir();
        }
    }

    @Override
    public void onOrderDetailLoaded(Order order) {

    }

    @Override
    public void onOrderComfirmLoaded() {
        // After the confirm succeeds the page reloads and the activity is posted on EventBus, so
        // subscribers can refresh their order data.
        showSuccessToast();
        refreshWapData();
        EventBus.getDefault().post(SimplifyOrderDetailWapActivity.this);
    }

    @Override
    public void onOrderAttachment() {

    }

    @Override
    public void onLoadedFail(String msg) {

    }

    @Override
    public void onPrintInfoSuccessed(String status, PrintModel printModel) {

    }

    @Override
    public void onPrintInfoFail(String errorMsg) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 600, 500, 666 and 400 all get the same handling with RESULT_OK: reload the
        // page and post this activity on EventBus; other codes and results are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == 600) {
                refreshWapData();
                EventBus.getDefault().post(SimplifyOrderDetailWapActivity.this);
            }
        }

        if (resultCode == RESULT_OK && requestCode == 500) {
            refreshWapData();
            EventBus.getDefault().post(SimplifyOrderDetailWapActivity.this);
        }

        if (resultCode == RESULT_OK && requestCode == 666) {
            refreshWapData();
            EventBus.getDefault().post(SimplifyOrderDetailWapActivity.this);
        }

        if (resultCode == RESULT_OK && requestCode == 400) {
            refreshWapData();
            EventBus.getDefault().post(SimplifyOrderDetailWapActivity.this);
        }
    }

    @Override
    public void onBackPressed() {
        // Sets RESULT_OK before the default back handling finishes the activity, the same result
        // the left button returns.
        setResult(RESULT_OK);

        super.onBackPressed();
    }

    @Override
    protected void autoLoginDone() {
        super.autoLoginDone();
        // After an automatic re-login the cookie store holds the new session, so the page is
        // reloaded with it.
        refreshWapData();
    }

    private void setFrameView() {
        // Inflates the guide overlay into the base class's mask layer; a tap anywhere on the mask
        // hides it.
        View childView = LayoutInflater.from(mActivity).inflate(R.layout.pop_pm_firstin, null);
        maskFrameLayout.addView(childView);
        maskFrameLayout.setVisibility(View.VISIBLE);
        // The mask image is found through the activity view tree, so it resolves once the inflated
        // view has been added to maskFrameLayout.
        ImageView imgindex = (ImageView) findViewById(R.id.mask_img_id);
        imgindex.setBackgroundResource(R.drawable.mask_orderdetial);
        maskFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                maskFrameLayout.setVisibility(View.GONE);

            }
        });

    }

    @Override
    public void onQRCodeUrl(String url) {
        // The cover is shown even when getQRCode returns early on an empty URL, in which case the
        // image view keeps its previous content.
        getQRCode(url);
        cover_code.setVisibility(View.VISIBLE);
    }

    public void getQRCode(String url) {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // The code is a square as wide as the display, so on a 1080-pixel-wide screen the matrix
        // and bitmap are 1080 by 1080.
        int QR_WIDTH = wm.getDefaultDisplay().getWidth();
        int QR_HEIGHT = QR_WIDTH;
        // The bitmap is created and stored before the URL check, so an empty URL still replaces
        // mBitmap with an unused blank bitmap.
        mBitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.RGB_565);
        try
        {
            if (url == null || "".equals(url) || url.length() < 1)
            {
                return;
            }

            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            // UTF-8 is set so non-ASCII characters in the URL are encoded consistently.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // 图像数据转换，使用了矩阵转换
            BitMatrix bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
            // The array is row-major, so pixel (x, y) sits at y times the width plus x; with width
            // 1080, pixel (2, 1) is index 1082.
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
            // 下面这里按照二维码的算法，逐个生成二维码的图片，
            // 两个for循环是图片横列扫描的结果
            for (int y = 0; y < QR_HEIGHT; y++)
            {
                for (int x = 0; x < QR_WIDTH; x++)
                {
                    if (bitMatrix.get(x, y))
                    {
                        // Set modules become opaque black and unset modules opaque white; RGB_565
                        // keeps no alpha, so only the color matters.
                        pixels[y * QR_WIDTH + x] = 0xff000000;
                    }
                    else
                    {
                        pixels[y * QR_WIDTH + x] = 0xffffffff;
                    }
                }
            }
            // The stride equals the width because the array holds exactly one full row per line
            // with no padding.
            mBitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
            img_code.setImageBitmap(mBitmap);
        }
        catch (WriterException e)
        {
            e.printStackTrace();
        }
    }
}
