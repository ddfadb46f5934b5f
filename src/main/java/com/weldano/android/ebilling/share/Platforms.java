/*
 * String keys naming share targets (QQ, WeChat chat and timeline, Sina Weibo) and kinds of shared
 * content (text, web page).
 */
package com.weldano.android.ebilling.share;

public class Platforms {

    public static final String QQ = "qq";

    public static final String WECHAT = "wechat";

    public static final String WECHAT_TIMELINE = "wechat_timeline";

    public static final String SINAWEIBO = "sinaweibo";

    public static final String SHARE_TEXT = "share_text";

    public static final String SHARE_WEBPAGE = "share_webpage";
}
