/*
 * Drives a sales-overview search screen: the user picks a start and end day on a three-wheel date
 * picker, and the screen fetches a summary (sales total, received, unreceived, order count)
 * followed by a paged breakdown by day, by goods or by salesman. A query first goes through the
 * two-argument controller search; its success callback fills the summary and then requests page 1
 * of the active tab, whose results arrive in onSuccessed and are merged into that tab's list. The
 * tab is tracked by tag (1 to 3) and tagType ("date", "product", "staff"), which every tab click
 * changes together, and each tab keeps its own page counter. The chosen range is held twice, as
 * text in the two EditTexts and as year, month and day ints that compareDate checks. A true result
 * from checkNetWork is treated as having no network throughout, so requests are sent only on a
 * false result.
 */
package com.weldano.android.ebilling.management;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.management.controller.ManagementSearchController;
import com.weldano.android.ebilling.management.model.DayString;
import com.weldano.android.ebilling.management.model.Days;
import com.weldano.android.ebilling.management.model.SearchDate;
import com.weldano.android.ebilling.management.model.SearchGoods;
import com.weldano.android.ebilling.management.model.SearchSalesman;
import com.weldano.android.ebilling.management.view.SearchDateAdapter;
import com.weldano.android.ebilling.management.view.SearchGoodsAdapter;
import com.weldano.android.ebilling.management.view.SearchSalesmanAdapter;
import com.weldano.android.ebilling.publicview.swipelistview.widget.ZListView;
import com.weldano.android.ebilling.publicview.wheelview.OnWheelScrollListener;
import com.weldano.android.ebilling.publicview.wheelview.WheelView;
import com.weldano.android.ebilling.publicview.wheelview.adapter.NumericWheelAdapter;
import com.weldano.android.ebilling.utils.DebugLog;
import com.weldano.android.ebilling.utils.FormatUtil;
import com.weldano.android.ebilling.view.AutoFitTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 经营概况--搜索界面
 */
