package com.weldano.android.ebilling.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.weldano.android.ebilling.charting.charts.LineChart;
import com.weldano.android.ebilling.charting.data.Entry;
import com.weldano.android.ebilling.charting.highlight.Highlight;
import com.weldano.android.ebilling.charting.utils.MPPointF;

/**
 * A popup view drawn by the chart at the selected point. It is never attached to a window: the
 * chart calls refreshContent when a point is selected and then draws the view itself.
 */
public class MarkerView extends RelativeLayout {

    /**
     * Null until setChartView is called. While null, draw does not keep the marker inside any
     * bounds.
     */
    private LineChart mChart;

    /**
     * @param layoutResource the layout inflated as the content of the marker
     */
    public MarkerView(Context context, int layoutResource) {
        super(context);
        // The layout is inflated with this view as its parent and attached to it.
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    /**
     * The chart the marker is drawn on; the marker is kept inside its bounds.
     */
    public void setChartView(LineChart chart) {
        mChart = chart;
    }

    /**
     * Called when a point is selected. Subclasses update their content first and then call this,
     * which measures and lays out the marker for its new content.
     */
    public void refreshContent(Entry e, Highlight highlight) {
        // UNSPECIFIED lets the marker take its content's own size. The layout at (0, 0) gives
        // getWidth and getHeight the values that draw needs for clamping; without it they stay 0.
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    /**
     * Offset of the marker's top-left corner from the point; by default the corner is on the point.
     */
    public MPPointF getOffset() {
        // Subclasses override this. An offset of (-width / 2, -height) puts the marker centred
        // above the point.
        return new MPPointF(0f, 0f);
    }

    /**
     * Draws the marker for the point at (posX, posY), moved by getOffset() and kept inside the chart.
     */
    public void draw(Canvas canvas, float posX, float posY) {
        MPPointF offset = getOffset();
        float left = posX + offset.x;
        float top = posY + offset.y;
        if (mChart != null) {
            // With a chart 300 wide, a marker 100 wide and posX 250, left becomes 200. A marker
            // wider than the chart ends up at 0, because the max is taken last.
            left = Math.max(0f, Math.min(left, mChart.getWidth() - getWidth()));
            top = Math.max(0f, Math.min(top, mChart.getHeight() - getHeight()));
        }
        // Saving and restoring keeps the translation from leaking into the chart's later drawing.
        int saveId = canvas.save();
        canvas.translate(left, top);
        // This is the one-argument View.draw, which draws the laid-out view at the translated
        // origin.
        draw(canvas);
        canvas.restoreToCount(saveId);
    }
}
