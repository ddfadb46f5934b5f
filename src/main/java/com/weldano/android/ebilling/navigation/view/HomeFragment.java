/*
 * Home screen of the billing app: it shows the shop and staff name, the avatar, received and
 * unreceived totals, today's figures and the order count, and it opens the billing, management,
 * message, statistics and calculator screens. initFragment calls initView, which binds views,
 * creates a HomeController wired to homeCallback and fills the UI from the User held by
 * AccessManager. Each onResume asks the controller for fresh home info, and a reply with status
 * "1" redraws everything from that User and reloads the list adapter. Which sections appear
 * depends on fixed positions in the user's model list (0, 1, 3, 4, 5, 8, 10 and 12) and on the
 * jurisdiction billing flag. The startEable flag is shared by the message entries and the billing
 * and management buttons: a launch clears it and onResume sets it again, so extra taps before the
 * fragment resumes do nothing.
 */
package com.weldano.android.ebilling.navigation.view;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weldano.android.ebilling.BaseFragment;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.billing.BillingActivity;
import com.weldano.android.ebilling.billing.SimplifyBillingActivity;
import com.weldano.android.ebilling.customer.CustomerManagementActivity;
import com.weldano.android.ebilling.customgoods.CustomGoodsCategoryActivity;
import com.weldano.android.ebilling.home.CenterMsgActivity;
import com.weldano.android.ebilling.home.MsgCenterActivity;
import com.weldano.android.ebilling.home.controller.HomeController;
import com.weldano.android.ebilling.home.model.UserModel;
import com.weldano.android.ebilling.image.ImageUtilFactory;
import com.weldano.android.ebilling.more.MoreActivity;
import com.weldano.android.ebilling.more.PersonalActivity;
import com.weldano.android.ebilling.navigation.IndexActivity;
import com.weldano.android.ebilling.navigation.modle.Modular;
import com.weldano.android.ebilling.order.OrderManagementActivity;
import com.weldano.android.ebilling.product.control.ProductControlIterationActivity;
import com.weldano.android.ebilling.publicview.CircleImageView;
import com.weldano.android.ebilling.returngoods.ReturnManagementActivity;
import com.weldano.android.ebilling.role.AccessManager;
import com.weldano.android.ebilling.role.HomeManagementBean;
import com.weldano.android.ebilling.role.HomeTodayStaticsBean;
import com.weldano.android.ebilling.role.ShopBean;
import com.weldano.android.ebilling.role.User;
import com.weldano.android.ebilling.role.UserBean;
import com.weldano.android.ebilling.tool.CoatingActivity;
import com.weldano.android.ebilling.tool.FloorCalculatorActivity;
import com.weldano.android.ebilling.tool.FloorTileCalculatorActivity;
import com.weldano.android.ebilling.tool.WallCalculatorActivity;
import com.weldano.android.ebilling.tool.WallPaperActivity;
import com.weldano.android.ebilling.tool.WindowCurtainsActivity;
import com.weldano.android.ebilling.utils.FormatUtil;
import com.weldano.android.ebilling.utils.SPUtil;
import com.weldano.android.ebilling.utils.ScreenUtil;
import com.weldano.android.ebilling.view.NoScrollListView;

import java.util.List;

public class HomeFragment extends BaseFragment {
	private NoScrollListView mlistview;
	private IndexAdapter mIndexAdapter;
	private Animation hiddenAnima;
	private Animation showAnima;
	/**
	 * Launch gate. It is true after each onResume and cleared after a gated launch. List item
	 * clicks in initListener do not check it.
	 */
	private boolean startEable = true;
	private TextView mHomeMsg;
	/**
	 * Public static flag that each onResume resets to false.
	 */
	public static boolean isRefresh = false;

