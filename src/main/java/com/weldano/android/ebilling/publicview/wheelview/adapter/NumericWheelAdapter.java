/*
 * Supplies a wheel with one centred TextView per integer from minValue to maxValue. The wheel's
 * index is offset by minValue, the number is formatted and the label appended, and recycled
 * TextViews are reused so only their text changes. Observer registration is accepted and ignored
 * because the range is fixed after construction.
 */
package com.weldano.android.ebilling.publicview.wheelview.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 数字滚轮适配器：min 到 max 的整数，可带格式（如 "%02d"）和单位（如 "年"）
 */
public class NumericWheelAdapter implements WheelViewAdapter {

    private static final int TEXT_COLOR = Color.parseColor("#333333");
    private static final int TEXT_SIZE_SP = 18;
    /**
     * Converted to pixels with the screen density each time a new row is built.
     */
    private static final int PADDING_DP = 8;

    private Context context;
    private int minValue;
    private int maxValue;
    private String format;
    private String label;

    /**
     * Passes a null format, so rows show the plain decimal number.
     */
    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        this(context, minValue, maxValue, null);
    }

    /**
     * @param format String.format pattern of a value, or null for the plain number
     */
    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        this.context = context;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    /**
     * 设置单位，显示在每个数字后面
     */
    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Index 0 is minValue, so with minValue 2000, index 5 shows 2005.
        int value = minValue + index;
        // With format "%02d", 7 becomes "07"; String.format uses the default locale.
        String text = format != null ? String.format(format, value) : Integer.toString(value);
        if (label != null) {
            // The label goes after the formatted number, so 2005 with label "年" shows "2005年".
            text += label;
        }
        TextView textView = getTextView(convertView);
        textView.setText(text);
        return textView;
    }

    @Override
    public int getItemsCount() {
        // Both ends count: 1 to 12 gives 12 rows, and equal ends give one row.
        return maxValue - minValue + 1;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        TextView textView = getTextView(convertView);
        // Clearing the text keeps a recycled number row from showing its old value in an empty
        // slot.
        textView.setText("");
        return textView;
    }

    /**
     * The numbers never change, so there is nothing to tell observers.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
    }

    private TextView getTextView(View convertView) {
        // A recycled row already has the styling set below, so only its text needs setting.
        if (convertView instanceof TextView) {
            return (TextView) convertView;
        }
        TextView textView = new TextView(context);
        // Needed once it has been laid out: TextView.setText reads them to decide on a new layout.
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(TEXT_COLOR);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
        // Converts dp to pixels: 8 dp at density 2.0 is 16 px, and the cast drops any fraction.
        int padding = (int) (PADDING_DP * context.getResources().getDisplayMetrics().density);
        textView.setPadding(0, padding, 0, padding);
        return textView;
    }
}
