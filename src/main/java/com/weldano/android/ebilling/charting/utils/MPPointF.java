package com.weldano.android.ebilling.charting.utils;

/**
 * A point in pixels, e.g. the offset of a marker from the point it marks.
 */
public class MPPointF {

    /**
     * Public and mutable, so callers read and write x and y directly.
     */
    public float x;
    public float y;

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
