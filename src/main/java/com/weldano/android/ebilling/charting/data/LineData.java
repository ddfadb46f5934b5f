package com.weldano.android.ebilling.charting.data;

import android.graphics.Color;

import com.weldano.android.ebilling.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * All lines of a line chart, with the value range they span and the style of the value labels
 * drawn over the points.
 */
public class LineData {

    private List<ILineDataSet> mDataSets;
    private int mEntryCount;
    /**
     * Start at the opposite extremes so the first entry replaces them. With no entries they stay
     * as they are, and min is greater than max.
     */
    private float mXMin = Float.MAX_VALUE;
    /**
     * -Float.MAX_VALUE is used because Float.MIN_VALUE is the smallest positive float, not the
     * most negative.
     */
    private float mXMax = -Float.MAX_VALUE;
    private float mYMin = Float.MAX_VALUE;
    private float mYMax = -Float.MAX_VALUE;
    private int mValueTextColor = Color.BLACK;
    private float mValueTextSize = 9f;

    public LineData(List<ILineDataSet> dataSets) {
        mDataSets = dataSets;
        // Bounds and count are computed once, here. Entries added to a set afterwards are not
        // counted.
        for (ILineDataSet set : dataSets) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                mXMin = Math.min(mXMin, e.getX());
                mXMax = Math.max(mXMax, e.getX());
                mYMin = Math.min(mYMin, e.getY());
                mYMax = Math.max(mYMax, e.getY());
                mEntryCount++;
            }
        }
    }

    public List<ILineDataSet> getDataSets() {
        return mDataSets;
    }

    /**
     * Number of entries over all data sets.
     */
    public int getEntryCount() {
        return mEntryCount;
    }

    public float getXMin() {
        return mXMin;
    }

    public float getXMax() {
        return mXMax;
    }

    public float getYMin() {
        return mYMin;
    }

    public float getYMax() {
        return mYMax;
    }

    public void setValueTextColor(int color) {
        mValueTextColor = color;
    }

    public int getValueTextColor() {
        return mValueTextColor;
    }

    /**
     * Size of the value labels in dp.
     */
    public void setValueTextSize(float size) {
        mValueTextSize = size;
    }

    public float getValueTextSize() {
        return mValueTextSize;
    }
}
