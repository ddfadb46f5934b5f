package com.weldano.android.ebilling.charting.utils;

import android.graphics.Color;

/**
 * Colours used by the charts.
 */
public class ColorTemplate {

    /**
     * The Android holo blue, #33B5E5.
     */
    public static int getHoloBlue() {
        // Color.rgb makes the colour fully opaque; 51, 181, 229 are 0x33, 0xB5, 0xE5.
        return Color.rgb(51, 181, 229);
    }
}
