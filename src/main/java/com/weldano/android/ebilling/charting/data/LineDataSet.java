/*
 * Holds one line's entries and drawing settings behind the ILineDataSet getters that the chart
 * reads. Each setter only stores its value and each getter returns it, with no checks or
 * conversions. By default the line is 1 dp holo blue, with 4 dp holo-blue circles that have white
 * holes. There is no fill, and highlighting is on with both indicators in gray at 1 dp.
 */
package com.weldano.android.ebilling.charting.data;

import android.graphics.Color;

import com.weldano.android.ebilling.charting.interfaces.datasets.ILineDataSet;
import com.weldano.android.ebilling.charting.utils.ColorTemplate;

import java.util.List;

/**
 * The entries of one line, in x order, with the way the line is drawn.
 */
public class LineDataSet implements ILineDataSet {

    /**
     * Stored as passed in and not copied, so its current size and items are read at each call.
     * Valid indexes for getEntryForIndex are 0 to size-1; any other index throws from List.get.
     */
    private List<Entry> mEntries;
    private String mLabel;

    /**
     * Starts true, so a new set reports itself visible until setVisible(false) is called.
     */
    private boolean mVisible = true;
    /**
     * The line, circle and fill colours all start as the same holo blue but are set separately.
     * Changing the line colour leaves the circles and the fill unchanged.
     */
    private int mColor = ColorTemplate.getHoloBlue();
    private float mLineWidth = 1f;
    private int mCircleColor = ColorTemplate.getHoloBlue();
    private float mCircleRadius = 4f;
    private boolean mDrawCircleHole = true;
    private int mCircleHoleColor = Color.WHITE;
    private boolean mDrawFilled = false;
    private int mFillColor = ColorTemplate.getHoloBlue();
    /**
     * The three highlight flags all default to true and are independent. Turning off one indicator
     * leaves the other indicator and mHighlightEnabled as they are.
     */
    private boolean mHighlightEnabled = true;
    private boolean mDrawVerticalHighlight = true;
    private boolean mDrawHorizontalHighlight = true;
    private int mHighLightColor = Color.GRAY;
    private float mHighlightLineWidth = 1f;

    /**
     * Neither argument is checked. A null list is accepted here and only fails when getEntryCount
     * or getEntryForIndex is called.
     */
    public LineDataSet(List<Entry> entries, String label) {
        mEntries = entries;
        mLabel = label;
    }

    @Override
    public String getLabel() {
        return mLabel;
    }

    @Override
    public int getEntryCount() {
        return mEntries.size();
    }

    @Override
    public Entry getEntryForIndex(int index) {
        return mEntries.get(index);
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    @Override
    public boolean isVisible() {
        return mVisible;
    }

    public void setColor(int color) {
        mColor = color;
    }

    @Override
    public int getColor() {
        return mColor;
    }

    public void setLineWidth(float width) {
        mLineWidth = width;
    }

    @Override
    public float getLineWidth() {
        return mLineWidth;
    }

    public void setCircleColor(int color) {
        mCircleColor = color;
    }

    @Override
    public int getCircleColor() {
        return mCircleColor;
    }

    public void setCircleRadius(float radius) {
        mCircleRadius = radius;
    }

    @Override
    public float getCircleRadius() {
        return mCircleRadius;
    }

    public void setDrawCircleHole(boolean enabled) {
        mDrawCircleHole = enabled;
    }

    @Override
    public boolean isDrawCircleHoleEnabled() {
        return mDrawCircleHole;
    }

    public void setCircleColorHole(int color) {
        mCircleHoleColor = color;
    }

    @Override
    public int getCircleHoleColor() {
        return mCircleHoleColor;
    }

    public void setDrawFilled(boolean filled) {
        mDrawFilled = filled;
    }

    @Override
    public boolean isDrawFilledEnabled() {
        return mDrawFilled;
    }

    public void setFillColor(int color) {
        mFillColor = color;
    }

    @Override
    public int getFillColor() {
        return mFillColor;
    }

    public void setHighlightEnabled(boolean enabled) {
        mHighlightEnabled = enabled;
    }

    @Override
    public boolean isHighlightEnabled() {
        return mHighlightEnabled;
    }

    public void setDrawVerticalHighlightIndicator(boolean enabled) {
        mDrawVerticalHighlight = enabled;
    }

    @Override
    public boolean isVerticalHighlightIndicatorEnabled() {
        return mDrawVerticalHighlight;
    }

    public void setDrawHorizontalHighlightIndicator(boolean enabled) {
        mDrawHorizontalHighlight = enabled;
    }

    @Override
    public boolean isHorizontalHighlightIndicatorEnabled() {
        return mDrawHorizontalHighlight;
    }

    public void setHighLightColor(int color) {
        mHighLightColor = color;
    }

    @Override
    public int getHighLightColor() {
        return mHighLightColor;
    }

    public void setHighlightLineWidth(float width) {
        mHighlightLineWidth = width;
    }

    @Override
    public float getHighlightLineWidth() {
        return mHighlightLineWidth;
    }
}
