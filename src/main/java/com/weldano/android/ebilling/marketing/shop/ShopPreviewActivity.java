/*
 * Shows a shop preview page in a WebView and offers a bottom share sheet for the shop. Before the
 * preview URL is loaded, the first OkHttp cookie is copied into the WebView cookie store so the
 * page opens as the logged-in user. Links tapped in the page are caught in
 * shouldOverrideUrlLoading: tel: links go to dialing, product links open ADProductDetailsActivity,
 * and abnormal-status pages trigger login or account messages. In the share sheet, the four
 * messaging entries first fetch shop details through ShopManagementController, whose shared
 * callback builds a ShareDialog for whatever target the platform field holds, while copy-link and
 * QR code use shareURL plus shopId directly.
 */
package com.weldano.android.ebilling.marketing.shop;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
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
import com.weldano.android.ebilling.publicview.OptionDialog;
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

public class ShopPreviewActivity extends BaseActivity {

    private WebView mWebView;
    /**本页的title左上的图标按钮*/
    private ImageButton img_left;
    /**本页的title右上的图标按钮*/
    private ImageButton img_right;
    private TextView mtitle;

    private QRCodeUtil mQRCodeUtil;
    /**
     * Main-thread handler used for the delayed page load in refreshWapData; onDestroy clears its
     * queue.
     */
    private Handler handler = new Handler();

    /** 传递过来的id*/
    private String shopId;
    /**
     * Share target name, set from an item click before the shop request starts and read later in
     * shopManagementCallback.onSuccessed, so it must be assigned before onShopManagement is
     * called.
     */
    private String platform;

    /**开店,商品,店铺分享消息展示的链接*/
    private String shareURL = AppConfig.URL + "mobile/marketing/shop?shopId=";
    /**
     * Number taken from the last tel: link; onRequestPermissionsResult reads it when it dials
     * after request code 10 is granted.
     */
    String telUrl = "";
    private boolean isTrial;
    private Dialog sharedialog;
    private String pid;//商品id

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_left:
                finish();
                break;
            case R.id.img_right:

