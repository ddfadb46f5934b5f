package com.weldano.android.ebilling.charting.components;

/**
 * The legend: one small form in the colour of each data set followed by its label.
 */
public class Legend extends ComponentBase {

    /**
     * LINE draws a short stroke in the data set's line width; SQUARE draws a filled 8dp square.
     */
    public enum LegendForm {
        SQUARE, LINE
    }

    /**
     * Where the legend goes; the chart draws it below the content area, on the left.
     */
    public enum LegendPosition {
        BELOW_CHART_LEFT
    }

    private LegendForm mForm = LegendForm.SQUARE;
    private LegendPosition mPosition = LegendPosition.BELOW_CHART_LEFT;

    public void setForm(LegendForm form) {
        mForm = form;
    }

    public LegendForm getForm() {
        return mForm;
    }

    public void setPosition(LegendPosition position) {
        mPosition = position;
    }

    public LegendPosition getPosition() {
        return mPosition;
    }
}
