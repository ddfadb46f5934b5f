/*
 * Holds the on/off flags both axis types share: grid lines, axis line and labels, on by default,
 * and granularity, off by default. Every setter only stores its flag, and the chart reads the
 * flags each time it lays out or draws.
 */
package com.weldano.android.ebilling.charting.components;

/**
 * Settings shared by the x- and y-axes.
 */
public abstract class AxisBase extends ComponentBase {

    protected boolean mDrawGridLines = true;
    protected boolean mDrawAxisLine = true;
    protected boolean mDrawLabels = true;
    /**
     * When on, the steps between labels are whole numbers (at least 1).
     */
    protected boolean mGranularityEnabled = false;

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    public void setDrawAxisLine(boolean enabled) {
        mDrawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return mDrawAxisLine;
    }

    public void setDrawLabels(boolean enabled) {
        mDrawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return mDrawLabels;
    }

    /**
     * Read when the chart spaces y labels: a step of 17.6 becomes 18 with it on.
     */
    public void setGranularityEnabled(boolean enabled) {
        mGranularityEnabled = enabled;
    }

    public boolean isGranularityEnabled() {
        return mGranularityEnabled;
    }
}
