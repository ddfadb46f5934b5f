// Stand-in for android.support.v4.app.ActivityCompat (support-v4): asks the framework for permissions.
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {

    /**
     * Asks the user for the permissions; the answer comes to the activity's
     * onRequestPermissionsResult with the same request code.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Always calls the framework, unlike support-v4, which also works below API 23.
        activity.requestPermissions(permissions, requestCode);
    }
}
