package com.weldano.android.ebilling.utils;

import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Tells whether the device runs MIUI, which sets the system property ro.miui.ui.version.name.
 */
public class MIUIUtils {

    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";

    public static boolean isMIUI() {
        try {
            // android.os.SystemProperties is hidden from apps, so it is reached by reflection.
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class);
            // A missing or empty property means not MIUI. TextUtils.isEmpty also covers a null
            // result.
            return !TextUtils.isEmpty((String) get.invoke(null, KEY_MIUI_VERSION_NAME));
        } catch (Exception e) {
            return false;
        }
    }
}
