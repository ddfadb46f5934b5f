/*
 * Renders one or more line data sets onto a canvas and turns touches into point selection. Every
 * draw and every touch first runs prepare(), which fixes the value range and the content rect from
 * the current data, view size and axis settings. pixelX and pixelY then map values into that rect,
 * and the grid, lines, highlight, labels, legend and marker are drawn in that order so later
 * layers sit on top. Touches go through selectNearest, which stores the chosen entry and its
 * highlight, notifies the listener and marker, and asks for a redraw. mPaint and mTextPaint are
 * shared by all draw steps, so each step sets the style, colour and size it needs first.
 */
package com.weldano.android.ebilling.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.weldano.android.ebilling.charting.components.AxisBase;
import com.weldano.android.ebilling.charting.components.Legend;
import com.weldano.android.ebilling.charting.components.MarkerView;
import com.weldano.android.ebilling.charting.components.XAxis;
import com.weldano.android.ebilling.charting.components.YAxis;
import com.weldano.android.ebilling.charting.data.Entry;
import com.weldano.android.ebilling.charting.data.LineData;
import com.weldano.android.ebilling.charting.highlight.Highlight;
import com.weldano.android.ebilling.charting.interfaces.datasets.ILineDataSet;
import com.weldano.android.ebilling.charting.listener.OnChartValueSelectedListener;
import com.weldano.android.ebilling.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.List;

/**
 * A line chart. It draws the lines of its LineData scaled into the content area, with the grid
 * lines, axis lines, labels and legend its components ask for. A tap selects the nearest point:
 * the listener is told, and the marker is refreshed and drawn at that point.
 * Sizes set on the chart and its components (line widths, radii, text sizes) are in dp.
 */
public class LineChart extends View {

    /** Smallest gap between the view's edges and the content area, in dp. */
    private static final float MIN_OFFSET = 10f;
    /** How far from a point (dp) a tap may land and still select it. */
    private static final float MAX_TAP_DISTANCE = 40f;
    /**
     * These are targets; the real tick count follows from the rounded step in xAxisValues and
     * yAxisValues and can be lower.
     */
    private static final int X_LABEL_COUNT = 6;
    private static final int Y_LABEL_COUNT = 6;
    private static final int GRID_COLOR = Color.rgb(220, 220, 220);
    private static final int AXIS_COLOR = Color.GRAY;
    private static final int GRID_BACKGROUND_COLOR = Color.rgb(240, 240, 240);
    private static final int INFO_TEXT_COLOR = Color.GRAY;

    /**
     * Null until setData; isEmpty treats null or zero entries as nothing to draw, and touches are
     * then ignored.
     */
    private LineData mData;
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Legend mLegend = new Legend();
    private final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    private MarkerView mMarker;
    private OnChartValueSelectedListener mListener;

    private String mNoDataText = "暂无数据";
    private String mNoDataTextDescription = "";
    private String mDescription = "";
    private boolean mTouchEnabled = true;
    private boolean mDragEnabled = true;
    private boolean mHighlightPerDragEnabled = true;
    private boolean mDrawGridBackground = false;
    /** Zooming is not implemented; these settings are only kept. */
    private boolean mScaleEnabled = true;
    private boolean mPinchZoom = false;
    private float mDragDecelerationFrictionCoef = 0.9f;

    /** Share of each data set that is drawn, 0 to 1; animateX moves it. */
    private float mPhaseX = 1f;
    /**
     * Kept so that a new animateX can cancel one still running.
     */
    private ValueAnimator mAnimator;
    /** The value range mapped onto the content area; the y range always takes in zero. */
    private float mXMin, mXMax, mYMin, mYMax;

