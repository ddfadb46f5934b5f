package com.weldano.android.ebilling.charting.utils;

import android.graphics.RectF;

/**
 * Holds the size of the chart and the area inside it where the data is drawn.
 */
public class ViewPortHandler {

    protected final RectF mContentRect = new RectF();
    protected float mChartWidth;
    protected float mChartHeight;

    public void setChartDimens(float width, float height) {
        mChartWidth = width;
        mChartHeight = height;
    }

    /**
     * Sets the content area to the chart minus the given offsets on each side.
     */
    public void restrainViewPort(float offsetLeft, float offsetTop, float offsetRight, float offsetBottom) {
        // Reads the stored size, so call setChartDimens first. Example: a 400 by 300 chart with
        // offsets 10, 20, 30, 40 gives the rect 10,20 to 370,260.
        mContentRect.set(offsetLeft, offsetTop, mChartWidth - offsetRight, mChartHeight - offsetBottom);
    }

    /**
     * Returns the live rect rather than a copy; restrainViewPort changes it in place.
     */
    public RectF getContentRect() {
        return mContentRect;
    }
}