	@Override
	public void onClick(View v) {
		// Views are told apart by id. The message entries and the management and billing buttons
		// go through the startEable gate, the eye buttons toggle masking, and the statistics areas
		// defer to the host.
		switch (v.getId()) {
		case R.id.home_msg:
			if (startEable) {
				if (mMsg.getVisibility() == View.VISIBLE) {
					mMsg.setVisibility(View.GONE);
					// 使NewMsg的值为false;下次回到此页面头像处不提示气泡
					AccessManager.getInstance().getmUser().setNewMsg(false);
				}
				// Message center is opened with category extra 3 and request code 124, which keeps
				// it apart from the 120 used by the two other message entries.
				Intent intent = new Intent(getActivity(), MsgCenterActivity.class);
				intent.putExtra("category", 3);
				startActivityForResult(intent, 124);
				startEable = false;
			}
			break;
		case R.id.homeMsg:
			if (startEable) {
				if (mMsg.getVisibility() == View.VISIBLE) {
					mMsg.setVisibility(View.GONE);
					// 使NewMsg的值为false;下次回到此页面头像处不提示气泡
					AccessManager.getInstance().getmUser().setNewMsg(false);
				}
				// The layout and the avatar image open the same screen with the same request code,
				// so the homeMsg and homeImg branches behave the same.
				startActivityForResult(new Intent(getActivity(), CenterMsgActivity.class), 120);
				startEable = false;
			}
			break;
		case R.id.homeImg:
			if (startEable) {
				if (mMsg.getVisibility() == View.VISIBLE) {
					mMsg.setVisibility(View.GONE);
					// 使NewMsg的值为false;下次回到此页面头像处不提示气泡
					AccessManager.getInstance().getmUser().setNewMsg(false);
				}
				startActivityForResult(new Intent(getActivity(), CenterMsgActivity.class), 120);
				startEable = false;
			}
			break;
		// Each button id is handed to startActivity(int), which applies the startEable gate itself
		// and picks the target screen.
		case R.id.routineOrder:
			startActivity(R.id.routineOrder);
			break;
		case R.id.simpleOrder:
			startActivity(R.id.simpleOrder);
			break;
		case R.id.shop_Info:
			startActivity(R.id.shop_Info);
			break;
		case R.id.mOrder:
			startActivity(R.id.mOrder);
			break;
		case R.id.mReturn:
			startActivity(R.id.mReturn);
			break;
		case R.id.mProduct:
			startActivity(R.id.mProduct);
			break;
		case R.id.mCustomer:
			startActivity(R.id.mCustomer);
			break;
		// Toggles masking of the received amount. The unreceived amount uses index 1 below.
		case R.id.survey_ImageButton:
			canSee(0, true);
			break;
		case R.id.statistics:
			((IndexActivity) getActivity()).toStatistics();
			break;
		case R.id.see_ImageButton:
			canSee(1, true);
			break;
		case R.id.statistics_see:
			((IndexActivity) getActivity()).toStatistics();
			break;
		}
	}

	/**
	 * Mask state for the unreceived amount (true means the number is shown). bool_survey below
	 * does the same for the received amount, and both start unmasked.
	 */
	private boolean see_survey = true;
	private boolean bool_survey = true;
	/**
	 * Reply handler for HomeController. onFailed ignores the error, so the screen keeps its last
	 * values. onSuccessed redraws only for status "1".
	 */
	HomeController.HomeCallback homeCallback = new HomeController.HomeCallback() {

		@Override
		public void onFailed(String errorMsg) {
		}

		@Override
		public void onSuccessed(String status, String statusMsg) {
			if ("1".equals(status)) {
				// setData redraws from the User in AccessManager, which the controller is expected
				// to have updated before this reply. After that the adapter rebuilds its item
				// list.
				setData();
				mIndexAdapter.setListData();
				mIndexAdapter.notifyDataSetChanged();
			}
		}
	};
	private TextView home_name;
	private CircleImageView circleImageView;
	private Button mRoutineOrder;
	private Button mSimpleOrder;
	private boolean startOrder = true;
	private TextView mReceivedAmout;
	private TextView mNoreceivedAmout;
	private Button mOrder;
	private Button mReturn;
	private Button mProduct;
	private Button mCustomer;
	private String receivedAmout = "";
	private String notReceiveAmout = "";
	private RelativeLayout statistics;
	
	private RelativeLayout statistics_see;
	private RelativeLayout homeTop;
	private RelativeLayout survey;
	private RelativeLayout see;
	private LinearLayout four_manager;
	private ScrollView scrollView;
	private TextView todayWait,todayReceivables,Intotal;
	private RelativeLayout mLayoutMsg;
	private ImageView surver_top;
	private View mMsg;
	private View division;
	private RelativeLayout homeInfo;
	private RelativeLayout mShopInfo;

