/*
 * Shows a business summary screen: a line chart of daily totals over seven or thirty days, a panel
 * of pending, settled and order-count figures for today, yesterday, this week or this month, and a
 * list of sale histories. initView binds the views, and initData builds the two controllers and
 * the chart, then asks ManagementController for the profile. Its onSuccessed callback caches both
 * day series, draws the selected one, and asks ProfileSearchController for the selected period;
 * onSearchSuccessed then fills the figure panel. tagOne and tagTwo remember the selected chart
 * range and period, so tapping the current choice again does nothing. Returning from the search or
 * history screen with RESULT_OK, or finishing auto-login, loads the profile again.
 */
package com.weldano.android.ebilling.management;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.charting.charts.LineChart;
import com.weldano.android.ebilling.charting.components.Legend;
import com.weldano.android.ebilling.charting.components.XAxis;
import com.weldano.android.ebilling.charting.components.YAxis;
import com.weldano.android.ebilling.charting.data.Entry;
import com.weldano.android.ebilling.charting.data.LineData;
import com.weldano.android.ebilling.charting.data.LineDataSet;
import com.weldano.android.ebilling.charting.highlight.Highlight;
import com.weldano.android.ebilling.charting.interfaces.datasets.ILineDataSet;
import com.weldano.android.ebilling.charting.listener.OnChartValueSelectedListener;
import com.weldano.android.ebilling.charting.utils.ColorTemplate;
import com.weldano.android.ebilling.management.controller.ManagementController;
import com.weldano.android.ebilling.management.controller.ProfileSearchController;
import com.weldano.android.ebilling.management.model.DayString;
import com.weldano.android.ebilling.management.model.Days;
import com.weldano.android.ebilling.management.model.SaleHistory;
import com.weldano.android.ebilling.management.view.ManagementAdapter;
import com.weldano.android.ebilling.management.view.MyMarkerView;
import com.weldano.android.ebilling.utils.FormatUtil;
import com.weldano.android.ebilling.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 经营盘点
 * @ClassName: ManagementActivity
 */
