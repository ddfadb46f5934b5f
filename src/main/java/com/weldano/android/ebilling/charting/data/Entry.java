package com.weldano.android.ebilling.charting.data;

/**
 * One point of a data set: x is the position along the x-axis, y the plotted value.
 */
public class Entry {

    /**
     * Both values are set only here; the class has no setters.
     */
    private float x;
    private float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
