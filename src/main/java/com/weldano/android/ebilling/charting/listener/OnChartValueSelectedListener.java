package com.weldano.android.ebilling.charting.listener;

import com.weldano.android.ebilling.charting.data.Entry;
import com.weldano.android.ebilling.charting.highlight.Highlight;

/**
 * Told when a tap on the chart selects a point, or selects nothing.
 */
public interface OnChartValueSelectedListener {

    void onValueSelected(Entry e, Highlight h);

    /**
     * Called instead of onValueSelected when a tap hits no point.
     */
    void onNothingSelected();
}
