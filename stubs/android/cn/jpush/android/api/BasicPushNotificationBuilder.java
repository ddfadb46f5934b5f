// Stand-in for cn.jpush.android.api.BasicPushNotificationBuilder (JPush push service): how JPush's own
// notifications would look.
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {

    /** Notification.FLAG_* bits of the notifications. */
    public int notificationFlags;
    /** Notification.DEFAULT_* bits of the notifications. */
    public int notificationDefaults;

    public BasicPushNotificationBuilder(Context context) {
    }
}
