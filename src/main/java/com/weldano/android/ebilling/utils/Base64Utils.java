package com.weldano.android.ebilling.utils;

import android.util.Base64;

/**
 * Base64 text for the encrypted password kept in the preferences.
 */
public class Base64Utils {

    /**
     * NO_WRAP keeps the text on one line. decode with DEFAULT still accepts it.
     */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String str) {
        return Base64.decode(str, Base64.DEFAULT);
    }
}
