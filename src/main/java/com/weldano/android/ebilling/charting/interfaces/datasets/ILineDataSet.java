package com.weldano.android.ebilling.charting.interfaces.datasets;

import com.weldano.android.ebilling.charting.data.Entry;

/**
 * What the line chart reads from a data set: its entries and how to draw them. Widths and radii
 * are in dp.
 */
public interface ILineDataSet {

    String getLabel();

    int getEntryCount();

    /**
     * index runs from 0 to getEntryCount() - 1, and entries come back in x order.
     */
    Entry getEntryForIndex(int index);

    boolean isVisible();

    int getColor();

    float getLineWidth();

    int getCircleColor();

    float getCircleRadius();

    boolean isDrawCircleHoleEnabled();

    int getCircleHoleColor();

    boolean isDrawFilledEnabled();

    int getFillColor();

    boolean isHighlightEnabled();

    boolean isVerticalHighlightIndicatorEnabled();

    boolean isHorizontalHighlightIndicatorEnabled();

    int getHighLightColor();

    /**
     * In dp, like the line width and the circle radius.
     */
    float getHighlightLineWidth();
}
