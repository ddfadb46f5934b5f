/*
 * Displays one article as a web page and lets the user share its link. The article id and name
 * arrive as intent extras. refreshWapData builds the page URL from AppConfig.URL and the id,
 * copies the first cookie from the OkHttp cookie store into the WebView's CookieManager, and loads
 * the page. A WebViewClient keeps every navigation inside the WebView and diverts URLs carrying
 * certain status markers to app-wide handlers. The share button opens a bottom sheet whose entries
 * depend on which client apps are installed; a chosen entry hands url and articleName to
 * ShareDialog or copies url to the clipboard.
 */
package com.weldano.android.ebilling.marketing.advertisement;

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
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;

import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.weldano.android.ebilling.AppConfig;
import com.weldano.android.ebilling.MyApplication;
import com.weldano.android.ebilling.OrdinaryBaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.marketing.modle.ShareGridViewAdapter;
import com.weldano.android.ebilling.okhttp.OkHttpUtils;
import com.weldano.android.ebilling.okhttp.cookie.store.CookieStore;
import com.weldano.android.ebilling.role.AccessManager;
import com.weldano.android.ebilling.share.ShareDialog;
import com.weldano.android.ebilling.utils.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;

public class HistoricalArticlesDetailsActivity extends OrdinaryBaseActivity{
    private WebView mWebView;
    private String articleId;
    private String articleName; //文章名
    private Button  mShare;
    private ImageButton img_left;
    /**
     * Image passed to the link-style shares; the text-message entry passes an empty image instead.
     */
    private String shareImage =AppConfig.EBILLING_LOGO;    //分享图片地址

    /**
     * Page URL built by refreshWapData. It is reused as the link that the share sheet shares or
     * copies.
     */
    private String url;
    private String platform;
    /**
     * Read when the share button is tapped. While it is true, taps inside the share sheet do
     * nothing.
     */
    private boolean isTrial;

    private Dialog sharedialog;
   private Handler  handler  = new Handler();

    @Override
    public int getChildView() {
        return R.layout.activity_historicalarticlesdetails;
    }

    @Override
    public void widgetClick(View view) {
        switch (view.getId()){
            case R.id.btn_publish:
                   // isTrial is refreshed on every tap, before the sheet opens, so a change in the
                   // user's state applies to the next sheet.
                   isTrial = AccessManager.getInstance().getmUser().isTaste();
                // isShareShow prevents a second sheet from opening while one is already showing.
                if (!isShareShow()) {
                    startGridViewDialog();
                }
                 break;
            case R.id.img_left:
                // The back arrow and the back key both step back through WebView history first,
                // and only finish when there is none left.
                if(mWebView.canGoBack()){
                    mWebView.goBack();
                }else {
                    finish();
                }
                break;
            case R.id.share_cancel:
                // The cancel button exists only inside the sheet's view, and startGridViewDialog
                // assigns sharedialog before wiring it, so sharedialog is set whenever this branch
                // runs.
                sharedialog.dismiss();
                break;
        }
    }

    @Override
    public void initViewId() {
        Intent intent = getIntent();
        articleId  = intent.getStringExtra("articleId");
        articleName  = intent.getStringExtra("articleName");
        mShare = (Button)findId(R.id.btn_publish);
        mWebView = (WebView)findId(R.id.hrDetails_web);
        mTitle.setText(R.string.marketing_historyArticlesDetails);
        mShare.setOnClickListener(this);
        mImgLeft.setOnClickListener(this);
        mImgLeft.setVisibility(View.VISIBLE);
    }

