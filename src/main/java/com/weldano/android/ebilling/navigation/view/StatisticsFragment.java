/*
 * Shows business statistics: a line chart of daily totals over a 7- or 30-day window, a
 * pending/received/order-count summary for today, yesterday, this week or this month, and a sales
 * history list. initFragment binds the views, then initData creates the three controllers and may
 * request modularization. When modularization succeeds, judgmentAuthority checks the user's
 * permission, and if it is granted, controller.getProfile loads the data that onSuccessed caches,
 * charts and lists. tagOne holds the chart window (1 for 7 days, 2 for 30 days); tagTwo and intDay
 * hold the summary period (1 to 4), whose query results come back through onSearchSuccessed.
 */
package com.weldano.android.ebilling.navigation.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.BaseFragment;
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
import com.weldano.android.ebilling.home.model.UserModel;
import com.weldano.android.ebilling.management.MMSearchActivity;
import com.weldano.android.ebilling.management.SalesHistoryActivity;
import com.weldano.android.ebilling.management.controller.ManagementController;
import com.weldano.android.ebilling.management.controller.ModularizationController;
import com.weldano.android.ebilling.management.controller.ProfileSearchController;
import com.weldano.android.ebilling.management.model.DayString;
import com.weldano.android.ebilling.management.model.Days;
import com.weldano.android.ebilling.management.model.SaleHistory;
import com.weldano.android.ebilling.management.view.ManagementAdapter;
import com.weldano.android.ebilling.management.view.MyMarkerView;
import com.weldano.android.ebilling.publicview.wheelview.WheelView;
import com.weldano.android.ebilling.role.AccessManager;
import com.weldano.android.ebilling.role.User;
import com.weldano.android.ebilling.utils.FormatUtil;
import com.weldano.android.ebilling.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 经营统计
 */
