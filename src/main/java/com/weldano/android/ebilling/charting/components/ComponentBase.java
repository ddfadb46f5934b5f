package com.weldano.android.ebilling.charting.components;

import android.graphics.Color;

/**
 * Settings shared by the axes and the legend: shown or not, text size (dp) and text colour.
 */
public abstract class ComponentBase {

    protected boolean mEnabled = true;
    /**
     * Text size is in dp; LineChart scales it by the display density.
     */
    protected float mTextSize = 10f;
    protected int mTextColor = Color.BLACK;

    /**
     * When off, the chart draws none of the component and reserves no room for it.
     */
    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setTextSize(float size) {
        mTextSize = size;
    }

    public float getTextSize() {
        return mTextSize;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public int getTextColor() {
        return mTextColor;
    }
}
