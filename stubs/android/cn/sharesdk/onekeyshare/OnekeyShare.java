// Stand-in for cn.sharesdk.onekeyshare.OnekeyShare (ShareSDK's share screen): takes what is to be
// shared and shares nothing.
package cn.sharesdk.onekeyshare;

import android.content.Context;

/**
 * The setters accept the content of a share; show opens nothing, since no sharing service is
 * reached, and no callback is told (the app gives none).
 */
public class OnekeyShare {

    public void disableSSOWhenAuthorize() {
    }

    /**
     * The platform to share to, one of the NAME constants (Wechat.NAME, QQ.NAME, ...).
     */
    public void setPlatform(String platform) {
    }

    public void setTitle(String title) {
    }

    public void setTitleUrl(String titleUrl) {
    }

    public void setText(String text) {
    }

    public void setImagePath(String imagePath) {
    }

    public void setImageUrl(String imageUrl) {
    }

    public void setUrl(String url) {
    }

    public void setComment(String comment) {
    }

    public void setSite(String site) {
    }

    public void show(Context context) {
    }
}
