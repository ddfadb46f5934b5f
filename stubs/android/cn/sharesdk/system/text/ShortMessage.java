// Stand-in for cn.sharesdk.system.text.ShortMessage (ShareSDK's SMS platform): its name.
package cn.sharesdk.system.text;

public class ShortMessage {

    public static final String NAME = "ShortMessage";
}