public class StatisticsFragment extends BaseFragment implements OnChartValueSelectedListener,
        ManagementController.ManagementCallback, ProfileSearchController.ProfileSearchCallback,
        ModularizationController.ModularizationCallback {
	private LineChart mChart;
	/**
	 * Receives the same Days and DayString lists as the drawn series, so the marker's content
	 * matches the chart it sits on.
	 */
	private MyMarkerView markerView;
	private TextView mEndDay, mStartDay;
	private TextView mSChart, mTChart;
	/**
	 * Created once in initData and never reassigned; onSuccessed refills them in place and
	 * autoLoginDone empties them, so the window switches return early while they are empty.
	 */
	private List<Days> mDays7, mDays30;
	private List<DayString> mDayString7, mDayString30;
	/**
	 * Starts at 1, so the 7-day window counts as selected before any data arrives.
	 */
	private int tagOne = 1;
	/**
	 * mLayout is only assigned in setFirstLoginManagement, the one place that registers its click
	 * listener.
	 */
	private RelativeLayout mLayout, mLayout_no_right;
	private ManagementAdapter mManagementAdapter;
	private NoScrollListView mNoScrollListView;
	private TextView mToday, mYesterday, mWeek, mMonth;
	private View mViewToday, mViewYesterday, mViewWeek, mViewMonth;
	private View[] mDividers;
	private TextView[] mTextViews;
	/**
	 * Values 1 to 4 stand for today, yesterday, week and month, matching the mDividers/mTextViews
	 * order; intDay always mirrors it and is the value sent to onSearchProfile.
	 */
	private int tagTwo = 1;
	private TextView mWait, mAlready, mNumber;
	private int intDay = 1;

	private ManagementController controller;
	private ProfileSearchController searchController;
	private int mSYear = -1, mSMonth, mSDay, mEYear = -1, mEMonth, mEDay;
	private ImageButton img_right;
	
	View view = null;
	private LayoutInflater inflater = null;
	private WheelView year, month, day;
	private Animation animaHidden, animaShow;
	private ScrollView scrollView;
	private ModularizationController modularizationController;
	private int judge = 0;

	@Override
	protected int getContentView() {
		return R.layout.fragment_management;
	}

	@Override
	protected void initFragment() {
		initTitle();
		mLayout_no_right = (RelativeLayout) findViewById(R.id.layout_no_right);
		initView();
		initData();
	}
	
	/**
	 * Decides permission from the current user's model list and toggles the no-permission overlay
	 * and the search button to match; onResume and onModularizationSuccessed both call it, and
	 * only the latter uses the returned flag.
	 */
	private boolean judgmentAuthority(){
		boolean isRole = false;

		AccessManager accessManager = AccessManager.getInstance();
		User user = accessManager.getmUser();
		// Only the model at index 1 of the user's list is consulted.
		if (((UserModel) user.getUserModels().get(1)).isHaveModel()) {
			isRole = true;
			mLayout_no_right.setVisibility(View.GONE);
			img_right.setVisibility(View.VISIBLE);
		}else{
			isRole = false;
			mLayout_no_right.setVisibility(View.VISIBLE);
			img_right.setVisibility(View.GONE);
		}
		return isRole;
	}

	/**
	 * 初始化Title
	 */
	private void initTitle() {
		img_right = (ImageButton) findViewById(R.id.img_right);
		// The search button is shown unconditionally here; judgmentAuthority hides it again when
		// the permission check fails.
		img_right.setVisibility(View.VISIBLE);
		img_right.setImageResource(R.drawable.search);
		img_right.setOnClickListener(this);
		((TextView) findViewById(R.id.eb_tv_title)).setText("统计");
	}

	/**
	 * 初始化控件
	 */
	public void initView() {
		// Only binds views and attaches this fragment as the click listener; no data is shown
		// until onSuccessed runs.
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		mChart = (LineChart) findViewById(R.id.chart);
		// 表格区间时间
		mStartDay = (TextView) findViewById(R.id.chart_startDay);
		mEndDay = (TextView) findViewById(R.id.chart_endDay);
		// 7天,30天
		mSChart = (TextView) findViewById(R.id.sChart);
		mTChart = (TextView) findViewById(R.id.tChart);
		mSChart.setOnClickListener(this);
		mTChart.setOnClickListener(this);
		// 今天 昨天 本周 本月 4个选项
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
		// 待收款,已收款,笔数
		mWait = (TextView) findViewById(R.id.management_wait);
		mAlready = (TextView) findViewById(R.id.management_already);
		mNumber = (TextView) findViewById(R.id.management_number);
		// This button opens SalesHistoryActivity through onClick.
		findViewById(R.id.management_history).setOnClickListener(this);
		/** 继承自listview的控件 **/
		mNoScrollListView = (NoScrollListView) findViewById(R.id.management_noScrollListView);
		/** 不自动获取焦点 **/
		mNoScrollListView.setFocusable(false);
	}

	/**
	 * 初始化参数
	 */
	public void initData() {
		// Both arrays use the order today, yesterday, week, month, so setCheckView(position) maps
		// positions 1 to 4 onto indexes 0 to 3.
		mDividers = new View[] { mViewToday, mViewYesterday, mViewWeek, mViewMonth };
		mTextViews = new TextView[] { mToday, mYesterday, mWeek, mMonth };
		mDays7 = new ArrayList<Days>();
		mDays30 = new ArrayList<Days>();
		mDayString7 = new ArrayList<DayString>();
		mDayString30 = new ArrayList<DayString>();
		// Each controller reports back to this fragment through the callback interface it
		// implements.
		controller = new ManagementController(this);
		searchController = new ProfileSearchController(this);
		initChart();
		// Modularization is requested only when checkNetWork(false) returns false. The controller
		// itself is always created here so later reloads can use it.
		modularizationController = new ModularizationController(this, getActivity());
		if (!((BaseActivity) getActivity()).checkNetWork(false)) {
			modularizationController.onModularization();
		}
	}

	/**
	 * 初始化图表
	 */
	private void initChart() {
		// 设置Listener
		mChart.setOnChartValueSelectedListener(this);
		// 表格描述
		mChart.setDescription("");
		mChart.setNoDataTextDescription("");
		// 设置手势滑动事件
		mChart.setTouchEnabled(true);
		mChart.setDragDecelerationFrictionCoef(0.9f);
		// 可拖曳
		mChart.setDragEnabled(true);
		// 启用/禁用缩放
		mChart.setScaleEnabled(false);
		// 是否绘制背景
		mChart.setDrawGridBackground(false);
		// 拖动时高亮数据点
		mChart.setHighlightPerDragEnabled(true);
		// 双指缩放
		mChart.setPinchZoom(true);
		// 设置背景颜色
		mChart.setBackgroundColor(getResources().getColor(R.color.white));
		// 设置数据点标记
		markerView = new MyMarkerView(getActivity(), R.layout.custom_marker_view);
		// 设置表格
		markerView.setChartView(mChart);
		// The marker's day lists are swapped whenever the displayed window changes, so point
		// details follow the current series.
		mChart.setMarker(markerView);
	}

	@Override
	public void onClick(View v) {
		// One Intent serves both activity launches; the other cases leave it unused.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.img_right:
			intent.setClass(getActivity(), MMSearchActivity.class);
			startActivityForResult(intent, 111);
			break;
		case R.id.management_history:
			intent.setClass(getActivity(), SalesHistoryActivity.class);
			startActivityForResult(intent, 111);
			break;
		case R.id.layout:
			// Tapping the first-visit guide overlay hides it.
			mLayout.setVisibility(View.GONE);
			break;
		case R.id.sChart:
			sChart();
			break;
		case R.id.tChart:
			// The 30-day switch does nothing until both cached 30-day lists hold data, or when
			// that window is already selected.
			if (mDays30 == null || (mDays30 != null && mDays30.size() == 0)) {
				return;
			}
			if (mDayString30 == null || (mDayString30 != null && mDayString30.size() == 0)) {
				return;
			}
			if (tagOne == 2) {
				return;
			}
			// The selection and button styles change before the checkNetWork(true) test, so when
			// that returns true, the 30-day button shows as selected while the chart keeps its
			// earlier series.
			tagOne = 2;
			mTChart.setBackgroundResource(R.drawable.day_thirty_shape);
			mTChart.setTextColor(getResources().getColor(R.color.white));
			mSChart.setBackgroundResource(0);
			mSChart.setTextColor(getResources().getColor(R.color.textcolor_day));
			if (!((BaseActivity) getActivity()).checkNetWork(true)) {
				// The window's start and end labels come from the first and last day's keys.
				mStartDay.setText(mDays30.get(0).getKeys());
				mEndDay.setText(mDays30.get(mDays30.size() - 1).getKeys());
				// The marker gets the new lists before setData redraws, so it never describes the
				// old series.
				markerView.setDays(mDays30);
				markerView.setDayStrings(mDayString30);
				setData(mDays30);
			}
			break;
		case R.id.management_today:
			toToday();
			break;
		case R.id.management_yesterday:
			// Each period button follows the same pattern as toToday: ignore a repeat tap,
			// highlight the tab, store the period in tagTwo and intDay, then query; results arrive
			// in onSearchSuccessed.
			if (tagTwo == 2) {
				return;
			}
			setCheckView(2);
			tagTwo = 2;
			intDay = 2;
			if (!((BaseActivity) getActivity()).checkNetWork(true)) {
				searchController.onSearchProfile(intDay);
			}
			break;
		case R.id.management_week:
			if (tagTwo == 3) {
				return;
			}
			setCheckView(3);
			tagTwo = 3;
			intDay = 3;
			if (!((BaseActivity) getActivity()).checkNetWork(true)) {
				searchController.onSearchProfile(intDay);
			}
			break;
		case R.id.management_month:
			if (tagTwo == 4) {
				return;
			}
			setCheckView(4);
			tagTwo = 4;
			intDay = 4;
			if (!((BaseActivity) getActivity()).checkNetWork(true)) {
				searchController.onSearchProfile(intDay);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Also runs at the end of every onSuccessed; when Today is already selected, it returns at
	 * once, and onSuccessed has then queried Today directly.
	 */
	private void toToday() {
		if (tagTwo == 1) {
			return;
		}
		setCheckView(1);
		tagTwo = 1;
		intDay = 1;
		if (!((BaseActivity) getActivity()).checkNetWork(true)) {
			searchController.onSearchProfile(intDay);
		}
	}

	/**
	 * Mirror of the 30-day case: it switches to the 7-day series only when both 7-day lists have
	 * data and the 30-day window is selected.
	 */
	private void sChart() {
		if (mDays7 == null || (mDays7 != null && mDays7.size() == 0)) {
			return;
		}
		if (mDayString7 == null || (mDayString7 != null && mDayString7.size() == 0)) {
			return;
		}
		if (tagOne == 1) {
			return;
		}
		tagOne = 1;
		mSChart.setBackgroundResource(R.drawable.day_seven_shape);
		mSChart.setTextColor(getResources().getColor(R.color.white));
		mTChart.setBackgroundResource(0);
		mTChart.setTextColor(getResources().getColor(R.color.textcolor_day));
		if (!((BaseActivity) getActivity()).checkNetWork(true)) {
			mStartDay.setText(mDays7.get(0).getKeys());
			mEndDay.setText(mDays7.get(mDays7.size() - 1).getKeys());
			markerView.setDays(mDays7);
			markerView.setDayStrings(mDayString7);
			setData(mDays7);
		}
	}

	/**
	 * 判断是否为第一次登陆经营统计的界面
	 */
	private void setFirstLoginManagement() {
		// The flag defaults to true, so the guide overlay appears on the first call only; the
		// false value is written with commit, which saves synchronously before returning.
		SharedPreferences sp = getActivity().getSharedPreferences("EBILLING_MANAGEMENT", Context.MODE_PRIVATE);
		boolean isFirst = sp.getBoolean("isFirst", true);
		if (isFirst) {
			mLayout = (RelativeLayout) findViewById(R.id.layout);
			mLayout.setOnClickListener(this);
			mLayout.setVisibility(View.VISIBLE);
			SharedPreferences.Editor edit = sp.edit();
			edit.putBoolean("isFirst", false);
			edit.commit();
		}
	}

	/**
	 * 设置今天,昨天,本周,本月切换UI
	 */
	private void setCheckView(int position) {
		// Highlights the divider and text at index position - 1 and dims the rest; for example,
		// position 3 shows only the week divider, and a position outside 1 to 4 dims all four.
		if (mDividers.length == 0 || mTextViews.length == 0) {
			return;
		}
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

	/**
	 * 查询 今天, 昨天,本周,本月 数据
	 */
	@Override
	public void onSearchSuccessed(String status, String statusMsg, Days days, DayString dayString) {
		dismissProgressDia();
		// Only status "1" fills the summary; any other status shows a generic error toast.
		if ("1".equals(status)) {
			setDayData(days, dayString);
		} else {
			((BaseActivity) getActivity()).toastUnKnown();
		}
	}

	@Override
	public void onSearchFailed(String errorMsg) {
		dismissProgressDia();
		showShortToast("加载失败，请稍候重试", true);
	}

	/**
	 * 获取折线图数据
	 */
	@Override
	public void onSuccessed(String status, String statusMsg, List<Days> days7, List<Days> days30,
			List<DayString> dayString7, List<DayString> dayString30, List<SaleHistory> saleHistories) {
		dismissProgressDia();
		// The first-visit check runs on every response, whatever its status.
		setFirstLoginManagement();
		if ("1".equals(status)) {
			// Refreshes the Today summary here. When another tab is selected, toToday below
			// switches back to Today and queries instead.
			if (tagTwo == 1) {
				searchController.onSearchProfile(intDay);
			}
			// The chart caches are refreshed only when the 7-day list is non-empty; dayString7,
			// dayString30 and days30 are used here without null checks.
			if (days7 != null && days7.size() > 0) {
				markerView.setDays(days7);
				markerView.setDayStrings(dayString7);
				mStartDay.setText(days7.get(0).getKeys());
				mEndDay.setText(days7.get(days7.size() - 1).getKeys());
				// Clearing and refilling keeps the same list objects that sChart and the 30-day
				// button read.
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
				// Redraws the window already selected; if that is the 30-day one, the sChart call
				// at the end then switches back to the 7-day series.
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
			// An empty or null history leaves the previous adapter in place.
			if (saleHistories != null && saleHistories.size() > 0) {
				mManagementAdapter = new ManagementAdapter(getActivity(), saleHistories);
				mNoScrollListView.setAdapter(mManagementAdapter);
			}
		} else {
			showShortToast("加载失败，请稍候重试", true);
		}
		// These run even after a failed status; each returns early when its selection is already
		// active or nothing is cached.
		toToday();
		sChart();
	}

	@Override
	public void onFailed(String errorMsg) {
		dismissProgressDia();
		showShortToast("加载失败，请稍候重试", true);
	}

	/**
	 * 图表数据类型
	 */
	private void setData(List<Days> days) {
		// Each point takes the day's index as x and its pending plus received amount as y; for
		// example, 30.5 pending and 69.5 received at index 2 gives Entry(2, 100.0f).
		ArrayList<Entry> yVals = new ArrayList<Entry>();
		for (int i = 0; i < days.size(); i++) {
			yVals.add(new Entry(i, (float) (days.get(i).getNotReceiveAmout() + days.get(i).getReceivedAmout())));
		}
		LineDataSet set = new LineDataSet(yVals, "DataSet");
		// 设置线段样式
		set.setColor(getResources().getColor(R.color.ebtextcolor));
		set.setCircleColor(getResources().getColor(R.color.ebtextcolor));
		set.setLineWidth(2f);
		set.setCircleRadius(3f);
		set.setDrawCircleHole(true);
		// 设置数据点核心（空心）的颜色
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
		// create a data object with the dataSets
		LineData data = new LineData(dataSets);
		// 字体颜色
		data.setValueTextColor(Color.TRANSPARENT);
		data.setValueTextSize(9f);
		// 设置数据
		mChart.setData(data);
		// 设置动画
		mChart.animateX(2500);
		// The legend is styled but then disabled, so none of these settings show.
		Legend l = mChart.getLegend();
		// modify the legend ...
		l.setForm(Legend.LegendForm.LINE);
		l.setTextSize(11f);
		l.setTextColor(getResources().getColor(R.color.textcolor_third));
		l.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
		l.setEnabled(false);

		XAxis xAxis = mChart.getXAxis();
		xAxis.setTextSize(-1f);
		xAxis.setTextColor(getResources().getColor(R.color.textcolor_third));
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM_INSIDE);
		xAxis.setDrawGridLines(true);
		xAxis.setDrawAxisLine(true);
		xAxis.setAvoidFirstLastClipping(true);

		// Both axes hide their labels, so the chart shows only the line, fill and x grid lines.
		xAxis.setDrawLabels(false);
		xAxis.setEnabled(true);

		YAxis leftAxis = mChart.getAxisLeft();
		leftAxis.setTextColor(ColorTemplate.getHoloBlue());
		leftAxis.setDrawGridLines(false);
		leftAxis.setGranularityEnabled(false);
		leftAxis.setDrawLabels(false);
		leftAxis.setDrawZeroLine(true);
		// 设置Y轴零点线的颜色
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
	 * 设置每天的数据
	 */
	private void setDayData(Days days, DayString dayString) {
		// Colours are chosen from the numeric Days values and the text from the matching
		// DayString; a zero amount is shown in textcolor_second, and any other amount in
		// ebtextcolor.
		double notReceiveAmout = days.getNotReceiveAmout();
		if (notReceiveAmout * 100 == 0) {
			mWait.setTextColor(getResources().getColor(R.color.textcolor_second));
		} else {
			mWait.setTextColor(getResources().getColor(R.color.ebtextcolor));
		}
		// The displayed amount is the DayString value passed through FormatUtil.parseEBHomePrice,
		// with a ￥ prefix.
		mWait.setText("￥" + FormatUtil.parseEBHomePrice(dayString.getNotReceiveAmout()));
		double receivedAmout = days.getReceivedAmout();
		if (receivedAmout * 100 == 0) {
			mAlready.setTextColor(getResources().getColor(R.color.textcolor_second));
		} else {
			mAlready.setTextColor(getResources().getColor(R.color.ebtextcolor));
		}
		mAlready.setText("￥" + FormatUtil.parseEBHomePrice(dayString.getReceivedAmout()));
		// The order count follows the same colour rule, with zero orders dimmed.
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

	/**
	 * While the lists stay empty, sChart and the 30-day button return early until onSuccessed
	 * refills them.
	 */
	public void autoLoginDone() {
		// The cached series are cleared, so nothing of an earlier session stays until the reload.
		mDayString7.clear();
		mDayString30.clear();
		mDays7.clear();
		mDays30.clear();
		// This needs the controller created in initData.
		modularizationController.onModularization();
	}
	
	public void onRefrash(){
		// A non-null mLayout_no_right shows that initFragment has run, so the controller exists
		// before reloading.
		if (mLayout_no_right != null) {
			modularizationController.onModularization();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The permission check repeats on every resume, so the overlay and search button follow
		// the current user's models.
		if (mLayout_no_right != null) {
			judgmentAuthority();
		}
		if (scrollView != null) {
			// Posting defers the scroll until the queued layout work has run, so the page reopens
			// at the top.
			scrollView.post(new Runnable() {
				@Override
				public void run() {
					scrollView.scrollTo(0, 0);
				}
			});
		}
	}

	@Override
	public void onModularizationSuccessed() {
		// The profile is loaded only when the permission check passes; otherwise the no-permission
		// overlay stays visible and no chart data is requested.
		if(judgmentAuthority()){
            controller.getProfile();
        }
	}

}
