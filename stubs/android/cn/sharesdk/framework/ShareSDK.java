// Stand-in for cn.sharesdk.framework.ShareSDK (ShareSDK, sharing to WeChat/QQ/SMS): no sharing
// service is reached, so there is nothing to set up.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }
}
