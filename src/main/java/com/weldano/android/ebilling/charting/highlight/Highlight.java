package com.weldano.android.ebilling.charting.highlight;

/**
 * The selected point of a chart: its x and y values and the index of its data set.
 */
public class Highlight {

    private float x;
    private float y;
    /**
     * Position of the selected point's data set in the chart's list of sets.
     */
    private int dataSetIndex;

    /**
     * All three values are fixed here; there are no setters.
     */
    public Highlight(float x, float y, int dataSetIndex) {
        this.x = x;
        this.y = y;
        this.dataSetIndex = dataSetIndex;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public int getDataSetIndex() {
        return dataSetIndex;
    }
}
