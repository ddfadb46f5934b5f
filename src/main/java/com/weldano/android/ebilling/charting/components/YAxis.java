package com.weldano.android.ebilling.charting.components;

import android.graphics.Color;

/**
 * A y-axis (the chart has one on each side): horizontal grid lines, its side line, labels and
 * the line at zero.
 */
public class YAxis extends AxisBase {

    /**
     * Off by default. When on, the line is drawn across the content at y = 0, which is always
     * inside the range.
     */
    private boolean mDrawZeroLine = false;
    private int mZeroLineColor = Color.GRAY;
    /**
     * In dp, like the other widths the chart reads.
     */
    private float mZeroLineWidth = 1f;

    public void setDrawZeroLine(boolean enabled) {
        mDrawZeroLine = enabled;
    }

    public boolean isDrawZeroLineEnabled() {
        return mDrawZeroLine;
    }

    public void setZeroLineColor(int color) {
        mZeroLineColor = color;
    }

    public int getZeroLineColor() {
        return mZeroLineColor;
    }

    /**
     * Width of the zero line in dp.
     */
    public void setZeroLineWidth(float width) {
        mZeroLineWidth = width;
    }

    public float getZeroLineWidth() {
        return mZeroLineWidth;
    }
}
