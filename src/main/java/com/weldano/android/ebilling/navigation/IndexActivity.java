/*
 * Hosts the main screen, with four tab fragments switched by a radio group and the tag field
 * recording the current tab. initView wires the buttons to onClick and clicks home, so tag starts
 * at 0 and home refreshes. initData hands the fragment list and radio group to
 * ManagerFragmentAdapter. The tag routes autoLoginDone to the visible fragment. An UpdateNotice
 * created in initView receives permission results and is unregistered on destroy.
 */
package com.weldano.android.ebilling.navigation;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.UpdateNotice;
import com.weldano.android.ebilling.navigation.view.FindFragment;
import com.weldano.android.ebilling.navigation.view.HomeFragment;
import com.weldano.android.ebilling.navigation.view.ManagerFragmentAdapter;
import com.weldano.android.ebilling.navigation.view.MarketingFragment;
import com.weldano.android.ebilling.navigation.view.StatisticsFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 主
 * 界面
 */
public class IndexActivity extends BaseActivity {
	private HomeFragment mHomeFragment = new HomeFragment();
	private StatisticsFragment mStatisticsFragment = new StatisticsFragment();
	private MarketingFragment mMarketingFragment = new MarketingFragment();
	private FindFragment mFindFragment = new FindFragment();

	/** 存放需要显示的Fragment */
	private List<Fragment> mFragmentList;
	/** Fragment适配器 */
	private ManagerFragmentAdapter mFragmentAdapter;

	/** acitivty的显示内容 */
	private FrameLayout fl_content;

	private RadioGroup rb_rg;
	private RadioButton rb_home;
	private RadioButton rb_statistics;
	private RadioButton rb_find;
	private RadioButton rb_marketing;
	/** 顶部条 */
	private View view_bar;

	/** 现在显示的是第几个页面(tag==0 首页,tag==1 统计,tag==2 发现,tag==3 营销) */
	private int tag = 0;

	/**
	 * This holds the time in milliseconds of the last back press that showed the exit toast.
	 * Because it starts at 0, the first press always shows the toast.
	 */
	private long mExitTime;

	/** The notice of a newer version, when the loading screen found one after an automatic login. */
	private UpdateNotice updateNotice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// updateNotice is assigned in initView, so permission results must not arrive before the
		// views are initialized.
		updateNotice.onRequestPermissionsResult(requestCode, grantResults);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Each tab button sets tag to its index and asks that tab's fragment to refresh. The indexes
	 * home 0, statistics 1, find 2 and marketing 3 match the order of the fragment list built in
	 * initData.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 首页
		case R.id.rb_home:
			tag = 0;
			mHomeFragment.onRefrash();

			break;
		case R.id.rb_statistics:
			tag = 1;
			mStatisticsFragment.onRefrash();

			break;
		case R.id.rb_find:
			tag = 2;
			mFindFragment.onRefrash();

			break;
		case R.id.rb_marketing:
			tag = 3;
			mMarketingFragment.onRefrash();
			break;

		// 右上角按钮
		case R.id.img_right:
			// 首页
			if (tag == 0) {
			}
			// 统计
			if (tag == 1) {
			}
			// 发现
			if (tag == 2) {
			}
			// 营销
			if (tag == 3) {
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 跳转到统计界面
	 */
	public void toStatistics() {
		// performClick checks the statistics button and runs onClick, which sets tag to 1 and
		// refreshes that fragment.
		rb_statistics.performClick();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		updateNotice.unregister();
	}

	/** 延迟退出，按2下退出，否则提示 */
	public void exit() {
		// A press at time T shows the toast and stores T. A second press at T+1500 ms gives a
		// difference of 1500, which is not above 2000, so the task moves to the background instead
		// of the activity finishing.
		if ((System.currentTimeMillis() - mExitTime) > 2 * 1000) {
			customShortToast("再按一次返回退出易开单");
			mExitTime = System.currentTimeMillis();

		} else {
			moveTaskToBack(true);
		}
	}

	/*
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// Only the first, non-repeat back event is consumed for the exit rule. Held-key repeats
		// and other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			exit();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public Object getContentResView() {
		return R.layout.activity_index;
	}

	@Override
	public void initView() {
		fl_content = (FrameLayout) findViewById(R.id.fl_content);
		rb_rg = (RadioGroup) findViewById(R.id.rb_rg);
		rb_home = (RadioButton) findViewById(R.id.rb_home);
		rb_statistics = (RadioButton) findViewById(R.id.rb_statistics);
		rb_find = (RadioButton) findViewById(R.id.rb_find);
		rb_marketing = (RadioButton) findViewById(R.id.rb_marketing);

		rb_home.setOnClickListener(this);
		rb_statistics.setOnClickListener(this);
		rb_find.setOnClickListener(this);
		rb_marketing.setOnClickListener(this);
		updateNotice = new UpdateNotice(this, getIntent());

		rb_home.performClick();
	}

	@Override
	public void initData() {
		mFragmentList = new ArrayList<Fragment>();
		mFragmentList.add(mHomeFragment);
		mFragmentList.add(mStatisticsFragment);
		mFragmentList.add(mFindFragment);
		mFragmentList.add(mMarketingFragment);

		mFragmentAdapter = new ManagerFragmentAdapter(this, mFragmentList, R.id.fl_content, rb_rg, 0);
	}

	@Override
	protected void autoLoginDone() {

		// The find tab (tag 2) has no auto-login handling, so only home, statistics and marketing
		// are told.
		if (tag == 0) mHomeFragment.autoLoginDone();
		if (tag == 1) mStatisticsFragment.autoLoginDone();
		if (tag == 2) {
		}
		if (tag == 3) mMarketingFragment.autoLoginDone();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// RESULT_OK passes both checks, so home refreshes twice. Result code 122 or 123 passes one
		// check and refreshes once. Any other code does nothing.
		if (resultCode == RESULT_OK || resultCode == 122) {
			mHomeFragment.onRefrash();

		}
		if (resultCode == RESULT_OK || resultCode == 123) {
			mHomeFragment.onRefrash();
		}
	}

	/**
	 * 设置首页的新消息提示
	 */
	public void setNewMsg() {
		mHomeFragment.setNewMsg();
	}

}