public class MMSearchActivity extends BaseActivity implements ManagementSearchController.ManagementSearchCallback,
        ZListView.IXListViewListener {

    /**
     * Read-only range fields; their text is sent to the controller as the start and end of every
     * query, so it must stay in step with the year, month and day ints below.
     */
    private EditText mStartDay;
    private EditText mEndDay;
    private Button mSearch;
    private LinearLayout mDataPick;
    /**
     * Wheel positions are indexes, not values: year index 0 is 1900, month index 0 is month 1, day
     * index 0 is day 1.
     */
    private WheelView year;
    private WheelView month;
    private WheelView day;
    private TextView done;
    private RelativeLayout mLayout;

    private TextView mTvDate;
    private View mViewDate;
    private TextView mTvGoods;
    private View mViewGoods;
    private TextView mTvSalesman;
    private View mViewSalesman;
    /**
     * Kept parallel to mTextViews, so index tag - 1 picks the underline and title of the same tab.
     */
    private View mDividers[];        // 第一层控制view显隐
    private TextView mTextViews[];    // 第二层控制颜色

    private ImageView mImageView;    // 筛选按钮
    /**
     * -1 marks that no start year has been set yet, so a tap on the start field leaves the wheels
     * where they are instead of moving them to an unset day.
     */
    private int mSYear = -1;            // 开始年
    private int mSMonth;            // 开始月
    private int mSDay;                // 开始日
    /**
     * Same -1 rule as mSYear, for the end date.
     */
    private int mEYear = -1;            // 结束年
    private int mEMonth;            // 结束月
    private int mEDay;                // 结束日
    View view = null;
    private int judge = 0; // 用来判断，改变的是start还是end

    /**
     * Values 1, 2 and 3 select the date, goods and salesman tabs and are always changed together
     * with tagType.
     */
    private int tag = 1;                        // 筛选 默认日期
    private List<SearchGoods> mSearchGoods;    // 商品实体类集合
    private List<SearchDate> mSearchDate;    // 日期实体类集合
    private List<SearchSalesman> mSearchSalesman;    // 业务员实体类集合

    private SearchGoodsAdapter mGoodsAdapter;    // 商品适配器
    private SearchDateAdapter mDateAdapter;        // 日期适配器
    private SearchSalesmanAdapter mSalesmanAdapter;    // 业务员适配器

    private ManagementSearchController mController;
    private TextView mTvLeft;    // 第三层UI标题显示
    private TextView mTvMiddle;
    private TextView mTvRight;

    /**
     * Each tab pages on its own; onLoadMore raises only the counter of the active tab, and
     * showView clears a tab's list only while its counter is 1.
     */
    private int mDatePage = 1;        // 页码控制
    private int mGoodsPage = 1;
    private int mSalesmanPage = 1;

    private ZListView mLvDate;    // 日期list
    private ZListView mLvGoods;    // 商品list
    private ZListView mLvSalesman;// 业务员list

    private AutoFitTextView mSalesVolume;    // 销售额
    private AutoFitTextView mReceivables;    // 应收
    private AutoFitTextView mUnreceivables;    // 未收
    private AutoFitTextView mNumber;            // 单数

    /**
     * Sent to the controller as the breakdown type, and used by onLoadMore and onSearchFailed to
     * tell which tab a request or failure belongs to.
     */
    private String tagType = "date";        // 分类类型
    private Animation animaShow;            // 日期滑出
    private Animation animaHidden;            // 日期隐藏
    private Animation animaMoreShow;        // 筛选滑出
    private Animation animaMoreHidden;        // 筛选隐藏
    private Animation animaImgUp;            // 筛选按钮向上旋转
    private Animation animaImgDown;        // 筛选按钮向下旋转
    private LinearLayout mMore;                // 上半部主布局
    private LinearLayout mMoreLayout;        // 下半部筛选布局
    private LinearLayout mNoData;            // 无数据
    private LinearLayout mUnNetwork;        // 无网络
    private LinearLayout mLoadFail;            // 加载失败
    private RelativeLayout mLayoutGoods;    // 商品显隐控制

    /**
     * Layout resource handed to BaseActivity to build the screen.
     */
    @Override
    public Object getContentResView() {
        return R.layout.activity_management_search_update;
    }

    private void initTitle() {
        // The back button reuses this activity's onClick, where img_left sets the result before
        // finishing.
        ImageButton img_left = (ImageButton) findViewById(R.id.img_left);
        img_left.setVisibility(View.VISIBLE);
        img_left.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.eb_tv_title);
        title.setText(getResources().getString(R.string.management_survey_search));
    }

    /**
     * Finds every view the other methods use, so it has to run before initData, which builds
     * arrays and adapters from these fields.
     */
    @Override
    public void initView() {
        initTitle();
        mStartDay = (EditText) findViewById(R.id.management_search_startDay);
        mEndDay = (EditText) findViewById(R.id.management_search_endDay);
        mSearch = (Button) findViewById(R.id.management_search_btn);

        mDataPick = (LinearLayout) findViewById(R.id.datapick);
        // The wheel picker is inflated once and kept inside mDataPick; the wheel fields exist only
        // after this call.
        mDataPick.addView(getDataPick());
        mLayout = (RelativeLayout) findViewById(R.id.layout);

        mTvDate = (TextView) findViewById(R.id.management_search_date);
        mViewDate = findViewById(R.id.view_date);
        mTvGoods = (TextView) findViewById(R.id.management_search_goods);
        mViewGoods = findViewById(R.id.view_goods);
        mLayoutGoods = (RelativeLayout) findViewById(R.id.layoutGoods);
        mTvSalesman = (TextView) findViewById(R.id.management_search_salesman);
        mViewSalesman = findViewById(R.id.view_salesman);

        mTvLeft = (TextView) findViewById(R.id.tv_left);
        mTvMiddle = (TextView) findViewById(R.id.tv_middle);
        mTvRight = (TextView) findViewById(R.id.tv_right);

        mImageView = (ImageView) findViewById(R.id.imageView);

        mSalesVolume = (AutoFitTextView) findViewById(R.id.aftv_salesVolume);
        mReceivables = (AutoFitTextView) findViewById(R.id.aftv_receivables);
        mUnreceivables = (AutoFitTextView) findViewById(R.id.aftv_unreceivables);
        mNumber = (AutoFitTextView) findViewById(R.id.aftv_number);

        mMore = (LinearLayout) findViewById(R.id.ll_more);
        mMoreLayout = (LinearLayout) findViewById(R.id.ll_layout);

        mLvDate = (ZListView) findViewById(R.id.listviewDate);
        mLvGoods = (ZListView) findViewById(R.id.listviewGoods);
        mLvSalesman = (ZListView) findViewById(R.id.listviewSalesman);

        mNoData = (LinearLayout) findViewById(R.id.noData);
        mUnNetwork = (LinearLayout) findViewById(R.id.unNetwork);
        mLoadFail = (LinearLayout) findViewById(R.id.loadFail);

        mLvDate.setXListViewListener(this);
        mLvGoods.setXListViewListener(this);
        mLvSalesman.setXListViewListener(this);

        // Pulls stay off until showView gets a page of 10 or more rows and turns on pull-to-load
        // for that list.
        mLvDate.setPullLoadEnable(false);
        mLvDate.setPullRefreshEnable(false);
        mLvGoods.setPullLoadEnable(false);
        mLvGoods.setPullRefreshEnable(false);
        mLvSalesman.setPullLoadEnable(false);
        mLvSalesman.setPullRefreshEnable(false);

        animaShow = AnimationUtils.loadAnimation(this, R.anim.timepicker_anim_enter_bottom);
        animaHidden = AnimationUtils.loadAnimation(this, R.anim.timepicker_anim_exit_bottom);
        animaMoreShow = AnimationUtils.loadAnimation(this, R.anim.bottom_show);
        animaMoreHidden = AnimationUtils.loadAnimation(this, R.anim.bottom_hidden);
        // The listener hides mMore only when the slide-out ends, so the panel stays on screen
        // while the animation plays.
        animaMoreHidden.setAnimationListener(animationListener);
        animaImgUp = AnimationUtils.loadAnimation(this, R.anim.img_rotate_up);
        animaImgDown = AnimationUtils.loadAnimation(this, R.anim.img_rotate_down);
        // Linear interpolation keeps the filter button turning at an even speed.
        animaImgUp.setInterpolator(new LinearInterpolator());
        animaImgDown.setInterpolator(new LinearInterpolator());

        mLayout.setOnClickListener(this);
        // Not focusable, so a tap opens the wheel picker through onClick instead of a keyboard.
        mStartDay.setFocusable(false);
        mEndDay.setFocusable(false);
        mStartDay.setOnClickListener(this);
        mEndDay.setOnClickListener(this);
        mTvDate.setOnClickListener(this);
        mTvGoods.setOnClickListener(this);
        mTvSalesman.setOnClickListener(this);
        mImageView.setOnClickListener(this);
        mSearch.setOnClickListener(this);
        mUnNetwork.setOnClickListener(this);
        mLoadFail.setOnClickListener(this);
    }

    /**
     * Runs after initView: builds the tab arrays, the lists and adapters and the controller, then
     * starts the first query.
     */
    @Override
    public void initData() {
        addSwipeFinishLayout();
        // Order matters: setCheckView maps tag 1 to index 0, tag 2 to index 1 and tag 3 to index 2
        // of both arrays.
        mDividers = new View[]{mViewDate, mViewGoods, mViewSalesman};
        mTextViews = new TextView[]{mTvDate, mTvGoods, mTvSalesman};

        mSearchGoods = new ArrayList<SearchGoods>();
        mSearchDate = new ArrayList<SearchDate>();
        mSearchSalesman = new ArrayList<SearchSalesman>();

        // Each adapter shares its list object with this activity, so clearing or adding to the
        // list followed by notifyDataSetChanged updates the screen.
        mGoodsAdapter = new SearchGoodsAdapter(mActivity, mSearchGoods);
        mSalesmanAdapter = new SearchSalesmanAdapter(mActivity, mSearchSalesman);
        mDateAdapter = new SearchDateAdapter(mActivity, mSearchDate);

        mLvDate.setAdapter(mDateAdapter);
        mLvGoods.setAdapter(mGoodsAdapter);
        mLvSalesman.setAdapter(mSalesmanAdapter);

        mController = new ManagementSearchController(this);

        // An extra of the form year * 100 + month asks for that whole month; when it is absent or
        // empty the last 15 days are searched instead.
        String search = getIntent().getStringExtra("Search");
        if (!"".equals(search) && search != null) {
            if (checkNetWork(false)) {
                showNoNetWork();
            } else {
                // Dividing by 100 keeps the year and the remainder is the month; a value ending in
                // 11 gives month 11 and, through getDay, an end day of 30.
                searchData(Integer.parseInt(search) / 100, Integer.parseInt(search) % 100);
                // Only the summary is asked for here; its success callback asks for the breakdown
                // of the active tab.
                mController.onSearch(mStartDay.getText().toString(), mEndDay.getText().toString());
            }
        } else {
            nearDate();
        }
    }

    /**
     * 按年月设置起止日期
     */
    private void searchData(int m_year, int m_month) {
        // Sets both the ints used by compareDate and the wheels and the text in the fields, so
        // both forms of the range describe the same month.
        mSYear = mEYear = m_year;
        mSMonth = mEMonth = m_month;
        mEDay = getDay(m_year, m_month);
        mSDay = 1;
        // Months 1 to 9 get a leading zero so the text keeps the yyyy-MM-dd shape; month 3 gives
        // start yyyy-03-01 and end yyyy-03-31.
        if (m_month < 10) {
            mStartDay.setText(m_year + "-0" + m_month + "-01");
            mEndDay.setText(m_year + "-0" + m_month + "-" + mEDay);
        } else {
            mStartDay.setText(m_year + "-" + m_month + "-01");
            mEndDay.setText(m_year + "-" + m_month + "-" + mEDay);
        }
    }

    /**
     * 底部点击换颜色、显示下标线、改变筛选条件
     */
    private void setCheckView(int index) {
        // index runs from 1 to 3 and matches tag; the chosen tab gets its underline shown and its
        // title colored, every other tab is hidden and dimmed.
        if (mDividers.length != 0 && mTextViews.length != 0) {
            for (int i = 0; i < mDividers.length; i++) {
                if (i == index - 1) {
                    mDividers[i].setVisibility(View.VISIBLE);
                    mTextViews[i].setTextColor(getResources().getColor(R.color.ebtextcolor));
                } else {
                    mDividers[i].setVisibility(View.GONE);
                    mTextViews[i].setTextColor(getResources().getColor(R.color.textcolor_first));
                }
            }
            // The date tab has two columns, so its middle header is hidden; the goods and salesman
            // tabs show a middle count column.
            if (index == 1) {
                mTvLeft.setText("日期");
                mTvMiddle.setVisibility(View.GONE);
                mTvRight.setText("销售金额");
            } else if (index == 2) {
                mTvLeft.setText("商品名称");
                mTvMiddle.setText("数量");
                mTvMiddle.setVisibility(View.VISIBLE);
                mTvRight.setText("销售金额");
            } else if (index == 3) {
                mTvLeft.setText("业务员");
                mTvMiddle.setText("订单量");
                mTvMiddle.setVisibility(View.VISIBLE);
                mTvRight.setText("销售金额");
            }
            // Switching tabs also closes the filter panel if it is open, with the same hide and
            // turn-back animations as the filter button.
            if (mMore.getVisibility() == View.VISIBLE) {
                mMoreLayout.startAnimation(animaMoreHidden);
                animaImgDown.setFillAfter(true);
                mImageView.startAnimation(animaImgDown);
            }
        }
    }

    /**
     * Handles every click wired in initView and getDataPick, dispatched on the id of the view.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            // A tap on the picker overlay closes it without applying the wheels, unlike done,
            // which calls setDate.
            case R.id.layout:
                mLayout.startAnimation(animaHidden);
                mLayout.setVisibility(View.GONE);
                break;
            case R.id.unNetwork:
            case R.id.loadFail:
                // Retrying after a failure or lost network repeats the summary query for the
                // current range, which then reloads the active tab.
                if (checkNetWork(false)) {
                    showNoNetWork();
                } else {
                    mController.onSearch(mStartDay.getText().toString(), mEndDay.getText().toString());
                }
                break;
            case R.id.done:
                mLayout.startAnimation(animaHidden);
                mLayout.setVisibility(View.GONE);
                setDate();
                break;
            // The filter button switches the panel between open and closed; setFillAfter keeps the
            // arrow turned after the animation stops.
            case R.id.imageView:
                if (mMore.getVisibility() == View.VISIBLE) {
                    mMoreLayout.startAnimation(animaMoreHidden);
                    animaImgDown.setFillAfter(true);
                    mImageView.startAnimation(animaImgDown);
                } else {
                    mMoreLayout.startAnimation(animaMoreShow);
                    mMore.setVisibility(View.VISIBLE);
                    animaImgUp.setFillAfter(true);
                    mImageView.startAnimation(animaImgUp);
                }
                break;
            case R.id.management_search_startDay:
                // Moves the wheels to the stored start date before showing the picker; judge tells
                // setDate which field to fill when done is tapped.
                if (mSYear != -1) {
                    year.setCurrentItem(mSYear - 1900);
                    month.setCurrentItem(mSMonth - 1);
                    day.setCurrentItem(mSDay - 1);
                }
                mLayout.startAnimation(animaShow);
                mLayout.setVisibility(View.VISIBLE);
                judge = 1;
                break;
            case R.id.management_search_endDay:
                // Same as the start field, but loads the stored end date and sets judge to 2.
                if (mEYear != -1) {
                    year.setCurrentItem(mEYear - 1900);
                    month.setCurrentItem(mEMonth - 1);
                    day.setCurrentItem(mEDay - 1);
                }
                mLayout.startAnimation(animaShow);
                mLayout.setVisibility(View.VISIBLE);
                judge = 2;
                break;
            case R.id.management_search_btn:
                // Checking with true here, unlike the other calls, lets BaseActivity report the
                // missing network itself; the range is sent only if compareDate accepts it.
                if (!checkNetWork(true)) {
                    if (mMore.getVisibility() == View.VISIBLE) {
                        mMoreLayout.startAnimation(animaMoreHidden);
                        animaImgDown.setFillAfter(true);
                        mImageView.startAnimation(animaImgDown);
                    }
                    if (compareDate()) {
                        mController.onSearch(mStartDay.getText().toString(), mEndDay.getText().toString());
                    }
                }
                break;
            case R.id.management_search_date:    // 按日期筛选
                // A tap on the tab that is already open does nothing; otherwise its page is reset
                // to 1, its list emptied and a fresh adapter set before page 1 is asked for.
                if (tag != 1) {
                    tag = 1;
                    setCheckView(tag);
                    tagType = "date";
                    mDatePage = 1;
                    mSearchDate.clear();
                    mDateAdapter = new SearchDateAdapter(mActivity, mSearchDate);
                    mLvDate.setAdapter(mDateAdapter);
                    if (checkNetWork(false)) {
                        showNoNetWork();
                    } else {
                        mController.onSearch(mStartDay.getText().toString(), mEndDay.getText().toString(), tagType, mDatePage);
                    }
                }
                break;
            case R.id.management_search_goods:    // 按商品筛选
                // Same steps as the date tab, for goods.
                if (tag != 2) {
                    tag = 2;
                    setCheckView(tag);
                    tagType = "product";
                    mGoodsPage = 1;
                    mSearchGoods.clear();
                    mGoodsAdapter = new SearchGoodsAdapter(mActivity, mSearchGoods);
                    mLvGoods.setAdapter(mGoodsAdapter);
                    if (checkNetWork(false)) {
                        showNoNetWork();
                    } else {
                        mController.onSearch(mStartDay.getText().toString(), mEndDay.getText().toString(), tagType, mGoodsPage);
                    }
                }
                break;
            case R.id.management_search_salesman:    // 按业务员筛选
                // Same steps as the date tab, for salesmen.
                if (tag != 3) {
                    tag = 3;
                    setCheckView(tag);
                    tagType = "staff";
                    mSalesmanPage = 1;
                    mSearchSalesman.clear();
                    mSalesmanAdapter = new SearchSalesmanAdapter(mActivity, mSearchSalesman);
                    mLvSalesman.setAdapter(mSalesmanAdapter);
                    if (checkNetWork(false)) {
                        showNoNetWork();
                    } else {
                        mController.onSearch(mStartDay.getText().toString(), mEndDay.getText().toString(), tagType, mSalesmanPage);
                    }
                }
                break;
            case R.id.img_left:
                // -1 is Activity.RESULT_OK, the same result onBackPressed sets.
                setResult(-1);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 比较日期
     */
    private boolean compareDate() {
        // Checks the stored ints, not the field text: first that the end is not after today, then
        // that the start is not after the end, comparing year, then month, then day.
        Calendar c = Calendar.getInstance();
        int curYear = c.get(Calendar.YEAR);
        int curMonth = c.get(Calendar.MONTH) + 1;
        int curDate = c.get(Calendar.DATE);
        DebugLog.e("开始----》" + mSYear + "----" + mSMonth + "----" + mSDay);
        DebugLog.e("结束----》" + mEYear + "----" + mEMonth + "----" + mEDay);
        // If today is the 20th and the end is the 21st of the same month, the third test fails and
        // a toast is shown; a start of the 5th and end of the 4th in one month fails the last
        // test.
        if (mEYear > curYear) {
            showShortToast("结束日期不可大于当前日期", true);
            return false;
        } else if (mEYear == curYear && mEMonth > curMonth) {
            showShortToast("结束日期不可大于当前日期", true);
            return false;
        } else if (mEYear == curYear && mEMonth == curMonth && mEDay > curDate) {
            showShortToast("结束日期不可大于当前日期", true);
            return false;
        } else if (mSYear > mEYear) {
            showShortToast("结束日期不可小于开始日期", true);
            return false;
        } else if (mSYear == mEYear && mSMonth > mEMonth) {
            showShortToast("结束日期不可小于开始日期", true);
            return false;
        } else if (mSYear == mEYear && mSMonth == mEMonth && mSDay > mEDay) {
            showShortToast("结束日期不可小于开始日期", true);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Writes the wheel choice into the field picked by judge; getTxt also updates the matching
     * year, month and day ints.
     */
    public void setDate() {
        if (judge == 1) {
            mStartDay.setText(getTxt(true));
        }
        if (judge == 2) {
            mEndDay.setText(getTxt(false));
        }
    }

    /**
     * 获取最近日期
     */
    private void nearDate() {
        // Sets the range to the 15 days ending today, fills both fields and ints, and runs the
        // summary query when the network is up.
        Calendar c = Calendar.getInstance();
        // Setting the same year, month and date leaves the time of day unchanged, so only the date
        // part matters to the formatted strings.
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        String today = sf.format(c.getTime()).toString();
        mEYear = c.get(Calendar.YEAR);
        mEMonth = c.get(Calendar.MONTH) + 1;
        mEDay = c.get(Calendar.DATE);

        // Going back 14 days gives a 15-day inclusive range; if today is the 20th the start is the
        // 6th, and Calendar carries across month and year ends.
        c.add(Calendar.DATE, -14);
        String day15 = sf.format(c.getTime()).toString();
        mSYear = c.get(Calendar.YEAR);
        mSMonth = c.get(Calendar.MONTH) + 1;
        mSDay = c.get(Calendar.DATE);

        mEndDay.setText(today);
        mStartDay.setText(day15);
        if (checkNetWork(false)) {
            showNoNetWork();
        } else {
            mController.onSearch(day15, today);
        }
    }

    /**
     * Builds the year, month and day wheels, all cyclic with seven visible rows, and points them
     * at today.
     */
    private View getDataPick() {
        Calendar c = Calendar.getInstance();
        int curYear = c.get(Calendar.YEAR);
        int curMonth = c.get(Calendar.MONTH) + 1;// 通过Calendar算出的月数要+1
        int curDate = c.get(Calendar.DATE);

        view = LayoutInflater.from(mActivity).inflate(R.layout.wheel_date_picker, null);
        done = (TextView) view.findViewById(R.id.done);
        done.setOnClickListener(this);
        year = (WheelView) view.findViewById(R.id.year);
        // Years 1900 to 2500, so a wheel index plus 1900 is the year.
        NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(this, 1900, 2500);
        numericWheelAdapter1.setLabel("年");
        year.setViewAdapter(numericWheelAdapter1);
        year.setCyclic(true);// 可循环滚动
        year.addScrollingListener(scrollListener);

        month = (WheelView) view.findViewById(R.id.month);
        NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(this, 1, 12, "%02d");
        numericWheelAdapter2.setLabel("月");
        month.setViewAdapter(numericWheelAdapter2);
        month.setCyclic(true);
        month.addScrollingListener(scrollListener);

        day = (WheelView) view.findViewById(R.id.day);
        // The day wheel has no scroll listener; its length follows the year and month wheels
        // through scrollListener and initDay.
        initDay(curYear, curMonth);
        day.setCyclic(true);

        year.setVisibleItems(7);// 设置显示行数
        month.setVisibleItems(7);
        day.setVisibleItems(7);

        // Positions are values minus the first value of each adapter, so day 1 is index 0.
        year.setCurrentItem(curYear - 1900);
        month.setCurrentItem(curMonth - 1);
        day.setCurrentItem(curDate - 1);

        return view;
    }

    // 年、月滚动结束后刷新当月天数
    OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
        public void onScrollingStarted(WheelView wheel) {
        }

        public void onScrollingFinished(WheelView wheel) {
            int n_year = year.getCurrentItem() + 1900;// 年
            int n_month = month.getCurrentItem() + 1;// 月

            initDay(n_year, n_month);

        }
    };

    /**
     * The month and month length last used by initDay; getTxt checks the day wheel against these.
     */
    private int nowMonth = 0;
    private int nowMonth_allday = 0;

    /**
     * Replaces the day adapter with days 1 to the month's length and saves both values for getTxt.
     */
    private void initDay(int n_year, int n_month) {
        nowMonth_allday = getDay(n_year, n_month);
        nowMonth = n_month;
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this, 1, getDay(n_year, n_month), "%02d");
        numericWheelAdapter.setLabel("日");
        day.setViewAdapter(numericWheelAdapter);
    }

    /**
     * Returns the number of days in a month: 31 for months 1, 3, 5, 7, 8, 10 and 12, 29 or 28 for
     * month 2 and 30 otherwise.
     */
    private int getDay(int m_year, int m_month) {
        int n_day = 31;
        boolean flag = false;
        // Any year divisible by 4 is counted as a leap year here, giving month 2 a length of 29.
        switch (m_year % 4) {
            case 0:
                flag = true;
                break;
            default:
                flag = false;
                break;
        }
        switch (m_month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                n_day = 31;
                break;
            case 2:
                n_day = flag ? 29 : 28;
                break;
            default:
                n_day = 30;
                break;
        }
        return n_day;
    }

    /**
     * 经营概况 查询成功回调
     */
    public void onSearchSuccessed(String status, String statusMsg, Days days,DayString dayString) {
        // Status "1" means success; the summary amounts are formatted by FormatUtil and a total of
        // "0.00" is shown in the secondary text color.
        if ("1".equals(status)) {
            String total = FormatUtil.parseEBHomePrice(dayString.getTotal());
            if("0.00".equals(total)){
                mSalesVolume.setTextColor(getResources().getColor(R.color.textcolor_second));
            }else{
                mSalesVolume.setTextColor(getResources().getColor(R.color.ebtextcolor));
            }
            mSalesVolume.setText("¥" + FormatUtil.parseEBHomePrice(dayString.getTotal()));
            mReceivables.setText("¥" + FormatUtil.parseEBHomePrice(dayString.getReceivedAmout()));
            mUnreceivables.setText("¥" + FormatUtil.parseEBHomePrice(dayString.getNotReceiveAmout()));
            mNumber.setText(dayString.getOrderNum() + "");
            // A new range starts the active tab's table again at page 1.
            mDatePage = mGoodsPage = mSalesmanPage = 1;
            // The progress dialog stays up on success, because onSuccessed or onSearchFailed for
            // this follow-up request dismisses it.
            mController.onSearch(mStartDay.getText().toString(), mEndDay.getText().toString(), tagType, 1);
            showShortToast("查询成功", true);
        } else {
            // On a failed status no follow-up request is sent, so the dialog is dismissed here.
            dismissProgressDia();
            showShortToast("查询失败，请稍后重试", true);
        }
    }

    /**
     * 经营概况下面数据查询 回调
     */
    public void onSuccessed(String status, String statusMsg, String type,
                            List<SearchDate> dates, List<SearchGoods> goods, List<SearchSalesman> salesmans, boolean product) {
        // Runs for every breakdown page; the product flag decides if the goods tab is offered at
        // all.
        dismissProgressDia();
        if ("1".equals(status)) {
            if (product) {
                mLayoutGoods.setVisibility(View.VISIBLE);
            } else {
                mLayoutGoods.setVisibility(View.GONE);
            }
            showView(type, dates, goods, salesmans);
        } else {
            // On a failed status, a tab that already holds rows keeps them and only shows a toast;
            // an empty tab shows the load-failed panel.
            if ("date".equals(type) && mSearchDate != null && mSearchDate.size() > 0) {
                toastUnKnown();
            } else if ("product".equals(type) && mSearchGoods != null && mSearchGoods.size() > 0) {
                toastUnKnown();
            } else if ("staff".equals(type) && mSearchSalesman != null && mSearchSalesman.size() > 0) {
                toastUnKnown();
            } else {
                showFail();
            }
        }
    }

    /**
     * Same choice as a failed status in onSuccessed, but judged by the active tab in tagType,
     * since no response type is available.
     */
    public void onSearchFailed(String errorMsg) {
        dismissProgressDia();
        if ("date".equals(tagType) && mSearchDate != null && mSearchDate.size() > 0) {
            toastUnKnown();
        } else if ("product".equals(tagType) && mSearchGoods != null && mSearchGoods.size() > 0) {
            toastUnKnown();
        } else if ("staff".equals(tagType) && mSearchSalesman != null && mSearchSalesman.size() > 0) {
            toastUnKnown();
        } else {
            showFail();
        }
    }

    /**
     * 显示结果
     */
    private void showView(String type, List<SearchDate> dates, List<SearchGoods> goods, List<SearchSalesman> salesmans) {
        // Each branch ends the pull animations, turns on pull-to-load only when the page brought
        // 10 or more rows, clears the list on page 1 and appends the rows.
        if ("date".equals(type)) {
            mLvDate.stopLoadMore();
            mLvDate.stopRefresh();
            if (dates != null && dates.size() >= 10) {
                mLvDate.setPullLoadEnable(true);
            } else {
                mLvDate.setPullLoadEnable(false);
            }
            if (mDatePage == 1 && mSearchDate != null) {
                mSearchDate.clear();
            }
            mSearchDate.addAll(dates);
            // An empty list after merging shows the no-data panel; otherwise every status panel is
            // hidden and only this tab's list is shown.
            if (mSearchDate == null || mSearchDate.size() == 0) {
                showNoData();
            } else {
                mNoData.setVisibility(View.GONE);
                mUnNetwork.setVisibility(View.GONE);
                mLoadFail.setVisibility(View.GONE);
                mLvGoods.setVisibility(View.GONE);
                mLvSalesman.setVisibility(View.GONE);
                mLvDate.setVisibility(View.VISIBLE);
            }
            mDateAdapter.notifyDataSetChanged();
        } else if ("product".equals(type)) {
            mLvGoods.stopLoadMore();
            mLvGoods.stopRefresh();
            if (goods != null && goods.size() >= 10) {
                mLvGoods.setPullLoadEnable(true);
            } else {
                mLvGoods.setPullLoadEnable(false);
            }
            if (mGoodsPage == 1 && mSearchGoods != null) {
                mSearchGoods.clear();
            }
            mSearchGoods.addAll(goods);
            if (mSearchGoods == null || mSearchGoods.size() == 0) {
                showNoData();
            } else {
                mNoData.setVisibility(View.GONE);
                mUnNetwork.setVisibility(View.GONE);
                mLoadFail.setVisibility(View.GONE);
                mLvGoods.setVisibility(View.VISIBLE);
                mLvSalesman.setVisibility(View.GONE);
                mLvDate.setVisibility(View.GONE);
            }
            mGoodsAdapter.notifyDataSetChanged();
        } else if ("staff".equals(type)) {
            mLvSalesman.stopLoadMore();
            mLvSalesman.stopRefresh();
            if (salesmans != null && salesmans.size() >= 10) {
                mLvSalesman.setPullLoadEnable(true);
            } else {
                mLvSalesman.setPullLoadEnable(false);
            }
            if (mSalesmanPage == 1 && mSearchSalesman != null) {
                mSearchSalesman.clear();
            }
            mSearchSalesman.addAll(salesmans);
            if (mSearchSalesman == null || mSearchSalesman.size() == 0) {
                showNoData();
            } else {
                mNoData.setVisibility(View.GONE);
                mUnNetwork.setVisibility(View.GONE);
                mLoadFail.setVisibility(View.GONE);
                mLvGoods.setVisibility(View.GONE);
                mLvSalesman.setVisibility(View.VISIBLE);
                mLvDate.setVisibility(View.GONE);
            }
            mSalesmanAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Each show method makes one status panel or list visible and hides the lists, so only one of
     * them appears at a time.
     */
    private void showNoData() {
        mNoData.setVisibility(View.VISIBLE);
        mLvDate.setVisibility(View.GONE);
        mLvGoods.setVisibility(View.GONE);
        mLvSalesman.setVisibility(View.GONE);
    }

    private void showNoNetWork() {
        mNoData.setVisibility(View.GONE);
        mUnNetwork.setVisibility(View.VISIBLE);
        mLoadFail.setVisibility(View.GONE);
        mLvGoods.setVisibility(View.GONE);
        mLvSalesman.setVisibility(View.GONE);
        mLvDate.setVisibility(View.GONE);
    }

    private void showFail() {
        mNoData.setVisibility(View.GONE);
        mUnNetwork.setVisibility(View.GONE);
        mLoadFail.setVisibility(View.VISIBLE);
        mLvGoods.setVisibility(View.GONE);
        mLvSalesman.setVisibility(View.GONE);
        mLvDate.setVisibility(View.GONE);
    }

    Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        public void onAnimationStart(Animation animation) {
        }

        public void onAnimationRepeat(Animation animation) {
        }

        // Clearing the finished animation before hiding mMore keeps the panel from being drawn in
        // its end state once it is shown again.
        public void onAnimationEnd(Animation animation) {
            mMoreLayout.clearAnimation();
            mMore.setVisibility(View.GONE);
        }
    };

    @Override
    protected void autoLoginDone() {
        String search = getIntent().getStringExtra("Search");
        if (!"".equals(search) && search != null) {
            checkNetWork(false);
            searchData(Integer.parseInt(search) / 100, Integer.parseInt(search) % 100);
            if (mController == null) {
                mController = new ManagementSearchController(this);
            }
            mController.onSearch(mStartDay.getText().toString(), mEndDay.getText().toString());
        } else {
            nearDate();
        }
    }

    @Override
    public void onBackPressed() {
        setResult(-1);
        super.onBackPressed();
    }

    @Override
    public void onRefresh() {
    }

    /**
     * Asks for the next page of the active tab; without network it instead stops the loading state
     * of all three lists.
     */
    @Override
    public void onLoadMore() {
        if (checkNetWork(false)) {
            mLvDate.stopRefresh();
            mLvDate.stopLoadMore();
            mLvGoods.stopRefresh();
            mLvGoods.stopLoadMore();
            mLvSalesman.stopRefresh();
            mLvSalesman.stopLoadMore();
        } else {
            // page stays 1 only if tagType matches no tab; otherwise the tab's counter is raised
            // first, so a second pull on the date tab asks for page 2.
            int page = 1;
            if ("date".equals(tagType)) {
                mDatePage++;
                page = mDatePage;
            } else if ("product".equals(tagType)) {
                mGoodsPage++;
                page = mGoodsPage;
            } else if ("staff".equals(tagType)) {
                mSalesmanPage++;
                page = mSalesmanPage;
            }
            mController.onSearch(mStartDay.getText().toString(), mEndDay.getText().toString(), tagType, page);
        }
    }

    /**
     * 经营概况自动刷新
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // The lists are emptied before the new query so rows from the earlier range are not mixed
        // with the new ones.
        mSearchGoods.clear();
        mSearchDate.clear();
        mSearchSalesman.clear();

        String search = intent.getStringExtra("Search");
        // Same month or last-15-days choice as initData, but with no network it returns early, so
        // super.onNewIntent is reached only when the query goes ahead.
        if (!"".equals(search) && search != null) {
            if (checkNetWork(false)) {
                showNoNetWork();
                return;
            }
            searchData(Integer.parseInt(search) / 100, Integer.parseInt(search) % 100);
            if (mController == null) {
                mController = new ManagementSearchController(this);
            }
            mController.onSearch(mStartDay.getText().toString(), mEndDay.getText().toString());
        } else {
            nearDate();
        }
        super.onNewIntent(intent);
    }

    /**
     * 获得 选择的日期
     */
    public String getTxt(boolean isStart) {
        // Builds yyyy-MM-dd from the three wheels and stores the year, month and day in the start
        // or end ints chosen by isStart.
        String str_year = (year.getCurrentItem() + 1900) + "-";
        String str_day = "";
        if (isStart) {
            mSYear = year.getCurrentItem() + 1900;
            mSMonth = month.getCurrentItem() + 1;

        } else {
            mEYear = year.getCurrentItem() + 1900;
            mEMonth = month.getCurrentItem() + 1;
        }
        // A day position past the length last saved by initDay is mapped to a smaller day;
        // otherwise the wheel day is used unchanged.
        if ((day.getCurrentItem() + 1) > nowMonth_allday) {
            if (nowMonth == 2) {

                if ((day.getCurrentItem() + 1) == 31) {
                    // This test uses the wheel index, that is the year minus 1900; with index 124,
                    // position 31 in month 2 gives day "02", with index 123 it gives "03".
                    switch (year.getCurrentItem() % 4) {
                        case 0:
                            str_day = "02";
                            if (isStart) {
                                mSDay = 2;
                            } else {
                                mEDay = 2;
                            }
                            break;
                        default:
                            str_day = "03";
                            if (isStart) {
                                mSDay = 3;
                            } else {
                                mEDay = 3;
                            }
                            break;
                    }

                } else if ((day.getCurrentItem() + 1) == 30) {
                    // Position 30 in month 2 gives "01" when the index is divisible by 4 and "02"
                    // otherwise.
                    switch (year.getCurrentItem() % 4) {
                        case 0:
                            str_day = "01";
                            if (isStart) {
                                mSDay = 1;
                            } else {
                                mEDay = 1;
                            }
                            break;
                        default:
                            str_day = "02";
                            if (isStart) {
                                mSDay = 2;
                            } else {
                                mEDay = 2;
                            }
                            break;
                    }

                } else if ((day.getCurrentItem() + 1) == 29) {

                    if (isStart) {
                        mSDay = 1;
                    } else {
                        mEDay = 1;
                    }
                    str_day = "01";

                }
            } else {
                // 其它月
                if (isStart) {
                    mSDay = 1;
                } else {
                    mEDay = 1;

                }
                str_day = "01";
            }

        } else {
            // 正常
            if (isStart) {
                mSDay = day.getCurrentItem() + 1;
            } else {
                mEDay = day.getCurrentItem() + 1;
            }
            str_day = setDataFormat(day.getCurrentItem() + 1);
        }
        String str_month = "";
        if (isStart) {
            // The month text comes from the stored month int, so a remapped day keeps the wheel's
            // month; month 2, position 31 and index 124 give yyyy-02-02.
            str_month = setDataFormat(mSMonth) + "-";
        } else {
            str_month = setDataFormat(mEMonth) + "-";
        }

        // One more check on the year index: when it is not divisible by 4 and position 29 is
        // chosen while the saved month is 2, the day text is set to "01".
        switch (year.getCurrentItem() % 4) {
            case 0:
                break;
            default:

                if ((day.getCurrentItem() + 1) == 29 && nowMonth == 2) {
                    DebugLog.e("不是闰年2月的29");
                    str_day = "01";
                }
                break;
        }

        return str_year + str_month + str_day;
    }

    /**
     * 天数小于10前+0处理
     */
    private String setDataFormat(int value) {
        // Pads single digits to two places: 5 gives "05", 12 stays "12".
        return value < 10 ? "0" + value : value + "";
    }
}
