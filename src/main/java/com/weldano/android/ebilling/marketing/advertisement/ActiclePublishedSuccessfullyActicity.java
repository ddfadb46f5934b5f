/*
 * Shows the page that follows publishing an article and lets the user share the article's link.
 * initView reads the title, link and type from the launching intent and picks which result texts
 * to show. initData builds the share grid from the installed clients and handles taps on it. The
 * page registers with EventBus in initData and unregisters in onDestroy, and it closes itself when
 * a HistoryEvent arrives on the main thread.
 */
package com.weldano.android.ebilling.marketing.advertisement;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.weldano.android.ebilling.AppConfig;
import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.marketing.modle.ShareGridViewAdapter;
import com.weldano.android.ebilling.role.AccessManager;
import com.weldano.android.ebilling.share.ShareDialog;
import com.weldano.android.ebilling.view.NoScrollGridView;
import com.weldano.android.ebilling.wapevents.HistoryEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文章发布成功页面
 */
public class ActiclePublishedSuccessfullyActicity extends BaseActivity {

    private String title;
    private String shareURL;
    private String platform;
    /**
     * Defaults to the app logo and is sent as the image for WeChat and QQ shares; the SMS share
     * sends no image.
     */
    private String shareImage = AppConfig.EBILLING_LOGO;
    private String type;
    private NoScrollGridView gridview;
    /**
     * Read once in initData; while it is true, taps on the share grid do nothing.
     */
    private boolean isTrial;

    @Override
    public Object getContentResView() {
        return R.layout.activity_article_published_successfully;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_complete:
                startActivity(new Intent(this, HistoricalArticlesAcitivity.class));
                break;
        }
    }

    @Override
    public void initView() {
        TextView mtitle = (TextView) findViewById(R.id.eb_tv_title);
        mtitle.setText("文章发布");
        mtitle.setVisibility(View.VISIBLE);

        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        shareURL = intent.getStringExtra("url");
        type = intent.getStringExtra("type");
        // Only type "1" swaps the three success views for the two non-success texts; any other
        // value, including a missing extra, leaves visibility as the layout sets it.
        if ("1".equals(type)) {
            findViewById(R.id.image_successful).setVisibility(View.GONE);
            findViewById(R.id.text_sccessful_one).setVisibility(View.GONE);
            findViewById(R.id.text_sccessful_two).setVisibility(View.GONE);
            findViewById(R.id.text_no_sccessful_one).setVisibility(View.VISIBLE);
            findViewById(R.id.text_no_sccessful_two).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.share_complete).setOnClickListener(this);
        gridview = (NoScrollGridView) findViewById(R.id.share_gridview);
    }

    @Override
    public void initData() {
        // Registration here pairs with the unregister in onDestroy, and onEventMainThread receives
        // HistoryEvent only while registered.
        EventBus.getDefault().register(this);

        isTrial = AccessManager.getInstance().getmUser().isTaste();

        // Index 0 is WeChat and index 1 is QQ; both WeChat entries depend on index 0.
        boolean[] wechat_QQ = isClientAvailable();
        String[] name = {"微信好友", "朋友圈", "QQ好友", "手机联系人", "复制链接"};
        final int[] imageRes = {R.drawable.share1, R.drawable.share2,
                R.drawable.share3, R.drawable.share4, R.drawable.share5};
        final List<Map<String, Object>> data = new ArrayList<>();

        // Hidden entries shift the positions of the rest. For example, with WeChat missing and QQ
        // installed, data holds three entries: QQ friends at 0, phone contacts at 1 and copy link
        // at 2.
        for (int i = 0; i < imageRes.length; i++) {
            // 微信、朋友圈、QQ只在客户端已安装时显示
            if ((i == 0 && wechat_QQ[0]) || (i == 1 && wechat_QQ[0]) || (i == 2 && wechat_QQ[1]) || i == 3
                    || i == 4) {
                Map<String, Object> map = new HashMap<>();
                map.put("name", name[i]);
                map.put("imageRes", imageRes[i]);
                data.add(map);
            }
        }

        gridview.setAdapter(new ShareGridViewAdapter(this, data));
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Because positions shift with the installed clients, the platform is chosen by
                // the entry's name rather than by its position.
                String shareName = data.get(position).get("name").toString();
                // Sharing runs only when the user is not on trial and checkNetWork(true) returns
                // false; otherwise the tap is ignored.
                if (!isTrial && !checkNetWork(true)) {
                    if ("微信好友".equals(shareName)) {
                        platform = Wechat.NAME;
                        new ShareDialog(getApplicationContext(), platform, title, "", shareURL, shareImage);
                    } else if ("朋友圈".equals(shareName)) {
                        platform = WechatMoments.NAME;
                        new ShareDialog(getApplicationContext(), platform, title, "", shareURL, shareImage);
                    } else if ("QQ好友".equals(shareName)) {
                        platform = QQ.NAME;
                        new ShareDialog(getApplicationContext(), platform, title, " ", shareURL, shareImage);
                    } else if ("手机联系人".equals(shareName)) {
                        platform = ShortMessage.NAME;
                        // The SMS share puts the title directly followed by the link, with no
                        // separator, into the text argument, and passes empty title, URL and
                        // image.
                        new ShareDialog(getApplicationContext(), platform, "", title + shareURL, "", "");
                    } else if ("复制链接".equals(shareName)) {
                        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        // Copies only the link, not the title, to the clipboard.
                        cm.setText(shareURL);
                        showCToast("复制成功");
                    }
                }
            }
        });

    }

    /**
     * 判断微信QQ客户端是否存在 0--微信 1--QQ
     */
    public boolean[] isClientAvailable() {
        boolean[] wechat_QQ = {false, false};
        PackageManager packageManager = getPackageManager();
        // Scans every installed package name for the WeChat and QQ client packages; if the list is
        // null, both flags stay false and only the contacts and copy-link entries are shown.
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
        // Back only closes this page and does not open the history list.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(HistoryEvent event) {
        finish();
    }

}
