// Stand-in for cn.sharesdk.wechat.friends.Wechat (ShareSDK's WeChat friends platform): its name.
package cn.sharesdk.wechat.friends;

public class Wechat {

    public static final String NAME = "Wechat";
}