    @Override
    public void initData() {
        addSwipeFinishLayout();
        // API 19 and later load images automatically and older versions do not. webViewSetting,
        // called next, sets it to true on every version.
        if (Build.VERSION.SDK_INT >= 19) {
            mWebView.getSettings().setLoadsImagesAutomatically(true);
        }else {
            mWebView.getSettings().setLoadsImagesAutomatically(false);

        }
        mWebView.setVerticalScrollBarEnabled(false);
        webViewSetting();
        refreshWapData();
        mWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                //进度走完时关闭加载对话框，否则显示
                if (newProgress == 100){
                    dismissProgressDia();
                }else{
                    showProgressDia();
                }
            }
        });
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The marker "&cookie=true" is removed and the rest is reloaded in this WebView.
                // Example: a URL ending "?a=1&cookie=true" becomes one ending "?a=1".
                if(url.trim().contains("&cookie=true")){
                    String newstr = url.replace("&cookie=true","");
                    DebugLog.e("newstr--"+newstr);
                    mWebView.loadUrl(newstr);
                }else if(url.trim().contains("mobile/abnormal?status=700")){
                    MyApplication.getInstance().goToLogin();
                } else if (url.trim().contains("mobile/abnormal?status=10031")) {
                    MyApplication.getInstance().getmCurrentActivity().showOutdateDialog("您所登录的账号已超出服务期限\n请联系客服续费后使用");
                }else if (url.trim().contains("mobile/abnormal?status=10032")) {
                    MyApplication.getInstance().getmCurrentActivity().showOutToase("您所登录的账号已在其它设备登录\n请重新输入信息登录");
                }else if (url.trim().contains("mobile/abnormal?status=10033")) {
                    MyApplication.getInstance().getmCurrentActivity().showOutToase("您所登录的账号已被删除\n请重新输入信息登录");
                }else{
                    view.loadUrl(url);
                }
                // Returning true means the WebView never navigates by itself; each allowed URL is
                // loaded explicitly by the branches above.
                return true;
            }
        });
    }
    private void webViewSetting(){
        mWebView.getSettings().setUseWideViewPort(false);
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
    }
    private void refreshWapData(){
        CookieStore cookieStore = OkHttpUtils.getInstance().getCookieStore();
        // Only the first stored cookie is copied to the WebView. With no cookies, the page loads
        // without any cookie sync.
        List<Cookie> cookies = cookieStore.getCookies();
        url = AppConfig.URL + "mobile/marketing/AD?id="+articleId;
        if (cookies != null && cookies.size() > 0) {
            // synCookies clears the WebView's session cookies before setting this one, so a
            // session cookie left from an earlier load is dropped.
            synCookies(url, cookies.get(0).toString());
            //5.0之前延迟加载，等待cookie同步
             if (Build.VERSION.SDK_INT >= 21) {
                    mWebView.loadUrl(url);
                }else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl(url);
                    }
                }, 300);
            }
        }
        // This load runs in every case, so with cookies present the URL is requested twice. On API
        // 21 and later both loads happen back to back; before 21 this one comes first and the
        // posted one follows 300 ms later.
        mWebView.loadUrl(url);
    }



    /**
     * 同步cookies
     *
     * @param url
     * @param cookies
     */
    public  void synCookies(String url, String cookies) {
        //如果 API level 小于21（Android 5.0）版本 ，调用 CookieSyncManager.createInstance(Context context)
        CookieSyncManager.createInstance(mActivity);
        // 如果 API level 大于等于 21（Android 5.0）版本，则无需调用CookieSyncManager
        CookieManager cookieManager = CookieManager.getInstance();
        // 在设置Cookie前调用cookieManager.setAcceptCookie(true)确保其是允许的
        cookieManager.setAcceptCookie(true);
        // 在设置Cookie前先调用cookieManager.removeSessionCookie()清除当前会话Cookies
        cookieManager.removeSessionCookie();


        // url 为要加载Cookies的网址。如果url为一个空字符串（""），此cookie将不会随网页请求一起发送。
        // value 为要加载的cookie，格式为：key=value。如果value是空值，cookie名称将会被删除。
        cookieManager.setCookie(url, cookies);
        // 如果 API level 小于21（Android 5.0）版本 ，调用CookieSyncManager.getInstance().sync()
        CookieSyncManager.getInstance().sync();
        // 如果 API level 大于等于 21（Android 5.0）版本 ，则无需调用CookieSyncManager


    }

    private void startGridViewDialog(){
        // isShow[0] gates the first two entries and isShow[1] the third; the last two are always
        // offered.
        boolean[] isShow = isClientAvailable();
        final String[] name = {"微信好友", "朋友圈", "QQ好友", "手机联系人", "复制链接"};
        int[] imageRes = {R.drawable.share1, R.drawable.share2, R.drawable.share3, R.drawable.share4, R.drawable.share5};
        final List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        // Entries keep their order, but skipped ones leave no gap, so grid position can differ
        // from the name index. Example: with only isShow[1] true, data holds entries 2, 3 and 4 at
        // positions 0, 1 and 2. For that reason the click handler matches on the stored name, not
        // on the position.
        for (int i = 0; i < 5; i++) {

            if ((i == 0 && isShow[0]) || (i == 1 && isShow[0]) || (i == 2 && isShow[1]) || (i == 3) || (i == 4)) {
                Map<String, Object> map = new HashMap<String, Object>();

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
        // The window is stretched to full width, pinned to the bottom and stripped of decor
        // padding, so the dialog appears as a bottom sheet using the dialog_animation style.
        Window window = sharedialog.getWindow();
        window.setWindowAnimations(R.style.dialog_animation);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp =window.getAttributes();
        lp.width= WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity= Gravity.BOTTOM;
        window.setAttributes(lp);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String shareName = data.get(position).get("name").toString();

                // Shares run only when isTrial is false and checkNetWork(true) reports false.
                // Otherwise the tap is ignored and the sheet stays open.
                if(!isTrial && !checkNetWork(true)){
                    if ("微信好友".equals(shareName)) {
                        platform = Wechat.NAME;
                        // The ShareDialog instance is not stored anywhere after construction.
                        ShareDialog shareDialog  =  new ShareDialog(getApplicationContext(),platform,articleName,"",url,shareImage);
                    } else if ("朋友圈".equals(shareName)) {
                        platform = WechatMoments.NAME;
                        ShareDialog shareDialog  =  new ShareDialog(getApplicationContext(),platform,articleName,"",url,shareImage);
                    } else if ("QQ好友".equals(shareName)) {
                        platform = QQ.NAME;
                        // The share entries differ in platform and text: this one passes a single
                        // space as text, while the first two pass an empty string.
                        ShareDialog shareDialog  =  new ShareDialog(getApplicationContext(),platform,articleName," ",url,shareImage);
                    } else if ("手机联系人".equals(shareName)) {
                        platform  = ShortMessage.NAME;
                        // The text-message entry places articleName followed directly by url, with
                        // no separator, in the text argument, and leaves the title, link and image
                        // arguments empty.
                        ShareDialog shareDialog  =  new ShareDialog(getApplicationContext(),platform,"",articleName+url,"","");
                    } else if ("复制链接".equals(shareName)) {
                        // android.content.ClipboardManager.setText stores the URL as plain text.
                        ClipboardManager cm=(ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                        cm.setText(url);
                        showCToast("复制成功");
                    }
                    // The sheet is dismissed after any recognised entry, including the copy.
                    sharedialog.dismiss();
                }

            }
        });
    }
    //分享是否被弹出
    public  Boolean isShareShow(){
        // Null until the first sheet is created. After that, the method reports whether that same
        // dialog is still on screen.
        if(sharedialog==null){
            return false;
        }else  if(sharedialog.isShowing()){
            return true;
        }else {
            return  false;
        }
    }
    /*判断分享是否可用  wechat_QQ[0]===微信  wechat_QQ[1]===qq*/
    public boolean[] isClientAvailable() {
        // Index 0 and index 1 each become true when a package with the matching name is installed.
        // Both stay false if the package list is null.
        boolean[] wechat_QQ = {false, false};
        //获取手机上已经安装的所有APP
        PackageManager packageManager = getPackageManager();
        // Flag 0 lists installed packages without extra details; only packageName is read.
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
    public void refreshLoad() {

    }

    @Override
    public void onBackPressed() {
        if(mWebView.canGoBack()){
            mWebView.goBack();
        }else {
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        // Removes the pending delayed loadUrl so it cannot run on a destroyed WebView.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected  void autoLoginDone(){
        // Re-runs the cookie sync and the load, so the page is fetched with whatever cookies the
        // store holds after login.
        refreshWapData();
    }
}
