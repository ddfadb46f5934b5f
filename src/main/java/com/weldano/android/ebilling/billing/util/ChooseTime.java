package com.weldano.android.ebilling.billing.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.publicview.wheelview.OnWheelScrollListener;
import com.weldano.android.ebilling.publicview.wheelview.WheelView;
import com.weldano.android.ebilling.publicview.wheelview.adapter.NumericWheelAdapter;

import java.util.Calendar;

/**
 * The delivery-date picker: year, month and day wheels starting at today. Its "done" button
 * (R.id.done) goes to the screen's click listener, which asks compareDate() and reads getTxt().
 */
public class ChooseTime {
	private final BaseActivity mActivity;
	private final View.OnClickListener mDoneListener;
	private WheelView year, month, day;

	public ChooseTime(BaseActivity activity, View.OnClickListener doneListener) {
		mActivity = activity;
		mDoneListener = doneListener;
	}

	public View getDataPick(Context context) {
		Calendar c = Calendar.getInstance();
		View view = LayoutInflater.from(context).inflate(R.layout.wheel_date_picker, null);
		view.findViewById(R.id.done).setOnClickListener(mDoneListener);
		year = (WheelView) view.findViewById(R.id.year);
		// The wheel index is the year minus 1900: index 100 stands for 2000.
		NumericWheelAdapter yearAdapter = new NumericWheelAdapter(context, 1900, 2500);
		yearAdapter.setLabel("年");
		year.setViewAdapter(yearAdapter);
		month = (WheelView) view.findViewById(R.id.month);
		// Indexes 0 to 11 match Calendar.MONTH. getTxt adds 1 for the text.
		NumericWheelAdapter monthAdapter = new NumericWheelAdapter(context, 1, 12, "%02d");
		monthAdapter.setLabel("月");
		month.setViewAdapter(monthAdapter);
		day = (WheelView) view.findViewById(R.id.day);
		// Only year and month scrolls change the number of days in the month.
		OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
			}

			public void onScrollingFinished(WheelView wheel) {
				initDay();
			}
		};
		year.addScrollingListener(scrollListener);
		month.addScrollingListener(scrollListener);
		year.setCurrentItem(c.get(Calendar.YEAR) - 1900);
		month.setCurrentItem(c.get(Calendar.MONTH));
		// initDay runs before the day is set, so the wheel already has the month's length.
		initDay();
		day.setCurrentItem(c.get(Calendar.DATE) - 1);
		return view;
	}

	/** The day wheel lists the days of the chosen month; a day past its end becomes the last one. */
	private void initDay() {
		Calendar c = Calendar.getInstance();
		// Day 1 stops set() from rolling over: on the 31st, choosing a 30-day month would
		// otherwise land in the next month.
		c.set(year.getCurrentItem() + 1900, month.getCurrentItem(), 1);
		int days = c.getActualMaximum(Calendar.DATE);
		NumericWheelAdapter dayAdapter = new NumericWheelAdapter(mActivity, 1, days, "%02d");
		dayAdapter.setLabel("日");
		day.setViewAdapter(dayAdapter);
		// For example, day index 30 (the 31st) in a 28-day month becomes index 27.
		day.setCurrentItem(Math.min(day.getCurrentItem(), days - 1));
	}

	/** A delivery date before today is refused with a toast. */
	public boolean compareDate() {
		// Compares yyyy-MM-dd strings. Zero padding makes text order equal date order, and today
		// passes.
		if (getTxt().compareTo(String.format("%tF", Calendar.getInstance())) < 0) {
			mActivity.showShortToast("送货日期不能早于今天", true);
			return false;
		}
		return true;
	}

	/** The chosen date as yyyy-MM-dd. */
	public String getTxt() {
		// Indexes 100, 2 and 8 give "2000-03-09".
		return String.format("%d-%02d-%02d", year.getCurrentItem() + 1900, month.getCurrentItem() + 1, day.getCurrentItem() + 1);
	}
}
