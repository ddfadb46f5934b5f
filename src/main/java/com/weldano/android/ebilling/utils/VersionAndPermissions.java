/*
 * Wraps checks that an Activity makes before using the camera or external storage. checkEdition
 * tells whether the device is on API level 23 or above, where permissions are granted at runtime.
 * The two permission checks return true when access is missing, so a true result means the caller
 * must still request permission.
 */
package com.weldano.android.ebilling.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

public class VersionAndPermissions {

    private Activity mActivity;

    public VersionAndPermissions(Activity context) {
        this.mActivity = context;
    }

    /**
     * 判断版本
     *
     * @return true为23及以上
     */
    public boolean checkEdition() {
        boolean result;
        // API 23 is where runtime permission requests begin. Below it, permissions declared in the
        // manifest are granted at install.
        if (Build.VERSION.SDK_INT >= 23) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * 判断相机权限
     *
     * @return true为没用相机权限
     */
    public boolean checkCameraPermissions() {
        boolean result;
        // ContextCompat performs the check correctly on every API level, so this can be called
        // without checking checkEdition first.
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * 判断读写存储卡权限
     *
     * @return true为没用读写权限
     */
    public boolean checkReadWritePermissions() {
        boolean result;
        // Returns true if either storage permission is missing. Only when both READ and WRITE are
        // granted does it return false.
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }
}