    /**
     * Set together by selectNearest and cleared together; mHighlight holds the value coordinates
     * and data set index, and mSelectedEntry holds the entry object, compared by identity during
     * drags.
     */
    private Highlight mHighlight;
    private Entry mSelectedEntry;
    /**
     * Start of the current gesture; moving farther than the touch slop from here makes it a drag,
     * and mDragging stays set until the next ACTION_DOWN.
     */
    private float mDownX, mDownY;
    private boolean mDragging;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused for every data set; drawDataSet resets it each time, and the fill works on a copy so
     * its closing segments are not stroked with the line.
     */
    private final Path mPath = new Path();
    /**
     * Labels and point values get at most two decimals and no trailing zeros, e.g. 17.60 shows as
     * 17.6 and 18.0 as 18.
     */
    private final DecimalFormat mFormat = new DecimalFormat("0.##");

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The selection is dropped because a kept highlight's data set index is looked up in the new
     * data by drawHighlight.
     */
    public void setData(LineData data) {
        mData = data;
        mHighlight = null;
        mSelectedEntry = null;
        invalidate();
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setMarker(MarkerView marker) {
        mMarker = marker;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mListener = listener;
    }

    /**
     * Small text drawn at the bottom right; nothing is drawn when it is empty.
     */
    public void setDescription(String description) {
        mDescription = description;
    }

    /**
     * Second line under the "no data" text.
     */
    public void setNoDataTextDescription(String description) {
        mNoDataTextDescription = description;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    /**
     * When on (and dragging is enabled), dragging along the chart selects the point nearest in x.
     */
    public void setHighlightPerDragEnabled(boolean enabled) {
        mHighlightPerDragEnabled = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public void setDragDecelerationFrictionCoef(float coef) {
        mDragDecelerationFrictionCoef = coef;
    }

    /**
     * Draws the lines growing from left to right over the given time.
     */
    public void animateX(int durationMillis) {
        // Cancelling first stops two update listeners from writing mPhaseX in turn.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(durationMillis);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame stores the share and redraws; drawDataSet turns it into a count of
                // entries, and the final value of 1 leaves full lines drawn.
                mPhaseX = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    private boolean isEmpty() {
        return mData == null || mData.getEntryCount() == 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data only the centred no-data text is drawn, plus its description one font
        // spacing lower when that is not empty; axes, legend and marker are skipped.
        if (isEmpty()) {
            setTextPaint(12f, INFO_TEXT_COLOR, Paint.Align.CENTER);
            canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mTextPaint);
            if (mNoDataTextDescription.length() > 0) {
                canvas.drawText(mNoDataTextDescription, getWidth() / 2f,
                        getHeight() / 2f + mTextPaint.getFontSpacing(), mTextPaint);
            }
            return;
        }
        // Must come before any pixelX or pixelY call below, since those read the range and content
        // rect it sets.
        prepare();
        if (mDrawGridBackground) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(GRID_BACKGROUND_COLOR);
            canvas.drawRect(mViewPortHandler.getContentRect(), mPaint);
        }
        // The order gives the layering: grid under the lines, highlight lines over them, then
        // labels, legend, description and the marker on top.
        drawGrid(canvas);
        for (ILineDataSet set : mData.getDataSets()) {
            if (set.isVisible()) {
                drawDataSet(canvas, set);
            }
        }
        drawHighlight(canvas);
        drawLabels(canvas);
        drawLegend(canvas);
        if (mDescription.length() > 0) {
            setTextPaint(8f, INFO_TEXT_COLOR, Paint.Align.RIGHT);
            canvas.drawText(mDescription, getWidth() - dp(MIN_OFFSET), getHeight() - dp(MIN_OFFSET), mTextPaint);
        }
        // The marker is placed at the pixel position of the highlighted value, worked out again on
        // each draw.
        if (mMarker != null && mHighlight != null) {
            mMarker.draw(canvas, pixelX(mHighlight.getX()), pixelY(mHighlight.getY()));
        }
    }

    /**
     * Works out the value range and the content area for the current data, size and settings.
     */
    private void prepare() {
        mXMin = mData.getXMin();
        mXMax = mData.getXMax();
        // E.g. y data from 20 to 80 gives a range of 0 to 80, and the 10% headroom added below
        // makes it 0 to 88.
        mYMin = Math.min(0f, mData.getYMin());
        mYMax = Math.max(0f, mData.getYMax());
        // Happens only when every y is 0, since zero is always in range; the span of 1 keeps
        // pixelY from dividing by zero.
        if (mYMax == mYMin) {
            mYMax = mYMin + 1f;
        }
        // Room above the highest point for its circle.
        mYMax += (mYMax - mYMin) * 0.1f;

        // Each side starts at MIN_OFFSET and grows by what is drawn outside the content area
        // there: y labels left and right, x labels and the legend at the bottom.
        float left = dp(MIN_OFFSET);
        float top = dp(MIN_OFFSET);
        float right = dp(MIN_OFFSET);
        float bottom = dp(MIN_OFFSET);
        // Room at the top for half of the highest y label, which is centred on the top line.
        if (showsLabels(mAxisLeft)) {
            // yLabelWidth leaves the text paint at this axis's text size, so the font spacing read
            // on the next line is that of these labels; the order matters.
            left += yLabelWidth(mAxisLeft);
            top = Math.max(top, dp(MIN_OFFSET) + mTextPaint.getFontSpacing() / 2f);
        }
        if (showsLabels(mAxisRight)) {
            right += yLabelWidth(mAxisRight);
            top = Math.max(top, dp(MIN_OFFSET) + mTextPaint.getFontSpacing() / 2f);
        }
        // Only BOTTOM labels sit outside the content area; BOTTOM_INSIDE labels are drawn inside
        // it and need no margin.
        if (showsLabels(mXAxis) && mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
            setTextPaint(mXAxis.getTextSize(), mXAxis.getTextColor(), Paint.Align.CENTER);
            bottom += mTextPaint.getFontSpacing() + dp(4f);
        }
        if (mLegend.isEnabled()) {
            setTextPaint(mLegend.getTextSize(), mLegend.getTextColor(), Paint.Align.LEFT);
            bottom += mTextPaint.getFontSpacing() + dp(4f);
        }
        // The margins go to the view port handler, and the mapping and drawing code then read the
        // content rect from it.
        mViewPortHandler.setChartDimens(getWidth(), getHeight());
        mViewPortHandler.restrainViewPort(left, top, right, bottom);
    }

    private float pixelX(float x) {
        RectF content = mViewPortHandler.getContentRect();
        // One x value (a single entry, or all at the same x) has no span, so points go to the
        // centre instead of dividing by zero.
        if (mXMax == mXMin) {
            return content.centerX();
        }
        // E.g. content left 100 and width 400 with x from 0 to 10 puts x = 5 at 100 + 0.5 * 400 =
        // 300.
        return content.left + (x - mXMin) / (mXMax - mXMin) * content.width();
    }

    private float pixelY(float y) {
        RectF content = mViewPortHandler.getContentRect();
        // Screen y grows downwards, so the offset is taken from the bottom; range 0 to 88, bottom
        // 500 and height 440 put y = 44 at 500 - 220 = 280.
        return content.bottom - (y - mYMin) / (mYMax - mYMin) * content.height();
    }

    /**
     * Where the x grid lines and labels go: whole steps (x values are positions in the series).
     */
    private float[] xAxisValues() {
        // The x span is split into five gaps, rounded up and at least 1: x from 0 to 12 gives step
        // 3 and values 0, 3, 6, 9, 12; x from 0 to 3 gives step 1 and values 0 to 3.
        float step = Math.max(1f, (float) Math.ceil((mXMax - mXMin) / (X_LABEL_COUNT - 1)));
        return axisValues(mXMin, mXMax, step);
    }

    private float[] yAxisValues(YAxis axis) {
        // Without granularity the span is cut into exactly five gaps, 0 to 88 giving step 17.6 and
        // six values; with it the step rounds up to 18, giving 0, 18, 36, 54, 72, and 88 gets no
        // label.
        float step = (mYMax - mYMin) / (Y_LABEL_COUNT - 1);
        if (axis.isGranularityEnabled()) {
            step = Math.max(1f, (float) Math.ceil(step));
        }
        return axisValues(mYMin, mYMax, step);
    }

    private static float[] axisValues(float min, float max, float step) {
        // The count is the whole steps that fit plus one; the small slack stops a quotient such as
        // 4.9999 from float rounding from dropping the last value.
        float[] values = new float[(int) ((max - min) / step + 1e-3f) + 1];
        for (int i = 0; i < values.length; i++) {
            values[i] = min + i * step;
        }
        return values;
    }

    private boolean showsLabels(AxisBase axis) {
        return axis.isEnabled() && axis.isDrawLabelsEnabled();
    }

    /**
     * Widest formatted label plus 5dp, the same gap drawYLabels leaves between the labels and the
     * content area.
     */
    private float yLabelWidth(YAxis axis) {
        setTextPaint(axis.getTextSize(), axis.getTextColor(), Paint.Align.LEFT);
        float width = 0f;
        for (float value : yAxisValues(axis)) {
            width = Math.max(width, mTextPaint.measureText(mFormat.format(value)));
        }
        return width + dp(5f);
    }

    private void drawGrid(Canvas canvas) {
        RectF content = mViewPortHandler.getContentRect();
        mPaint.setStyle(Paint.Style.STROKE);
        if (mXAxis.isEnabled()) {
            mPaint.setStrokeWidth(dp(1f));
            if (mXAxis.isDrawGridLinesEnabled()) {
                mPaint.setColor(GRID_COLOR);
                for (float value : xAxisValues()) {
                    float x = pixelX(value);
                    canvas.drawLine(x, content.top, x, content.bottom, mPaint);
                }
            }
            if (mXAxis.isDrawAxisLineEnabled()) {
                mPaint.setColor(AXIS_COLOR);
                canvas.drawLine(content.left, content.bottom, content.right, content.bottom, mPaint);
            }
        }
        drawYGrid(canvas, mAxisLeft, content.left);
        drawYGrid(canvas, mAxisRight, content.right);
    }

    /**
     * The side line goes at axisX, the left or right edge of the content rect, while grid and zero
     * lines span the whole width.
     */
    private void drawYGrid(Canvas canvas, YAxis axis, float axisX) {
        if (!axis.isEnabled()) {
            return;
        }
        RectF content = mViewPortHandler.getContentRect();
        mPaint.setStrokeWidth(dp(1f));
        if (axis.isDrawGridLinesEnabled()) {
            mPaint.setColor(GRID_COLOR);
            for (float value : yAxisValues(axis)) {
                float y = pixelY(value);
                canvas.drawLine(content.left, y, content.right, y, mPaint);
            }
        }
        if (axis.isDrawAxisLineEnabled()) {
            mPaint.setColor(AXIS_COLOR);
            canvas.drawLine(axisX, content.top, axisX, content.bottom, mPaint);
        }
        // pixelY(0) always lies inside the content area, because prepare keeps zero in the y
        // range.
        if (axis.isDrawZeroLineEnabled()) {
            mPaint.setColor(axis.getZeroLineColor());
            mPaint.setStrokeWidth(dp(axis.getZeroLineWidth()));
            canvas.drawLine(content.left, pixelY(0f), content.right, pixelY(0f), mPaint);
        }
    }

    /**
     * Draws the line of one data set, up to the animated share, with its fill, circles and values.
     */
    private void drawDataSet(Canvas canvas, ILineDataSet set) {
        // Rounded up, so any share above zero draws at least the first point: 10 entries at phase
        // 0.35 draw 4.
        int count = (int) Math.ceil(set.getEntryCount() * mPhaseX);
        if (count == 0) {
            return;
        }
        mPath.reset();
        for (int i = 0; i < count; i++) {
            Entry e = set.getEntryForIndex(i);
            if (i == 0) {
                mPath.moveTo(pixelX(e.getX()), pixelY(e.getY()));
            } else {
                mPath.lineTo(pixelX(e.getX()), pixelY(e.getY()));
            }
        }
        // The fill follows the line, drops to y = 0 under the last drawn entry, returns under the
        // first and closes, so the area between line and zero is filled, above or below zero; it
        // is drawn before the stroke so the line stays on top.
        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(mPath);
            fill.lineTo(pixelX(set.getEntryForIndex(count - 1).getX()), pixelY(0f));
            fill.lineTo(pixelX(set.getEntryForIndex(0).getX()), pixelY(0f));
            fill.close();
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(set.getFillColor());
            canvas.drawPath(fill, mPaint);
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(set.getColor());
        mPaint.setStrokeWidth(dp(set.getLineWidth()));
        canvas.drawPath(mPath, mPaint);

        float radius = dp(set.getCircleRadius());
        // A fully transparent value text colour turns value labels off for the whole set.
        boolean drawValues = Color.alpha(mData.getValueTextColor()) != 0;
        setTextPaint(mData.getValueTextSize(), mData.getValueTextColor(), Paint.Align.CENTER);
        mPaint.setStyle(Paint.Style.FILL);
        // Circles come after the stroke so they cover the line; the hole is a second circle of
        // half the radius in the hole colour.
        for (int i = 0; i < count; i++) {
            Entry e = set.getEntryForIndex(i);
            float x = pixelX(e.getX());
            float y = pixelY(e.getY());
            mPaint.setColor(set.getCircleColor());
            canvas.drawCircle(x, y, radius, mPaint);
            if (set.isDrawCircleHoleEnabled()) {
                mPaint.setColor(set.getCircleHoleColor());
                canvas.drawCircle(x, y, radius / 2f, mPaint);
            }
            if (drawValues) {
                // Values sit 3dp above the top of each circle.
                canvas.drawText(mFormat.format(e.getY()), x, y - radius - dp(3f), mTextPaint);
            }
        }
    }

    private void drawHighlight(Canvas canvas) {
        if (mHighlight == null) {
            return;
        }
        RectF content = mViewPortHandler.getContentRect();
        // The set index stored in the highlight picks the colour, width and which indicator lines
        // are drawn.
        ILineDataSet set = mData.getDataSets().get(mHighlight.getDataSetIndex());
        float x = pixelX(mHighlight.getX());
        float y = pixelY(mHighlight.getY());
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(set.getHighLightColor());
        mPaint.setStrokeWidth(dp(set.getHighlightLineWidth()));
        if (set.isVerticalHighlightIndicatorEnabled()) {
            canvas.drawLine(x, content.top, x, content.bottom, mPaint);
        }
        if (set.isHorizontalHighlightIndicatorEnabled()) {
            canvas.drawLine(content.left, y, content.right, y, mPaint);
        }
    }

    private void drawLabels(Canvas canvas) {
        RectF content = mViewPortHandler.getContentRect();
        if (showsLabels(mXAxis)) {
            setTextPaint(mXAxis.getTextSize(), mXAxis.getTextColor(), Paint.Align.CENTER);
            // Ascent is negative, so BOTTOM puts the label's top 4dp under the content area;
            // BOTTOM_INSIDE puts its lowest point 4dp above the bottom line, inside the area.
            float baseline = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM
                    ? content.bottom + dp(4f) - mTextPaint.ascent()
                    : content.bottom - dp(4f) - mTextPaint.descent();
            for (float value : xAxisValues()) {
                String text = mFormat.format(value);
                float x = pixelX(value);
                if (mXAxis.isAvoidFirstLastClippingEnabled()) {
                    float half = mTextPaint.measureText(text) / 2f;
                    // Clamps the centre so the whole label stays inside the content rect; a 20px
                    // wide label at the left edge moves right by 10px.
                    x = Math.max(content.left + half, Math.min(x, content.right - half));
                }
                canvas.drawText(text, x, baseline, mTextPaint);
            }
        }
        drawYLabels(canvas, mAxisLeft, content.left - dp(5f), Paint.Align.RIGHT);
        drawYLabels(canvas, mAxisRight, content.right + dp(5f), Paint.Align.LEFT);
    }

    private void drawYLabels(Canvas canvas, YAxis axis, float x, Paint.Align align) {
        if (!showsLabels(axis)) {
            return;
        }
        setTextPaint(axis.getTextSize(), axis.getTextColor(), align);
        // Puts the text's vertical middle on the grid line: with ascent -10 and descent 3 the
        // baseline moves 3.5px down.
        float centreShift = -(mTextPaint.ascent() + mTextPaint.descent()) / 2f;
        for (float value : yAxisValues(axis)) {
            canvas.drawText(mFormat.format(value), x, pixelY(value) + centreShift, mTextPaint);
        }
    }

    /**
     * Draws one form and label per data set in a row below the chart, on the left.
     */
    private void drawLegend(Canvas canvas) {
        if (!mLegend.isEnabled()) {
            return;
        }
        setTextPaint(mLegend.getTextSize(), mLegend.getTextColor(), Paint.Align.LEFT);
        // The legend row rests on the bottom margin; prepare reserved one font spacing plus 4dp
        // above it.
        float baseline = getHeight() - dp(MIN_OFFSET) - mTextPaint.descent();
        // The text's vertical middle, used to centre the form on its label.
        float centreY = baseline + (mTextPaint.ascent() + mTextPaint.descent()) / 2f;
        float formSize = dp(8f);
        float x = mViewPortHandler.getContentRect().left;
        for (ILineDataSet set : mData.getDataSets()) {
            mPaint.setColor(set.getColor());
            if (mLegend.getForm() == Legend.LegendForm.LINE) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(dp(set.getLineWidth()));
                canvas.drawLine(x, centreY, x + formSize, centreY, mPaint);
            } else {
                mPaint.setStyle(Paint.Style.FILL);
                canvas.drawRect(x, centreY - formSize / 2f, x + formSize, centreY + formSize / 2f, mPaint);
            }
            // Each entry advances by form, 4dp, label width and 10dp; the row does not wrap.
            x += formSize + dp(4f);
            canvas.drawText(set.getLabel(), x, baseline, mTextPaint);
            x += mTextPaint.measureText(set.getLabel()) + dp(10f);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With touch off or no data the view's default handling runs and nothing is selected.
        if (!mTouchEnabled || isEmpty()) {
            return super.onTouchEvent(event);
        }
        // Recomputes range and content rect so hit testing uses the current data and size, even
        // before any draw.
        prepare();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Movement past the system touch slop marks a drag; it stays marked for the rest
                // of the gesture even if the finger comes back.
                if (Math.hypot(event.getX() - mDownX, event.getY() - mDownY)
                        > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    mDragging = true;
                }
                // Drag selection needs both flags; otherwise a drag leaves the current selection
                // as it is.
                if (mDragging && mDragEnabled && mHighlightPerDragEnabled) {
                    selectNearest(event.getX(), event.getY(), false);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Only an up without a drag counts as a tap; an up after a drag keeps the last
                // drag selection.
                if (!mDragging) {
                    selectNearest(event.getX(), event.getY(), true);
                }
                break;
            default:
                break;
        }
        // Returning true for every action keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * Selects the entry nearest the touch. A tap must land within MAX_TAP_DISTANCE of a point or
     * the selection is cleared; a drag takes the entry nearest in x and reports only changes.
     */
    private void selectNearest(float touchX, float touchY, boolean tap) {
        Entry nearest = null;
        int nearestSet = -1;
        // A tap starts with the 40dp limit as the best distance, so only closer points can win; a
        // drag starts unlimited, so any entry wins.
        float best = tap ? dp(MAX_TAP_DISTANCE) : Float.MAX_VALUE;
        List<ILineDataSet> sets = mData.getDataSets();
        for (int s = 0; s < sets.size(); s++) {
            ILineDataSet set = sets.get(s);
            // Hidden sets and sets with highlighting off are never chosen.
            if (!set.isVisible() || !set.isHighlightEnabled()) {
                continue;
            }
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float dx = pixelX(e.getX()) - touchX;
                // Taps use straight-line pixel distance; drags use only the x distance, so the
                // point in the finger's column wins whatever its height. On ties the earlier entry
                // stays, as the test is strict.
                float distance = tap ? (float) Math.hypot(dx, pixelY(e.getY()) - touchY) : Math.abs(dx);
                if (distance < best) {
                    best = distance;
                    nearest = e;
                    nearestSet = s;
                }
            }
        }
        // A tap away from every point, or no selectable set, clears the selection and tells the
        // listener.
        if (nearest == null) {
            mHighlight = null;
            mSelectedEntry = null;
            if (mListener != null) {
                mListener.onNothingSelected();
            }
        } else if (tap || nearest != mSelectedEntry) {
            // Taps always report, even on the same point; drags report only when the entry object
            // changes, so moving within one point's column sends no repeats.
            mSelectedEntry = nearest;
            // The highlight keeps the entry's x and y and the set index; the highlight lines and
            // marker position are worked out from these on each draw.
            mHighlight = new Highlight(nearest.getX(), nearest.getY(), nearestSet);
            if (mListener != null) {
                mListener.onValueSelected(nearest, mHighlight);
            }
            if (mMarker != null) {
                mMarker.refreshContent(nearest, mHighlight);
            }
        }
        // Redraws in every case, also when a drag kept the same entry.
        invalidate();
    }

    private void setTextPaint(float sizeDp, int color, Paint.Align align) {
        mTextPaint.setTextSize(dp(sizeDp));
        mTextPaint.setColor(color);
        mTextPaint.setTextAlign(align);
    }

    /**
     * Sizes are in dp and turned into pixels by the display density: 10dp at density 2 is 20px.
     */
    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }
}
