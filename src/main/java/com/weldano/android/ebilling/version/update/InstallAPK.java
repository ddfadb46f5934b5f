/*
 * Builds a view intent for the apk file and starts it from the given activity.
 */
package com.weldano.android.ebilling.version.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Hands a downloaded apk to the system installer.
 */
public class InstallAPK {

    public static void install(Activity activity, String dirPath, String fileName) {
        File apk = new File(dirPath, fileName);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The package-archive MIME type is what lets the system installer take the file.
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        // The new-task flag makes the installer open in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