                // Re-read on every tap so the item click handler uses the current user's trial
                // state rather than one cached at startup.
                isTrial = AccessManager.getInstance().getmUser().isTaste();
                    // Avoids opening a second sheet on top of one that is already showing.
                    if (!isShareShow()) {
                        startGridViewDialog();
                    }
                break;
            case R.id.share_cancel:
                // sharedialog is set by this point, because the cancel button only gets this
                // listener after startGridViewDialog has created the dialog.
                sharedialog.dismiss();
                break;
        }
    }

    @Override
    public Object getContentResView() {
        return R.layout.activity_shoppreview;
    }

    @Override
    public void initView() {
        img_left = (ImageButton)findViewById(R.id.img_left);
        img_left.setVisibility(View.VISIBLE);
        img_right = (ImageButton)findViewById(R.id.img_right);
        img_right.setVisibility(View.VISIBLE);
        img_right.setImageResource(R.drawable.share);//init的时候就将右上角按钮的图片set好
        img_right.setOnClickListener(this);
        mWebView = (WebView)findViewById(R.id.shoppreview_web);
        mtitle = (TextView)findViewById(R.id.eb_tv_title);
        mtitle.setText(R.string.marketing_shoppre);
        mtitle.setVisibility(View.VISIBLE);
        img_left.setOnClickListener(this);
        // Used only to build the share and copy links, not the preview URL.
        shopId = getIntent().getStringExtra("shopId");
    }

    @Override
    public void initData() {
        addSwipeFinishLayout();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.getSettings().setLoadsImagesAutomatically(true);
        }else{
            mWebView.getSettings().setLoadsImagesAutomatically(false);
        }
        mWebView.setVerticalScrollBarEnabled(false);//隐藏垂直滚动条
        webViewSetting();
        refreshWapData();
        // 页面加载后关闭提示框
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Any progress below 100 shows the progress dialog again, so it can be called many
                // times during one page load.
                if (newProgress == 100) {
                    dismissProgressDia();//加载完成后隐藏提示框
                } else {
                    showProgressDia();//数据传输显示提示框
                }
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Returning true at the end means the WebView never loads a link itself; each
                // branch decides, and only the final else calls loadUrl.
                if (url.trim().startsWith("tel:")) {//拨打其他手机的时候
                    // Strips the four-character scheme, e.g. "tel:12345" becomes "12345"; a bare
                    // "tel:" gives an empty string and no dialog.
                    telUrl = url.trim().substring(4);
                    if (!"".equals(telUrl))
                        dialInfo(telUrl);//弹出对话框确定是否要拨打
                } else if (url.trim().contains("/mobile/marketing/previewProduct")) {

                    // pid is kept in the field as well as passed on; the query values are null
                    // when a parameter is absent.
                    pid = Uri.parse(url).getQueryParameter("pid");
                    String productname = Uri.parse(url).getQueryParameter("productname");
                    String productimg = Uri.parse(url).getQueryParameter("productimg");
                    String shopname = Uri.parse(url).getQueryParameter("shopname");
                    String salePrice = Uri.parse(url).getQueryParameter("salePrice");
                    Intent intent = new Intent();
                    intent.putExtra("productname", productname);
                    intent.putExtra("productimg", productimg);
                    intent.putExtra("shopname", shopname);
                    intent.putExtra("pid", pid);
                    intent.putExtra("salePrice", salePrice);
                    intent.setClass(mActivity, ADProductDetailsActivity.class);
                    startActivity(intent);
                } else if (url.trim().contains("mobile/abnormal?status=700")) {//未登录的话
                    // These checks use contains, so a match anywhere in the URL routes to the
                    // native handler instead of loading the page.
                    MyApplication.getInstance().goToLogin();
                }else if (url.trim().contains("mobile/abnormal?status=10031")) {//账号已过期
                    MyApplication.getInstance().getmCurrentActivity().showOutdateDialog("您所登录的账号已超出服务期限\n请联系客服续费后使用");
                }else if (url.trim().contains("mobile/abnormal?status=10032")) {//账号在其它机器已登录
                    MyApplication.getInstance().getmCurrentActivity().showOutToase("您所登录的账号已在其它设备登录\n请重新输入信息登录");
                }else if (url.trim().contains("mobile/abnormal?status=10033")) {//账号已经被删除
                    MyApplication.getInstance().getmCurrentActivity().showOutToase("您所登录的账号已被删除\n请重新输入信息登录");
                } else {
                    // Every other link is loaded in this same WebView.
                    view.loadUrl(url);
                }
                return true;
            }
        });
    }

    /** 设置WebView属性 */
    private void webViewSetting() {
        mWebView.getSettings().setUseWideViewPort(false);
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
    }


    private void refreshWapData() {
        // Cookies come from the OkHttp client's store, so the page uses the session of the app's
        // native requests.
        CookieStore cookietore = OkHttpUtils.getInstance().getCookieStore();

        List<Cookie> cookies = cookietore.getCookies();
        String url = AppConfig.URL + "mobile/marketing/previewShop";
        DebugLog.e("cookies--" + (cookies == null ? 0 : cookies.size()));
        if (cookies != null && cookies.size() > 0) {
            // 将OkHttp的登录Cookie同步给WebView
            synCookies(url,cookies.get(0).toString());
            // From API 21 the page loads at once; on older versions the load is delayed 300 ms, as
            // CookieSyncManager.sync there schedules the write rather than doing it immediately.
            if (Build.VERSION.SDK_INT>=21){
                mWebView.loadUrl( url);
            }else{
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl(url);
                    }
                }, 300);
            }
        }
        // Runs whether or not any cookies were found, so the page is requested even for a session
        // with no cookies.
        mWebView.loadUrl(url);
    }

    /*
    * 同步Cookie到WebView的CookieManager
    * */
    public void synCookies(String url, String cookies) {
        // createInstance must come before CookieSyncManager.getInstance on older platforms, which
        // otherwise throws.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Drops WebView session cookies before the fresh one is set, so an older session cannot
        // stay alongside the new cookie.
        cookieManager.removeSessionCookie();//移除
        cookieManager.setCookie(url, cookies);
        CookieSyncManager.getInstance().sync();
    }
    @Override
    public void onBackPressed() {//按中断返回键的时候，直接finish页面
        finish();
    }
    @Override
    protected void onDestroy() {
        // Removes the pending delayed loadUrl, if any, so it cannot run on a WebView of a
        // destroyed activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    
    /**
     * Each call builds a new Dialog and stores it in sharedialog, replacing the previous one.
     */
    private void startGridViewDialog() {



        /**
         *  绑定数据
         */

        boolean wechat_QQ[] = isClientAvailable();//分享出无微信和QQ的话，就不要显示
        String[] name = { "微信好友", "朋友圈", "QQ好友", "手机联系人", "复制链接","二维码" };
        int[] imageRes = { R.drawable.share1, R.drawable.share2, R.drawable.share3, R.drawable.share4, R.drawable.share5,R.drawable.share6 };
        final List<Map<String, Object>> data = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            // Entries 0 and 1 need wechat_QQ[0], entry 2 needs wechat_QQ[1], and entries 3 to 5
            // always appear. With {true, false} the list holds five items, so a click position can
            // point at a different entry than its index in name; the click handler therefore
            // matches by the stored name.
            if ((i == 0&&wechat_QQ[0]) ||(i == 1&&wechat_QQ[0])||(i == 2 &&wechat_QQ[1])|| i == 3 ||i==4||i==5) {
                Map<String, Object> map = new HashMap<>();
                map.put("name", name[i]);
                map.put("imageRes", imageRes[i]);
                data.add(map);
            }
        }
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_dynamic_share, null);
        sharedialog = new Dialog(this, R.style.common_dialog);
        sharedialog.setContentView(view);
        sharedialog.show();
        GridView gridView = (GridView) view.findViewById(R.id.share_gridview);
        gridView.setAdapter(new ShareGridViewAdapter(this, data));
        view.findViewById(R.id.share_cancel).setOnClickListener(this);
        // 去掉Dialog默认的padding
        Window window = sharedialog.getWindow();
        // The window is stretched to full width and pinned to the bottom after show, so the sheet
        // slides up from the screen edge.
        window.setWindowAnimations(R.style.dialog_animation); // 添加动画
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String shareName =data.get(position).get("name").toString();
                // Share actions run only when isTrial is false and checkNetWork(true) returns
                // false; when isTrial is true checkNetWork is not called at all.
                if (!(isTrial||checkNetWork(true))) {
                    if ("微信好友".equals(shareName)) {
                        platform = Wechat.NAME;
                        // Each messaging option builds its own controller with the same callback;
                        // the callback tells targets apart only through the platform field.
                        ShopManagementController shopinfoController1 = new ShopManagementController(shopManagementCallback);
                        showProgressDia();
                        shopinfoController1.onShopManagement();
                        sharedialog.dismiss();
                    } else if ("朋友圈".equals(shareName)) {
                        platform = WechatMoments.NAME;
                        ShopManagementController shopinfoController2 = new ShopManagementController(shopManagementCallback);
                        showProgressDia();
                        shopinfoController2.onShopManagement();
                        sharedialog.dismiss();
                    }else if ("QQ好友".equals(shareName)){
                        platform = QQ.NAME;
                        ShopManagementController shopinfoController3  = new ShopManagementController(shopManagementCallback);
                        showProgressDia();
                        shopinfoController3.onShopManagement();
                        sharedialog.dismiss();
                    }else if ("手机联系人".equals(shareName)){
                        platform = ShortMessage.NAME;
                        ShopManagementController shopinfoController4  = new ShopManagementController(shopManagementCallback);
                        showProgressDia();
                        shopinfoController4.onShopManagement();
                        sharedialog.dismiss();
                    }else if ("复制链接".equals(shareName)) {
                        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        cm.setText(shareURL+shopId);
                        sharedialog.dismiss();
                        showCToast("复制成功");
                    } else if ("二维码".equals(shareName)) {

                        ShopBean shopBean = AccessManager.getInstance().getmUser().getShopBean();
                        // Built once, with the logo of the shop held by the user at first use;
                        // later taps reuse the same instance and only rebuild the code image.
                        if (null == mQRCodeUtil) {
                            mQRCodeUtil = new QRCodeUtil(ShopPreviewActivity.this, shopBean.getLogo(), 1);
                        }
                        mQRCodeUtil.buildCode(shareURL+shopId, shopBean.getName());
                    }
                    sharedialog.dismiss();
                }
            }
        });
    }

    /**
     * Returns false before the first sheet has been created, so the first tap always opens one.
     */
    public Boolean isShareShow() {
        if (sharedialog == null)
            return false;
        return sharedialog.isShowing() ? true : false;
    }

    /**
     * Scans every installed package; index 0 becomes true for "com.tencent.mm" and index 1 for
     * "com.tencent.mobileqq". Both stay false if the package list is null.
     */
    public boolean[] isClientAvailable() {
        boolean wechat_QQ[] = {false, false};
        PackageManager pm = getPackageManager();
        List<PackageInfo> pinfo = pm.getInstalledPackages(0);
        if(pinfo != null){
            for(int i=0; i < pinfo.size(); i++){
                String pn = pinfo.get(i).packageName;
                if(pn.equals("com.tencent.mm")) {
                    wechat_QQ[0] = true;
                }
                if(pn.equals("com.tencent.mobileqq")) {
                    wechat_QQ[1] = true;
                }

            }
        }
        return wechat_QQ;
    }

    /**
     * Shared by the four messaging options; it builds a ShareDialog only when status is "1", using
     * name, logo and introduction from the shop response.
     */
    ShopManagementController.ShopManagenmentCallback shopManagementCallback = new ShopManagementController.ShopManagenmentCallback() {
        @Override
        public void onSuccessed(String status, String statusMsg, Boolean general, Boolean product, String name, String logo, String address, String owner, String tel, String id, String inventoryWarning, String notice, String introduction) {
            if ("1".equals(status)) {
                // SMS gets a single text line with the shop name and link embedded, and empty
                // title, URL and image, since the message body carries everything.
                if (ShortMessage.NAME.equals(platform)) {
                    new ShareDialog(getApplicationContext(), platform, "", "【"+ name + "】亲，这个店还不错哦，你可能感兴趣，快来看看吧" + shareURL + shopId, "", "");
                } else if ("".equals(introduction)) {
                    new ShareDialog(getApplicationContext(), platform, name, "  ", shareURL + shopId, logo);
                } else {
                    new ShareDialog(getApplicationContext(), platform, name, introduction, shareURL + shopId, logo);
                }
                dismissProgressDia();
            }
        }

        @Override
        public void onFailed(String errorMsg) {
            // Any failure only hides the progress dialog; no message is shown here.
            dismissProgressDia();
        }

    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 10 is handled, and only the first result is checked, so the grant must
        // concern the first permission requested.
        if (requestCode == 10 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telUrl));
                startActivity(intent);
            } else {
                // When the rationale is not to be shown after a denial, such as after the user
                // chose not to be asked again, an explanation dialog is shown instead of asking
                // again.
                if (!shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE)) {
                    giveUpShow_phoneNumber();
                }
            }
        }

    }

    /**
     * Shows the custom call-permission layout with a single confirm button that only closes the
     * dialog.
     */
    private void giveUpShow_phoneNumber() {
        final OptionDialog dialog = new OptionDialog(this);
        dialog.setAnimationEnable(true);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_promess_callphone, null);
        dialog.setPositiveListener("确定", new OptionDialog.OnPositiveListener() {
            @Override
            public void onClick(OptionDialog dialog) {

                dialog.optionDialogDismiss();
                dialog.dismiss();
            }
        });
        dialog.setCustomView(view);
        dialog.show();
    }

    @Override
    protected void autoLoginDone() {
        refreshWapData();
    }
}