	private ImageButton survey_ImageButton;
	private ImageButton see_ImageButton;

	private HomeController mHomeController;

	/**
	 * which 0 means the received amount and 1 means the unreceived amount; other values do
	 * nothing. With ischange true the mask flag flips and the new state is drawn. With false the
	 * current state is redrawn with the latest amount text. Example: bool_survey true, then
	 * canSee(0, true) sets it false and shows "*****" with the no_can_see icon. A later canSee(0,
	 * false) after new data still shows "*****".
	 */
	private void canSee(int which, boolean ischange) {
		if (which == 0) {
			if (bool_survey) {
				if (ischange) {
					bool_survey = false;
					mReceivedAmout.setText("*****");
					survey_ImageButton.setImageResource(R.drawable.no_can_see);
				} else {
					mReceivedAmout.setText(FormatUtil.parseEBHomePrice(receivedAmout));
					survey_ImageButton.setImageResource(R.drawable.can_see);
				}
			} else if (!bool_survey) {
				if (ischange) {
					mReceivedAmout.setText(FormatUtil.parseEBHomePrice(receivedAmout));
					survey_ImageButton.setImageResource(R.drawable.can_see);
					bool_survey = true;
				} else {
					mReceivedAmout.setText("*****");
					survey_ImageButton.setImageResource(R.drawable.no_can_see);
				}
			}
		}
		if (which == 1) {
			if (see_survey) {
				if (ischange) {
					see_survey = false;
					mNoreceivedAmout.setText("*****");
					see_ImageButton.setImageResource(R.drawable.no_can_see);
				} else {
					mNoreceivedAmout.setText(FormatUtil.parseEBHomePrice(notReceiveAmout));
					see_ImageButton.setImageResource(R.drawable.can_see);
				}
			} else if (!see_survey) {
				if (ischange) {
					mNoreceivedAmout.setText(FormatUtil.parseEBHomePrice(notReceiveAmout));
					see_ImageButton.setImageResource(R.drawable.can_see);
					see_survey = true;
				} else {
					mNoreceivedAmout.setText("*****");
					see_ImageButton.setImageResource(R.drawable.no_can_see);
				}
			}
		}
	}

	/**
	 * Overload taking a view id. Calls that pass an Intent resolve to Fragment.startActivity and
	 * skip this gate. The two billing screens start through the host activity's
	 * startActivityForResult with codes 122 and 123, so their results go to the activity, not to
	 * this fragment. The other screens start without a result.
	 */
	private void startActivity(int view_id) {
		if (startEable) {
			if (R.id.shop_Info == view_id) {
				this.getActivity().startActivity(new Intent(getActivity(), PersonalActivity.class));
			}
			if (R.id.routineOrder == view_id) {
				this.getActivity().startActivityForResult(new Intent(getActivity(), BillingActivity.class), 122);
			}
			if (R.id.simpleOrder == view_id) {
				this.getActivity().startActivityForResult(new Intent(getActivity(), SimplifyBillingActivity.class), 123);
			}
			if (R.id.mOrder == view_id) {
				this.getActivity().startActivity(new Intent(getActivity(), OrderManagementActivity.class));
			}
			if (R.id.mReturn == view_id) {
				this.getActivity().startActivity(new Intent(getActivity(), ReturnManagementActivity.class));
			}
			if (R.id.mProduct == view_id) {
				this.getActivity().startActivity(new Intent(getActivity(), ProductControlIterationActivity.class));
			}
			if (R.id.mCustomer == view_id) {
				this.getActivity().startActivity(new Intent(getActivity(), CustomerManagementActivity.class));
			}
			// Cleared even when the id matches no branch, which blocks further gated launches
			// until the next onResume.
			startEable = false;
		}

	}

	@Override
	protected int getContentView() {
		return R.layout.fragment_home;
	}

	@Override
	protected void initFragment() {
		initView();
	}

