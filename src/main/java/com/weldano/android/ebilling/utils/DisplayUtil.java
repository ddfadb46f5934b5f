/*
 * Reads the screen size in pixels from the context's display metrics; the width and height getters
 * each build the whole point and keep one side.
 */
package com.weldano.android.ebilling.utils;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

public class DisplayUtil {

    public static int getScreenWidth(Context context) {
        return getScreenSize(context).x;
    }

    public static int getScreenHeight(Context context) {
        return getScreenSize(context).y;
    }

    /** The screen's size in pixels. */
    public static Point getScreenSize(Context context) {
        // These metrics follow the current orientation, so width and height swap when the device
        // rotates.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }
}
