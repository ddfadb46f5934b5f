package com.weldano.android.ebilling.utils;

import android.content.Context;

public class ScreenUtil {

    /**
     * @return the screen width in px
     */
    public static int getScreenWidth(Context context) {
        // Pixels in the current orientation, the same value as DisplayUtil.getScreenWidth.
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