	/**
	 * Order matters: the animations and every view that setData writes to must be bound before
	 * initData runs. initUiAll and initUiMsg bind most of those views.
	 */
	private void initView() {
		mRoutineOrder = (Button) findViewById(R.id.routineOrder);
		mSimpleOrder = (Button) findViewById(R.id.simpleOrder);
		mReceivedAmout = (TextView) findViewById(R.id.receivedAmout);
		mNoreceivedAmout = (TextView) findViewById(R.id.noreceivedAmout);
		mRoutineOrder.setOnClickListener(this);
		mSimpleOrder.setOnClickListener(this);
		mlistview = (NoScrollListView) findViewById(R.id.listview);
		mIndexAdapter = new IndexAdapter(getActivity());
		mlistview.setAdapter(mIndexAdapter);
		mHomeMsg = (TextView) findViewById(R.id.home_msg);
		mHomeMsg.setOnClickListener(this);
		showAnima = AnimationUtils.loadAnimation(getActivity(), R.anim.homemsg_show);
		hiddenAnima = AnimationUtils.loadAnimation(getActivity(), R.anim.homemsg_hidden);
		initUiAll();
		initUiMsg();
		initData();
		initListener();

	}

	/**
	 * The action for each row is chosen by the drawable id of the Modular at the clicked position
	 * in the adapter's current list. An id not listed does nothing.
	 */
	private void initListener() {
		mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				List<Modular> list = mIndexAdapter.getListData();
				switch (list.get(position).drawable_id) {
				case R.drawable.cal_bizhi:
					startActivity(new Intent(getActivity(), WallPaperActivity.class));
					break;
				case R.drawable.cal_chuanglian:
					startActivity(new Intent(getActivity(), WindowCurtainsActivity.class));
					break;
				case R.drawable.cal_diban:
					startActivity(new Intent(getActivity(), FloorCalculatorActivity.class));
					break;
				case R.drawable.cal_dizhuan:
					startActivity(new Intent(getActivity(), FloorTileCalculatorActivity.class));
					break;
				case R.drawable.cal_qiangzhuan:
					startActivity(new Intent(getActivity(), WallCalculatorActivity.class));
					break;
				case R.drawable.cal_tuliao:
					startActivity(new Intent(getActivity(), CoatingActivity.class));
					break;
				case R.drawable.customized_m:
					startActivity(new Intent(getActivity(), CustomGoodsCategoryActivity.class));
					break;
				case R.drawable.setting_m:
					startActivity(new Intent(getActivity(), MoreActivity.class));
					break;

				default:
					break;
				}
			}
		});

	}

	private void initData() {
		// The controller is created here, so onRefrash does nothing until this has run, and
		// autoLoginDone must not be called before it.
		mHomeController = new HomeController(homeCallback);
		setData();

	}

	/**
	 * Any missing AccessManager or User skips all drawing. Otherwise permissions are applied
	 * first, then the figures, then the message bubble and banner.
	 */
	private void setData() {
		AccessManager accessManager = AccessManager.getInstance();
		if (accessManager == null) {
			backToLoadingView();
		} else {
			User user = accessManager.getmUser();
			if (user == null) {
				backToLoadingView();
			} else {
				//首页有权限的按钮
				shouUiOrder(user);
				//显示成功信息
				showUiMain(user);
				//显示气泡和提示信息
				showUiMsg(user);
			}
		}
	}

	private void initUiMsg() {
		mMsg = findViewById(R.id.msgPrompt);
		mLayoutMsg = (RelativeLayout) findViewById(R.id.homeMsg);
		mLayoutMsg.setOnClickListener(this);
		View homeImg = findViewById(R.id.homeImg);
		homeImg.setOnClickListener(this);
	}

	/**
	 * Figures are drawn only when the shop, user and management beans are all present. Amounts,
	 * today's figures and the order count also need model index 1.
	 */
	private void showUiMain(User user) {
		List<UserModel> userModels = user.getUserModels();
		if (userModels == null) {
			backToLoadingView();
		} else {
			// 获取店铺姓名
			ShopBean shopBean = user.getShopBean();
			UserBean userBean = user.getUserBean();
			HomeManagementBean homeManagementBean = user.getHomeManagementBean();
			HomeTodayStaticsBean homeTodayStaticsBean = user.getHomeTodayStaticsBean();
			if (shopBean == null) {
				backToLoadingView();
			} else if (userBean == null) {
				backToLoadingView();
			} else if (homeManagementBean == null) {
				backToLoadingView();
			} else {
				// Avatar loads from the user's logo, with the circular header drawable used as the
				// fallback image.
				ImageUtilFactory.get().load(userBean.getLogo(), circleImageView, R.drawable.home_header_circular);
				// Heading text is the shop name and the staff name joined by an underscore.
				home_name.setText(shopBean.getName() + "_" + userBean.getStaffname());
				if (userModels.get(1).isHaveModel()) {
					receivedAmout = String.valueOf(homeManagementBean.getReceivedAmout());
					// Font shrinks with the length of the raw amount string: more than 10
					// characters gives 25, more than 14 gives 20, and more than 16 gives 15.
					// Example: "123456789012.5" has 14 characters and gets 25. Ten characters or
					// fewer leaves the size unchanged, including any size set on an earlier
					// refresh.
					int receivedLength = receivedAmout.length();
					if (receivedLength > 10 && receivedLength <= 14) {
						mReceivedAmout.setTextSize(25f);
					}
					if (receivedLength > 14 && receivedLength <= 16) {
						mReceivedAmout.setTextSize(20f);
					}
					if (receivedLength > 16 && receivedLength <= 20) {
						mReceivedAmout.setTextSize(15f);
					}
					if (receivedLength > 20) {
						mReceivedAmout.setTextSize(15f);
					}
					// Redraws without flipping, so a number the user masked stays masked after new
					// data arrives.
					canSee(0, false);
					notReceiveAmout = String.valueOf(homeManagementBean.getNotReceiveAmout());
					int notReceiveLength = notReceiveAmout.length();
					if (notReceiveLength > 10 && notReceiveLength <= 14) {
						mNoreceivedAmout.setTextSize(25f);
					}
					if (notReceiveLength > 14 && notReceiveLength <= 16) {
						mNoreceivedAmout.setTextSize(20f);
					}
					if (notReceiveLength > 16 && notReceiveLength <= 20) {
						mNoreceivedAmout.setTextSize(15f);
					}
					if (notReceiveLength > 20) {
						mNoreceivedAmout.setTextSize(15f);
					}
					canSee(1, false);
					// Without homeTodayStaticsBean, today's figures keep their earlier text.
					if (homeTodayStaticsBean == null) {
						backToLoadingView();
					} else {
						// Today's figures are formatted with the same price helper and placed
						// after fixed Chinese label prefixes.
						String todayWait_str = String.valueOf(FormatUtil.parseEBHomePrice(homeTodayStaticsBean.getNotReceiveAmout()));
						todayWait.setText("今日待收款"+todayWait_str);
						String todayReceivables_str = String.valueOf(FormatUtil.parseEBHomePrice(homeTodayStaticsBean.getReceivedAmout()));
						todayReceivables.setText("今日收款"+todayReceivables_str);
					}
					String Intotal_str= String.valueOf(homeManagementBean.getOrderNum());
					// Order count from the management bean, followed by a count suffix.
					Intotal.setText(Intotal_str+"笔");
				}
			}
		}
	}

	private void initUiAll() {
		mReceivedAmout = (TextView) findViewById(R.id.receivedAmout);
		mNoreceivedAmout = (TextView) findViewById(R.id.noreceivedAmout);
		mShopInfo = (RelativeLayout) findViewById(R.id.shop_Info);
		circleImageView = (CircleImageView) findViewById(R.id.circleImageView);
		homeInfo = (RelativeLayout) findViewById(R.id.homeInfo);
		mShopInfo.setOnClickListener(this);
		mOrder = (Button) findViewById(R.id.mOrder);		
		mReturn = (Button) findViewById(R.id.mReturn);
		mProduct = (Button) findViewById(R.id.mProduct);
		mCustomer = (Button) findViewById(R.id.mCustomer);
		// Each of the four management buttons gets a quarter of the screen width. On a 1080 px
		// wide screen that is 270 px each.
		int w=ScreenUtil.getScreenWidth(getActivity()) / 4;
		mOrder.setWidth(w);
		mReturn.setWidth(w);
		mProduct.setWidth(w);
		mCustomer.setWidth(w);
		mOrder.setOnClickListener(this);
		mReturn.setOnClickListener(this);
		mProduct.setOnClickListener(this);
		mCustomer.setOnClickListener(this);
		statistics = (RelativeLayout) findViewById(R.id.statistics);
		statistics_see = (RelativeLayout) findViewById(R.id.statistics_see);
		statistics.setOnClickListener(this);
		statistics_see.setOnClickListener(this);
		homeTop = (RelativeLayout) findViewById(R.id.homeTop);
		division = (View) findViewById(R.id.division);
		survey = (RelativeLayout) findViewById(R.id.survey);
		see = (RelativeLayout) findViewById(R.id.see);
		four_manager = (LinearLayout) findViewById(R.id.four_manager);
		surver_top = (ImageView) findViewById(R.id.surver_top);
		home_name = (TextView) findViewById(R.id.home_name);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		survey_ImageButton = (ImageButton) findViewById(R.id.survey_ImageButton);
		see_ImageButton = (ImageButton) findViewById(R.id.see_ImageButton);
		survey_ImageButton.setOnClickListener(this);
		see_ImageButton.setOnClickListener(this);
		todayWait = (TextView) findViewById(R.id.todayWait);
		todayReceivables = (TextView) findViewById(R.id.todayReceivables);
		Intotal = (TextView) findViewById(R.id.Intotal);
	}

	/**
	 * Model list positions map to sections: 1 is the amount panels, 3 is orders, 8 is returns, 10
	 * is products, 12 is customers, and 4 and 5 are simple and routine billing. The list must hold
	 * at least 13 entries, or get(12) throws IndexOutOfBoundsException.
	 */
	private void shouUiOrder(User user) {
		List<UserModel> userModels = user.getUserModels();
		if (userModels == null) {
			backToLoadingView();
		} else {
			if (userModels.get(1).isHaveModel()) {
				survey.setVisibility(View.VISIBLE);
				see.setVisibility(View.VISIBLE);
			} else {
				survey.setVisibility(View.GONE);
				see.setVisibility(View.GONE);
			}
			// 订单管理权限
			if (userModels.get(3).isHaveModel()) {
				mOrder.setVisibility(View.VISIBLE);
			} else {
				mOrder.setVisibility(View.GONE);
			}
			if (userModels.get(8).isHaveModel()) {
				mReturn.setVisibility(View.VISIBLE);
			} else {
				mReturn.setVisibility(View.GONE);
			}
			if (userModels.get(10).isHaveModel()) {
				mProduct.setVisibility(View.VISIBLE);
			} else {
				mProduct.setVisibility(View.GONE);
			}
			if (userModels.get(12).isHaveModel()) {
				mCustomer.setVisibility(View.VISIBLE);
			} else {
				mCustomer.setVisibility(View.GONE);
			}
			// The whole management row is hidden only when all four buttons are hidden.
			if (mOrder.getVisibility() == View.GONE && mReturn.getVisibility() == View.GONE && mProduct.getVisibility() == View.GONE && mCustomer.getVisibility() == View.GONE) {
				four_manager.setVisibility(View.GONE);
			} else {
				four_manager.setVisibility(View.VISIBLE);
			}
			// 订单开单权限
			boolean hasSimple = userModels.get(4).isHaveModel();
			boolean hasRoutine = userModels.get(5).isHaveModel();
			// Billing must be granted in the jurisdiction before the simple and routine flags are
			// considered.
			boolean billing = user.getJurisdiction().isBilling();
			//有开单权限时再按简易/普通开单权限细分
			if(billing){
				// With both kinds of billing, both buttons and the divider show on the two-button
				// header background. With one kind, only that button shows on the one-button
				// background. With neither, the header falls back to the red gradient. Example:
				// hasSimple true and hasRoutine false gives the simple button only, with no
				// divider.
				if (hasSimple && hasRoutine) {// 有简易开单和普通开单权限
					mRoutineOrder.setVisibility(View.VISIBLE);
					mSimpleOrder.setVisibility(View.VISIBLE);
					homeInfo.setBackgroundResource(R.drawable.home_two_ebilling);
					division.setVisibility(View.VISIBLE);
					homeTop.setBackground(null);
					startOrder = false;			
				} else if (hasSimple) {// 只有简易开单权限
					mSimpleOrder.setVisibility(View.VISIBLE);
					mRoutineOrder.setVisibility(View.GONE);
					division.setVisibility(View.GONE);
					homeInfo.setBackgroundResource(R.drawable.home_one_ebilling);
					homeTop.setBackground(null);
					startOrder = false;
				} else if (hasRoutine) { // 只有普通开单权限
					mRoutineOrder.setVisibility(View.VISIBLE);
					mSimpleOrder.setVisibility(View.GONE);
					division.setVisibility(View.GONE);
					homeInfo.setBackgroundResource(R.drawable.home_one_ebilling);
					homeTop.setBackground(null);
					startOrder = true;
				} else { // 没有开单权限
					mRoutineOrder.setVisibility(View.GONE);
					mSimpleOrder.setVisibility(View.GONE);
					division.setVisibility(View.GONE);
					homeInfo.setBackground(null);
					homeTop.setBackgroundResource(R.drawable.gradient_red);
				}
			}else{
				//没有开单权限
				mRoutineOrder.setVisibility(View.GONE);
				mSimpleOrder.setVisibility(View.GONE);
				homeInfo.setBackground(null);
				homeTop.setBackgroundResource(R.drawable.gradient_red);
				division.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Model index 0 controls the message entry. The bubble follows the user's new-message flag.
	 */
	private void showUiMsg(User user) {
		List<UserModel> userModels = user.getUserModels();
		if (userModels == null) {
			backToLoadingView();
		} else {
			// 根据权限控制显示气泡
			if (userModels.get(0).isHaveModel()) {
				// 有权限
				mLayoutMsg.setVisibility(View.VISIBLE);
				if (user.isNewMsg()) {
					mMsg.setVisibility(View.VISIBLE);
				} else {
					mMsg.setVisibility(View.GONE);
				}
				// 显示服务器推送出的新消息
				String newSystemMessage = user.getNewSystemMessage();
				// The equals check comes first and is null-safe, so a null message fails the null
				// check and an empty one fails the equals check. Neither shows the banner.
				if (!"".equals(newSystemMessage) && newSystemMessage != null) {
					mHomeMsg.setText(newSystemMessage);
					// Banner fades in and is hidden 3000 ms later with the hide animation. Each
					// call that has a message posts its own hide.
					mHomeMsg.startAnimation(showAnima);
					mHomeMsg.setVisibility(View.VISIBLE);
					Handler handler = new Handler();
					Runnable runnable = new Runnable() {
						@Override
						public void run() {
							mHomeMsg.startAnimation(hiddenAnima);
							mHomeMsg.setVisibility(View.GONE);
						}
					};
					handler.postDelayed(runnable, 3000);
				}
			} else {
				// 没有权限
				mLayoutMsg.setVisibility(View.GONE);
			}
		}
	}

	public void backToLoadingView() {
		Handler handler = new Handler();
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
			}
		};
		handler.postDelayed(runnable, 1000);
	}

	/**
	 * Requests home info using the saved taste flag, then reloads the list from current data right
	 * away. The controller's reply redraws again through homeCallback.
	 */
	public void autoLoginDone() {
		SPUtil spUtil = new SPUtil(getActivity());
		mHomeController.getHomeInfo(spUtil.isTaste(), getActivity());
		mIndexAdapter.setListData();
		mIndexAdapter.notifyDataSetChanged();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-enables launches that the last tap disabled.
		startEable = true;
		toTop();
		onRefrash();
		isRefresh = false;

	}

	/**
	 * Does nothing before initData has created the controller.
	 */
	public void onRefrash() {

		if (mHomeController != null) {
			toTop();
			SPUtil spUtil = new SPUtil(getActivity());
			mHomeController.getHomeInfo(spUtil.isTaste(), getActivity());
			Handler handler = new Handler();
			// Adapter reload is posted 50 ms later on the main thread, independently of the
			// controller's reply. The reply also reloads the list on success.
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					mIndexAdapter.setListData();
					mIndexAdapter.notifyDataSetChanged();
				}
			};
			handler.postDelayed(runnable, 50);
		}
	}

	/**
	 * Shows the bubble only; the user's new-message flag is left unchanged.
	 */
	public void setNewMsg() {
		if (mMsg.getVisibility() == View.GONE) {
			mMsg.setVisibility(View.VISIBLE);
		}
	}

	private void toTop() { // 让scrollview自动返回顶部
		if (scrollView != null) {
			// The scroll is posted so it runs on the UI thread after pending layout, rather than
			// against a view that has not been measured.
			scrollView.post(new Runnable() {

				@Override
				public void run() {
					scrollView.scrollTo(0, 0);
				}
			});
		}
	}
}
