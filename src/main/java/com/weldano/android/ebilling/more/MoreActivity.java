/*
 * Builds the settings screen: initView binds the rows and routes their clicks to onClick, and
 * initData reads the current user's trial flag and belongs value. For belongs 0 it asks
 * ModularContrller which optional rows to show, and the answer arrives in onModularLoaded. Trial
 * users get a notice instead of the product group, customer and staff screens. The cache row shows
 * the combined size of both cache directories and clears the image cache after a one-second delay
 * on mHandler. Logging out goes through a confirm dialog, then a logout POST whose outcome in
 * either case clears saved account info and returns to login.
 */
package com.weldano.android.ebilling.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldano.android.ebilling.AppConfig;
import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.customer.CustomerTypeSelectActivity;
import com.weldano.android.ebilling.http.manager.MyOkHttpClient;
import com.weldano.android.ebilling.image.ImageUtilFactory;
import com.weldano.android.ebilling.more.controller.ModularCallBack;
import com.weldano.android.ebilling.more.controller.ModularContrller;
import com.weldano.android.ebilling.okhttp.callback.StringCallback;
import com.weldano.android.ebilling.product.control.ProductGroupActivity;
import com.weldano.android.ebilling.publicview.OptionDialog;
import com.weldano.android.ebilling.role.AccessManager;
import com.weldano.android.ebilling.shop.ShopManagementActivity;
import com.weldano.android.ebilling.staff.StaffManagementActivity;
import com.weldano.android.ebilling.utils.DataCleanManager;
import com.weldano.android.ebilling.utils.DebugLog;
import com.weldano.android.ebilling.utils.SPUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class MoreActivity extends BaseActivity  implements  ModularCallBack{
	private ImageButton img_left;
	private TextView mtitle;
	private TextView exit_login;
	private TextView tv_cleanDir;
	/**
	 * Runs the delayed cache clear on the thread that built the activity; its pending callbacks
	 * are dropped in onDestroy.
	 */
	private Handler mHandler = new Handler();
	private RelativeLayout shop_manager, group_manager;
	private RelativeLayout staff_manager, customer_manager;
	private RelativeLayout rl_personal, rl_help;
	private RelativeLayout rl_about;
	/**
	 * Set in initData from the user's trial flag; gates the group, customer and staff entries in
	 * onClick.
	 */
	private boolean isTrial;
	private LinearLayout layout;
	private ModularContrller mModularContrller;
	private View line;

	public void onClick(View v) {
		// Notice shown instead of opening a restricted screen whenever isTrial is set.
		String trialStr = "您当前使用的是体验账号，该功能暂\n不可用，如需使用更多功能，\n请联系客服购买正式版本\n客服电话：400-000-0000。";
		switch (v.getId()) {
		// The shop entry is not gated by isTrial, unlike the three entries below it.
		case R.id.shop_manager:
			Intent intentshop = new Intent(this, ShopManagementActivity.class);
			startActivity(intentshop);
			break;
		case R.id.group_manager:
			if (isTrial) {
				showTrialInfo(trialStr);
			} else {
				Intent intentgroup = new Intent(this, ProductGroupActivity.class);
				intentgroup.putExtra("title", "商品分组");
				this.startActivityForResult(intentgroup, 107);
			}
			break;
		case R.id.customer_manager:
			if (isTrial) {
				showTrialInfo(trialStr);
			} else {
				Intent intentcustomer = new Intent(this, CustomerTypeSelectActivity.class);
				intentcustomer.putExtra("title", "客户类型");
				startActivity(intentcustomer);
			}
			break;
		case R.id.staff_manager:
			if (isTrial) {
				showTrialInfo(trialStr);
			} else {
				Intent intentstaff = new Intent(this, StaffManagementActivity.class);
				startActivity(intentstaff);
			}
			break;
		case R.id.rl_personal:
			Intent intent = new Intent(this, PersonalActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_about:
			Intent intent2 = new Intent(this, AboutEbillingActivity.class);
			startActivity(intent2);
			break;
		case R.id.rl_help:
			Intent intent1 = new Intent(this, HelpEbillingActivity.class);
			startActivity(intent1);
			break;
		case R.id.rl_feedback:
			Intent opinion = new Intent(this, OpinionActivity.class);
			startActivity(opinion);
			break;
		case R.id.rl_clearDir:
			showProgressDia();
			// The one-second delay keeps the progress dialog visible before the clear runs; the
			// label is then set to 0M rather than measured again.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					ImageUtilFactory.get().clearAllCache();
					tv_cleanDir.setText("0M");
					dismissProgressDia();
					showShortToast("清理成功", true);
				}
			}, 1000);
			break;
		case R.id.exit_login:
			requestOut();
			break;
		case R.id.img_left:
			// Same result and exit as onBackPressed.
			setResult(Activity.RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}

	
	@Override
	public Object getContentResView() {
		return R.layout.activity_more;
	}

	public void initView() {
		line =findViewById(R.id.line);
		tv_cleanDir = (TextView) findViewById(R.id.tv_cleanDir);
		img_left = (ImageButton) findViewById(R.id.img_left);
		img_left.setVisibility(View.VISIBLE);
		mtitle = (TextView) findViewById(R.id.eb_tv_title);
		mtitle.setText(R.string.more_more);
		mtitle.setVisibility(View.VISIBLE);
		exit_login = (TextView) findViewById(R.id.exit_login);
		shop_manager = (RelativeLayout) findViewById(R.id.shop_manager);
		group_manager = (RelativeLayout) findViewById(R.id.group_manager);
		staff_manager = (RelativeLayout) findViewById(R.id.staff_manager);
		customer_manager = (RelativeLayout) findViewById(R.id.customer_manager);
		rl_personal = (RelativeLayout) findViewById(R.id.rl_personal);
		rl_help = (RelativeLayout) findViewById(R.id.rl_help);
		rl_about = (RelativeLayout) findViewById(R.id.rl_about);
		layout = (LinearLayout) findViewById(R.id.layoutBoss);
		findViewById(R.id.rl_feedback).setOnClickListener(this);
		findViewById(R.id.rl_clearDir).setOnClickListener(this);
		shop_manager.setOnClickListener(this);
		group_manager.setOnClickListener(this);
		staff_manager.setOnClickListener(this);
		customer_manager.setOnClickListener(this);
		rl_help.setOnClickListener(this);
		rl_about.setOnClickListener(this);
		rl_personal.setOnClickListener(this);
		img_left.setOnClickListener(this);
		exit_login.setOnClickListener(this);

	}

	public void initData() {
		addSwipeFinishLayout();
		// Both values come from the user held by AccessManager, so a user must be stored there
		// before initData runs.
		isTrial = AccessManager.getInstance().getmUser().isTaste();
		int belongs = AccessManager.getInstance().getmUser().getUserBean().getBelongs();
		// Only for belongs 0 is the boss section shown and the module request sent; otherwise this
		// activity's onModularLoaded is never reached and the three rows keep their layout state.
		if (belongs == 0) {
			layout.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
			mModularContrller = new ModularContrller(this, this);
			mModularContrller.requestModular();
		}
		// If measuring either directory throws, the exception is printed and the label keeps its
		// layout text.
		try {
			double dirSize = DataCleanManager.getFolderSize(mActivity.getExternalCacheDir());
			dirSize += DataCleanManager.getFolderSize(mActivity.getCacheDir());
			String dirString = getFormatSize(dirSize);
			tv_cleanDir.setText(dirString);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Converts bytes to megabytes and rounds half up to one decimal; under 0.05 MB shows as 0M.
	 * Example: 5,242,880 bytes is 5120 KB, 5.0 MB, giving 5.0M; 52,429 bytes is just over 0.05 MB
	 * and rounds up to 0.1M.
	 */
	public String getFormatSize(double size) {
		double kiloByte = size / 1024;
		double megaByte = kiloByte / 1024;
		String s;
		if (megaByte < 0.05) {
			s = "0M";
		} else {
			// Building the BigDecimal from Double.toString uses the shortest decimal form of the
			// double rather than its full binary expansion, so rounding acts on the printed
			// digits.
			BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
			s = result2.setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString()
					+ "M";
		}

		return s;
	}

	/**
	 * Sends the logout request with an empty parameter map; the response body is not read.
	 */
	public void logOutPost() {
		showProgressDia();
		Map<String, String> params = new HashMap<String, String>();
		new MyOkHttpClient().doPost(AppConfig.LOGOUT, params, new StringCallback() {

			@Override
			public void onResponse(String response) {
				dismissProgressDia();
				SPUtil spUtil = new SPUtil(mActivity);
				spUtil.clearUserAccountInfo();
				backToLoginView();
			}

			@Override
			public void onError(Call call, Exception e) {
				// Errors take the same path as success, so the local session ends even when the
				// server call fails.
				dismissProgressDia();
				SPUtil spUtil = new SPUtil(mActivity);
				spUtil.clearUserAccountInfo();
				backToLoginView();
			}
		});
	}

	/**
	 * Asks for confirmation in an OptionDialog before logging out; only the positive button calls
	 * logOutPost.
	 */
	public void requestOut() {
		OptionDialog dialog = new OptionDialog(this);
		dialog.setAnimationEnable(true);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_order_done, null);
		TextView prompt = (TextView) view.findViewById(R.id.prompt);
		prompt.setText("是否确认退出账号？");
		dialog.setCustomView(view);
		dialog.setPositiveListener("确认", new OptionDialog.OnPositiveListener() {
			@Override
			public void onClick(OptionDialog dialog) {
				// 退出登录接口
				logOutPost();
				dialog.optionDialogDismiss();
			}
		});
		dialog.setNegativeListener("取消", new OptionDialog.OnNegativeListener() {
			@Override
			public void onClick(OptionDialog dialog) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public void onBackPressed() {
		// Returns RESULT_OK to the caller, as the back button in the title bar does.
		setResult(Activity.RESULT_OK);
		finish();
	}

	@Override
	protected void onDestroy() {
		// Drops the pending cache-clear runnable so it cannot touch views after the activity is
		// destroyed.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}


	@Override
	public void onModularLoaded(Boolean productGroup, Boolean customerGroup, Boolean staff) {
		DebugLog.e("productGroup"+productGroup);
		DebugLog.e("customerGroup"+customerGroup);
		DebugLog.e("staff"+staff);
		// Each flag shows its row when true and hides it with GONE otherwise; a null flag would
		// throw NullPointerException when unboxed.
		if (productGroup) {
			group_manager.setVisibility(View.VISIBLE);
		}else{
			group_manager.setVisibility(View.GONE);
		}
		if (customerGroup) {
			customer_manager.setVisibility(View.VISIBLE);
		}else{
			customer_manager.setVisibility(View.GONE);
		}
		if (staff) {
			staff_manager.setVisibility(View.VISIBLE);
		}else{
			staff_manager.setVisibility(View.GONE);
		}
	}

	@Override
	public void onLoadedFail(String msg) {

	}
}
