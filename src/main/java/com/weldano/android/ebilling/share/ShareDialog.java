/*
 * Opens the one-key share interface as soon as it is constructed, so building one both configures
 * and shows it. showShare initialises the share library, copies the stored title, text, link and
 * image into a OnekeyShare for the given platform, and calls show. isQQClientAvailable checks
 * whether the QQ package is installed by scanning the installed package list.
 */
package com.weldano.android.ebilling.share;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.weldano.android.ebilling.utils.DebugLog;

import java.util.List;

public class ShareDialog {

    private Context context;
    private String title = "";
    private String text = "";
    private String url = "";
    private String image = "";
    private boolean isQQShare = false;

    /**
     * The fields must be assigned before showShare runs, because it reads them straight away.
     */
    public ShareDialog(Context context, String platform, String title, String text, String url, String image) {
        this.context = context;
        this.image = image;
        this.text = text;
        this.title = title;
        this.url = url;
        showShare(platform);
    }

    private void showShare(String platform) {
        // Initialisation runs on every share, before the OnekeyShare is built.
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();
        if (isQQShare && !isQQClientAvailable()) {
            DebugLog.e("没有安装QQ");
            oks.disableSSOWhenAuthorize();
            oks.setPlatform(platform);
            oks.setTitle(title);

            // 标题的网络链接
            oks.setTitleUrl(url);

            // 分享文本
            oks.setText(text);

            // 图片的本地路径
            oks.setImagePath(image);

            oks.setUrl(url);
            oks.setComment("");

        } else {
            DebugLog.e("安装QQ");
            // In this branch the image string is treated as a network address. The local path is
            // set to empty, so only the URL image is used.
            oks.disableSSOWhenAuthorize();
            oks.setPlatform(platform);
            oks.setTitle(title);

            // 标题的网络链接
            oks.setTitleUrl(url);

            // 分享文本
            oks.setText(text);

            // 使用网络图片，清空本地路径
            oks.setImageUrl(image);
            oks.setImagePath("");

            oks.setUrl(url);
            oks.setComment("");
        }

        // 启动分享GUI
        oks.show(context);
    }

    /**
     * Does a linear scan of every installed package, comparing names exactly, and returns on the
     * first match. It returns false if the list is null or has no match.
     */
    public boolean isQQClientAvailable() {
        final PackageManager packageManager = context.getPackageManager();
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
}
