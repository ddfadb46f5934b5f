/*
 * Chart marker popup that, when an entry is highlighted, looks up the day at the entry's x value
 * in two parallel lists. It shows that day's date, total, pending and received amounts and order
 * count. setDays and setDayStrings must both be called before any highlight, and each list needs
 * an element at every x index the chart can highlight.
 */
package com.weldano.android.ebilling.management.view;

import android.content.Context;
import android.widget.TextView;

import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.charting.components.MarkerView;
import com.weldano.android.ebilling.charting.data.Entry;
import com.weldano.android.ebilling.charting.highlight.Highlight;
import com.weldano.android.ebilling.charting.utils.MPPointF;
import com.weldano.android.ebilling.management.model.DayString;
import com.weldano.android.ebilling.management.model.Days;
import com.weldano.android.ebilling.utils.FormatUtil;

import java.util.List;

/**
 * Custom implementation of the MarkerView.
 */
public class MyMarkerView extends MarkerView {

    private TextView tvContent;
    private List<DayString> dayStrings;
    private List<Days> days;
    private String notReceiveAmout;
    private String toatl;
    private String receivedAmout;

    public MyMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);

        tvContent = (TextView) findViewById(R.id.tvContent);
    }

    // callbacks every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {

    	// The x value is truncated to int and used as a list index, so x 3.0 reads element 3 of
    	// both lists.
    	notReceiveAmout = dayStrings.get((int)e.getX()).getNotReceiveAmout();
    	receivedAmout = dayStrings.get((int)e.getX()).getReceivedAmout();
    	toatl = dayStrings.get((int)e.getX()).getTotal();
    	
        // Slashes in the date are replaced by dots, each amount string is formatted by
        // FormatUtil.parseEBHomePrice, and the lines are joined with newlines under fixed labels.
        tvContent.setText(days.get((int)e.getX()).getDateStr().replace("/", ".") +"\n总额￥"+FormatUtil.parseEBHomePrice(toatl)+"\n" +"待收￥"+
        FormatUtil.parseEBHomePrice(notReceiveAmout)+"\n" +"已收￥"+FormatUtil.parseEBHomePrice(receivedAmout)+"\n" +
        "订单量:"+days.get((int)e.getX()).getOrderNum());
        
        

        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Shifts the marker left by half its width and up by its full height, so it sits centred
        // above the point; a 200×80 view gets the offset (-100, -80).
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }
    public void setDays(List<Days> days) {
		this.days = days;
	}
    public void setDayStrings(List<DayString> dayStrings) {
    	this.dayStrings = dayStrings;
    }
}