public class ManagementActivity extends BaseActivity
		implements OnChartValueSelectedListener, ManagementController.ManagementCallback, ProfileSearchController.ProfileSearchCallback{


	private LineChart mChart;

	/**
	 * The marker is given the day lists of whichever range is shown, so the lists must be swapped
	 * whenever the chart switches between seven and thirty days.
	 */
	private MyMarkerView markerView;//数据点击显示

	/**
	 * Copies of the lists from the last successful load, so the range tabs can redraw the chart
	 * without a new request.
	 */
	private List<Days> mDays7;//七日统计
	private List<Days> mDays30;//三十日统计

	/**
	 * These parallel mDays7 and mDays30 and are handed to the marker view and the figure text
	 * alongside the numeric Days lists.
	 */
	private List<DayString> mDayString7;
	private List<DayString> mDayString30;
	/**
	 * Chart range in use: 1 for seven days (the starting state) and 2 for thirty days.
	 */
	private int tagOne = 1;//标识符
	/**
	 * Selected figure period, 1 to 4 for today, yesterday, week and month, matching the order of
	 * mDividers and mTextViews.
	 */
	private int tagTwo = 1;//标识符

	private TextView mStartDay;//开始天数
	private TextView mEndDay;//结束天数

	private TextView mSChart;//七日
	private TextView mTChart;//三十日

	private TextView mToday;//今日
	private TextView mYesterday;//昨日
	private TextView mWeek;//本周
	private TextView mMonth;//本月
	private View mViewToday;
	private View mViewYesterday;
	private View mViewWeek;
	private View mViewMonth;

	/**
	 * Both arrays use the order today, yesterday, week, month, and setCheckView indexes them with
	 * that order.
	 */
	private View[] mDividers;//点击显示的线
	private TextView[] mTextViews;//文字变色

	private TextView mWait;// 待结账
	private TextView mAlready;// 已结账
	private TextView mNumber;// 单数

	private NoScrollListView mNoScrollListView;
	private ManagementAdapter mManagementAdapter;

	private ManagementController controller;
	private ProfileSearchController searchController;
	/**
	 * Period code passed to onSearchProfile, kept equal to tagTwo so a reload repeats the current
	 * period's search.
	 */
	private int intDay = 1;

	@Override
	public Object getContentResView() {
		return R.layout.activity_management;
	}

	private void initTitle() {

		ImageButton img_left = (ImageButton) findViewById(R.id.img_left);
		img_left.setVisibility(View.VISIBLE);
		img_left.setOnClickListener(this);

		ImageButton img_right = (ImageButton) findViewById(R.id.img_right);
		img_right.setVisibility(View.VISIBLE);
		img_right.setImageResource(R.drawable.search);
		img_right.setOnClickListener(this);

		TextView title = (TextView) findViewById(R.id.eb_tv_title);
		title.setText(getResources().getString(R.string.management_survey_title));
	}

	@Override
	public void initView() {

		initTitle();

		mChart = (LineChart) findViewById(R.id.chart);

		mStartDay = (TextView) findViewById(R.id.chart_startDay);
		mEndDay = (TextView) findViewById(R.id.chart_endDay);

		mSChart = (TextView) findViewById(R.id.sChart);
		mTChart = (TextView) findViewById(R.id.tChart);

		mSChart.setOnClickListener(this);
		mTChart.setOnClickListener(this);

		mToday = (TextView) findViewById(R.id.management_today);
		mYesterday = (TextView) findViewById(R.id.management_yesterday);
		mWeek = (TextView) findViewById(R.id.management_week);
		mMonth = (TextView) findViewById(R.id.management_month);

		mViewToday = findViewById(R.id.view_today);
		mViewYesterday = findViewById(R.id.view_yesterday);
		mViewWeek = findViewById(R.id.view_week);
		mViewMonth = findViewById(R.id.view_month);

		mToday.setOnClickListener(this);
		mYesterday.setOnClickListener(this);
		mWeek.setOnClickListener(this);
		mMonth.setOnClickListener(this);

		mWait = (TextView) findViewById(R.id.management_wait);
		mAlready = (TextView) findViewById(R.id.management_already);
		mNumber = (TextView) findViewById(R.id.management_number);

		findViewById(R.id.management_history).setOnClickListener(this);
		mNoScrollListView = (NoScrollListView) findViewById(R.id.management_noScrollListView);
		mNoScrollListView.setFocusable(false);

	}

	@Override
	public void initData() {

		// The arrays must be built here rather than as field initialisers, because the views exist
		// only after initView has run.
		mDividers = new View[]{mViewToday, mViewYesterday, mViewWeek, mViewMonth};
		mTextViews = new TextView[]{mToday, mYesterday, mWeek, mMonth};

		mDays7 = new ArrayList<>();
		mDays30 = new ArrayList<>();
		mDayString7 = new ArrayList<>();
		mDayString30 = new ArrayList<>();

		// Both controllers report back to this activity through the two callback interfaces it
		// implements.
		controller = new ManagementController(this);
		searchController = new ProfileSearchController(this);
		// The chart and its marker must exist before any load completes, since onSuccessed writes
		// into markerView.
		initChart();

		// The first load and the one-time overlay both depend on checkNetWork(false) returning
		// false.
		if (!checkNetWork(false)) {
			controller.getProfile();

			setFirstLoginManagement();
		}

	}

	private RelativeLayout mLayout;

	/**
	 * Shows the overlay only when the "isFirst" flag in the "EBILLING_MANAGEMENT" preferences is
	 * missing or true, then stores false. commit() writes synchronously, so the overlay stays
	 * hidden on later visits.
	 */
	private void setFirstLoginManagement(){

		SharedPreferences sp = mActivity.getSharedPreferences("EBILLING_MANAGEMENT", Context.MODE_PRIVATE);
		boolean isFirst = sp.getBoolean("isFirst", true);
		if (isFirst){
			mLayout = (RelativeLayout)findViewById(R.id.layout);

			// mLayout is assigned and gets its click listener only on this path, so the
			// R.id.layout case in onClick can run only after this has set mLayout.
			mLayout.setOnClickListener(this);
			mLayout.setVisibility(View.VISIBLE);

			SharedPreferences.Editor edit = sp.edit();
			edit.putBoolean("isFirst", false);
			edit.commit();
		}
	}

	/**
	 * position is 1-based; for example, position 3 turns index 2 (week) on in the accent colour,
	 * and the other three dividers are set to GONE with the plain text colour.
	 */
	private void setCheckView(int position) {
		if (mDividers.length == 0 || mTextViews.length == 0) return;

		for (int i = 0; i < mDividers.length; i++) {
			if (i == position - 1) {
				mDividers[i].setVisibility(View.VISIBLE);
				mTextViews[i].setTextColor(getResources().getColor(R.color.ebtextcolor));
			} else {
				mDividers[i].setVisibility(View.GONE);
				mTextViews[i].setTextColor(getResources().getColor(R.color.textcolor_first));
			}
		}
	}

	@Override
	public void onClick(View v) {

		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.layout:
				mLayout.setVisibility(View.GONE);
				break;
			case R.id.img_left:
				setResult(Activity.RESULT_OK);
				finish();
				break;
			case R.id.img_right:
				intent.setClass(this, MMSearchActivity.class);
				// Request code 111 is also used for the history screen; onActivityResult reloads
				// the profile for either one when it returns RESULT_OK.
				startActivityForResult(intent, 111);
				break;
			case R.id.sChart:

				// Switching ranges works only on data already cached by onSuccessed. With no data,
				// the tab does nothing and tagOne keeps its old value.
				if (mDays7 == null || mDays7.size() == 0 || mDayString7 == null || mDayString7.size() == 0) {
					break;
				}
				if (tagOne == 1) break;
				tagOne = 1;
				mSChart.setBackgroundResource(R.drawable.day_seven_shape);
				mSChart.setTextColor(getResources().getColor(R.color.white));
				mTChart.setBackgroundResource(0);
				mTChart.setTextColor(getResources().getColor(R.color.textcolor_day));

				// The tab colours and tagOne change even when this check prevents the redraw, so
				// the highlighted tab can differ from the series on the chart until the next load.
				if (!checkNetWork(true)) {

					// The range labels show the keys of the first and last day in the list.
					mStartDay.setText(mDays7.get(0).getKeys());
					mEndDay.setText(mDays7.get(mDays7.size() - 1).getKeys());

					markerView.setDays(mDays7);
					markerView.setDayStrings(mDayString7);
					setData(mDays7);
				}
				break;
			case R.id.tChart:
				if (mDays30 == null || mDays30.size() == 0 || mDayString30 == null || mDayString30.size() == 0) {
					break;
				}
				if (tagOne == 2) break;
				tagOne = 2;
				mTChart.setBackgroundResource(R.drawable.day_thirty_shape);
				mTChart.setTextColor(getResources().getColor(R.color.white));
				mSChart.setBackgroundResource(0);
				mSChart.setTextColor(getResources().getColor(R.color.textcolor_day));

				if (!checkNetWork(true)) {

					mStartDay.setText(mDays30.get(0).getKeys());
					mEndDay.setText(mDays30.get(mDays30.size() - 1).getKeys());

					markerView.setDays(mDays30);
					markerView.setDayStrings(mDayString30);
					setData(mDays30);
				}

				break;
			case R.id.management_today:// 今日

				// Each period tab first updates the divider and text colours, then records the
				// choice in tagTwo and intDay before searching, so a later reload uses the same
				// period.
				if (tagTwo == 1) break;
				setCheckView(1);
				tagTwo = 1;
				intDay = 1;
				if (!checkNetWork(true)) {
					searchController.onSearchProfile(intDay);
				}

				break;
			case R.id.management_yesterday:// 昨日

				if (tagTwo == 2) break;
				setCheckView(2);
				tagTwo = 2;
				intDay = 2;
				if (!checkNetWork(true)) {
					searchController.onSearchProfile(intDay);
				}

				break;
			case R.id.management_week:// 本周

				if (tagTwo == 3) break;
				setCheckView(3);
				tagTwo = 3;
				intDay = 3;
				if (!checkNetWork(true)) {
					searchController.onSearchProfile(intDay);
				}

				break;
			case R.id.management_month:// 本月

				if (tagTwo == 4) break;
				setCheckView(4);
				tagTwo = 4;
				intDay = 4;
				if (!checkNetWork(true)) {
					searchController.onSearchProfile(intDay);
				}

				break;

			case R.id.management_history:

				intent.setClass(this, SalesHistoryActivity.class);
				startActivityForResult(intent, 111);

				break;

			default:
				break;
		}


	}


	/**
	 * Configures the chart once: touch, drag and per-drag highlighting are on, scaling is off, and
	 * the description and no-data text are cleared. The custom marker view is attached for tapped
	 * points.
	 */
	private void initChart() {

		mChart.setOnChartValueSelectedListener(this);

		mChart.setDescription("");
		mChart.setNoDataTextDescription("");

		mChart.setTouchEnabled(true);

		mChart.setDragDecelerationFrictionCoef(0.9f);
		mChart.setDragEnabled(true);
		mChart.setScaleEnabled(false);
		mChart.setDrawGridBackground(false);
		mChart.setHighlightPerDragEnabled(true);

		mChart.setPinchZoom(true);

		mChart.setBackgroundColor(getResources().getColor(R.color.white));

		markerView = new MyMarkerView(this, R.layout.custom_marker_view);
		markerView.setChartView(mChart);
		mChart.setMarker(markerView);

	}

	/**
	 * Builds one series with x set to the day's index and y set to the sum of the day's
	 * not-received and received amounts. For example, 120.5 pending plus 30 received on the third
	 * day gives the point (2, 150.5).
	 */
	private void setData(List<Days> days) {

		ArrayList<Entry> yVals = new ArrayList<Entry>();

		for (int i = 0; i < days.size(); i++) {
			yVals.add(new Entry(i, (float) (days.get(i).getNotReceiveAmout() + days.get(i).getReceivedAmout())));
		}

		LineDataSet set = new LineDataSet(yVals, "DataSet");
		set.setColor(getResources().getColor(R.color.ebtextcolor));
		set.setCircleColor(getResources().getColor(R.color.ebtextcolor));
		set.setLineWidth(2f);
		set.setCircleRadius(3f);
		set.setDrawCircleHole(true);
		set.setCircleColorHole(getResources().getColor(R.color.ebtextcolor));
		set.setHighlightEnabled(true);
		set.setDrawVerticalHighlightIndicator(true);
		set.setDrawHorizontalHighlightIndicator(false);
		set.setHighLightColor(getResources().getColor(R.color.ebtextcolor));
		set.setHighlightLineWidth(2f);
		set.setVisible(true);
		set.setDrawFilled(true);
		set.setFillColor(getResources().getColor(R.color.bg_chart_data));

		ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
		dataSets.add(set);

		LineData data = new LineData(dataSets);
		// Value labels are drawn transparent, so the points show no numbers, and the marker is the
		// only readout.
		data.setValueTextColor(Color.TRANSPARENT);
		data.setValueTextSize(9f);

		mChart.setData(data);

		// Replays the line from left to right over 2500 ms each time the data is set.
		mChart.animateX(2500);

		Legend l = mChart.getLegend();

		l.setForm(Legend.LegendForm.LINE);
		l.setTextSize(11f);
		l.setTextColor(getResources().getColor(R.color.textcolor_third));
		l.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
		// The legend is styled but then disabled, and both axes hide their labels, so only the
		// line, its fill and the x grid lines are visible.
		l.setEnabled(false);

		XAxis xAxis = mChart.getXAxis();
		xAxis.setTextSize(-1f);
		xAxis.setTextColor(getResources().getColor(R.color.textcolor_third));
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM_INSIDE);
		xAxis.setDrawGridLines(true);
		xAxis.setDrawAxisLine(true);
		xAxis.setAvoidFirstLastClipping(true);
		xAxis.setDrawLabels(false);
		xAxis.setEnabled(true);

		YAxis leftAxis = mChart.getAxisLeft();
		leftAxis.setTextColor(ColorTemplate.getHoloBlue());
		leftAxis.setDrawGridLines(false);
		leftAxis.setGranularityEnabled(false);
		leftAxis.setDrawLabels(false);
		leftAxis.setDrawZeroLine(true);
		leftAxis.setZeroLineColor(Color.TRANSPARENT);
		leftAxis.setZeroLineWidth(1f);

		YAxis rightAxis = mChart.getAxisRight();
		rightAxis.setTextColor(Color.TRANSPARENT);
		rightAxis.setDrawGridLines(false);
		rightAxis.setDrawZeroLine(false);
		rightAxis.setGranularityEnabled(false);
		rightAxis.setDrawLabels(false);

	}

	/**
	 * Colours come from the numeric Days values and the text comes from the DayString values. A
	 * zero amount or order count is shown in the secondary colour, and anything else in the accent
	 * colour.
	 */
	private void setDayData(Days days, DayString dayString) {

		double notReceiveAmout = days.getNotReceiveAmout();

		// Multiplying by 100 compares the amount to zero in cents terms; a value such as 0.0 gives
		// 0 and picks the muted colour.
		if (notReceiveAmout * 100 == 0f) {
			mWait.setTextColor(getResources().getColor(R.color.textcolor_second));
		} else {
			mWait.setTextColor(getResources().getColor(R.color.ebtextcolor));
		}
		mWait.setText("￥" + FormatUtil.parseEBHomePrice(dayString.getNotReceiveAmout()));


		double receivedAmout = days.getReceivedAmout();

		if (receivedAmout * 100 == 0f) {
			mAlready.setTextColor(getResources().getColor(R.color.textcolor_second));
		} else {
			mAlready.setTextColor(getResources().getColor(R.color.ebtextcolor));
		}

		mAlready.setText("￥" + FormatUtil.parseEBHomePrice(dayString.getReceivedAmout()));


		if (days.getOrderNum() == 0) {
			mNumber.setTextColor(getResources().getColor(R.color.textcolor_second));
		} else {
			mNumber.setTextColor(getResources().getColor(R.color.ebtextcolor));
		}

		mNumber.setText(String.valueOf(days.getOrderNum()));

	}

	@Override
	public void onValueSelected(Entry e, Highlight h) {
	}

	@Override
	public void onNothingSelected() {

	}

	@Override
	public void onSuccessed(String status, String statusMsg, List<Days> days7, List<Days> days30, List<DayString> dayString7, List<DayString> dayString30, List<SaleHistory> saleHistories) {

		dismissProgressDia();
		// Status "1" means success. Any other status shows the load-failed toast and leaves the
		// cached lists and chart unchanged.
		if ("1".equals(status)) {
			// The period figures come from a separate request, started here so they refresh
			// together with the chart.
			searchController.onSearchProfile(intDay);
			// The chart, marker and caches update only when the seven-day list is non-empty. The
			// thirty-day list is copied whenever the seven-day one is present.
			if (days7 != null && days7.size() > 0) {
				markerView.setDays(tagOne == 2 ? days30 : days7);
				markerView.setDayStrings(tagOne == 2 ? dayString30 : dayString7);
				mStartDay.setText(days7.get(0).getKeys());
				mEndDay.setText(days7.get(days7.size() - 1).getKeys());

				// The caches are cleared and refilled instead of replaced, because the same list
				// objects are shared with later tab handling and autoLoginDone.
				mDayString7.clear();
				mDayString30.clear();
				mDayString7.addAll(dayString7);
				mDayString30.addAll(dayString30);

				if (mDays7 != null && mDays7.size() > 0) {
					mDays7.clear();
				}

				if (mDays30 != null && mDays30.size() > 0) {
					mDays30.clear();
				}

				mDays7.addAll(days7);
				mDays30.addAll(days30);

				// Redraws whichever range tagOne selects, so a reload keeps the user's seven- or
				// thirty-day choice.
				if (tagOne == 1) {
					setData(days7);
					mStartDay.setText(days7.get(0).getKeys());
					mEndDay.setText(days7.get(days7.size() - 1).getKeys());
				} else if (tagOne == 2) {
					setData(days30);
					mStartDay.setText(days30.get(0).getKeys());
					mEndDay.setText(days30.get(days30.size() - 1).getKeys());
				}
			}

			// A new adapter is created only for a non-empty history list. An empty or null list
			// leaves the previous rows on screen.
			if (saleHistories != null && saleHistories.size() > 0) {

				mManagementAdapter = new ManagementAdapter(mActivity, saleHistories);
				mNoScrollListView.setAdapter(mManagementAdapter);
			}
		} else {
			showShortToast("加载失败，请稍候重试", true);
		}
	}

	@Override
	public void onFailed(String errorMsg) {

		dismissProgressDia();
		showShortToast("加载失败，请稍候重试", true);
	}

	@Override
	public void onSearchSuccessed(String status, String statusMsg, Days days, DayString dayString) {

		dismissProgressDia();
		if ("1".equals(status)) {
			setDayData(days, dayString);
		} else {
			toastUnKnown();
		}

	}

	@Override
	public void onSearchFailed(String errorMsg) {

		dismissProgressDia();
		showShortToast("加载失败，请稍候重试", true);
	}


	@Override
	public void onBackPressed() {
		// Returns RESULT_OK in the same way as the left title button, so both exits send the same
		// result to the caller.
		setResult(Activity.RESULT_OK);
		super.onBackPressed();
	}

	@Override
	protected void autoLoginDone() {
		mDayString7.clear();
		mDayString30.clear();
		mDays7.clear();
		mDays30.clear();
		controller.getProfile();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Reloads everything after the search or history screen returns RESULT_OK under request
		// code 111, but only when checkNetWork(false) is false.
		if (resultCode == RESULT_OK && requestCode == 111) {
			if (!checkNetWork(false)){
				controller.getProfile();
			}
		}
	}
}
