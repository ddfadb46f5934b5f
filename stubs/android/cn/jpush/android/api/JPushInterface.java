// Stand-in for cn.jpush.android.api.JPushInterface (JPush push service): the registration id is made
// once and kept on the device; no server is reached and no pushes arrive.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {

    /** Broadcast: the device got its registration id (EXTRA_REGISTRATION_ID). */
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    /** Broadcast: a custom message arrived (EXTRA_MESSAGE, EXTRA_EXTRA). */
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    /** Broadcast: a notification arrived (EXTRA_NOTIFICATION_ID, EXTRA_ALERT, EXTRA_EXTRA). */
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    /** Broadcast: the user opened a notification. */
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    /** Broadcast: a rich push page called back (EXTRA_EXTRA). */
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    /** Broadcast: the connection to the push server came up or went down (EXTRA_CONNECTION_CHANGE). */
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    private static final String PREFS = "jpush";
    private static final String KEY_REGISTRATION_ID = "registration_id";
    private static final String KEY_ALIAS = "alias";

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder builder) {
    }

    /**
     * This device's registration id: made at random the first time and kept in the app's
     * preferences, so the same id comes back afterwards.
     */
    public static String getRegistrationID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_REGISTRATION_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_REGISTRATION_ID, id).apply();
        }
        return id;
    }

    /**
     * Keeps the alias this device is known by; sequence is the caller's number for the request.
     */
    public static void setAlias(Context context, int sequence, String alias) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_ALIAS, alias).apply();
    }
}
