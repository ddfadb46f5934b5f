package com.weldano.android.ebilling.utils;

import android.os.Build;

/**
 * The device's system version, brand and model, as sent with feedback.
 */
public class ClientUtil {

    /**
     * The user-visible release name as the device reports it, not the API level.
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }
}
