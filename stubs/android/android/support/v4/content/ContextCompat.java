// Stand-in for android.support.v4.content.ContextCompat (support-v4): checks permissions with the framework.
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {

    /**
     * PackageManager.PERMISSION_GRANTED if this app holds the permission, PERMISSION_DENIED otherwise.
     */
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
