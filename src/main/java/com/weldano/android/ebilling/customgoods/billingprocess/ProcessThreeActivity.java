/*
 * Third step of a custom-goods billing flow: it collects the salesman, expected delivery date and
 * customer contact details into a CustomOrder passed in under the "mCustomOrder" extra. The
 * customer can be filled from a picker screen (request code 100), and the date from a ChooseTime
 * panel that slides up from the bottom. The next button validates the input and opens
 * ConfirmOrderActivity (request 300). The back button returns the edited order to the previous
 * step. A ProcessEvent from EventBus, registered in initData and unregistered in onDestroy,
 * replaces the order and refreshes the screen.
 */
package com.weldano.android.ebilling.customgoods.billingprocess;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.billing.BillingCustomerManagementActivity;
import com.weldano.android.ebilling.billing.util.ChooseTime;
import com.weldano.android.ebilling.customgoods.billingprocess.modle.CustomOrder;
import com.weldano.android.ebilling.home.model.UserModel;
import com.weldano.android.ebilling.role.AccessManager;
import com.weldano.android.ebilling.role.User;
import com.weldano.android.ebilling.utils.DebugLog;
import com.weldano.android.ebilling.utils.KeyBoardUtils;
import com.weldano.android.ebilling.wapevents.ProcessEvent;

import de.greenrobot.event.EventBus;

import java.util.regex.Pattern;

public class ProcessThreeActivity extends BaseActivity {

	/**
	 * Order shared across the steps; it is replaced by initData, by each ProcessEvent and by an
	 * order returned from the confirm step, and the navigation buttons copy the form fields into
	 * it before sending it on.
	 */
	private CustomOrder mCustomOrder;

	private ImageButton img_left;
	private ImageButton img_right;
	private TextView mtitle;
	private EditText mPhone;
	private EditText mAddress;
	private TextView mSalesman;

	private ChooseTime mChooseTime;
	private Animation animaShow;
	private Animation animaHidden;
	private RelativeLayout mTime_layout;
	private LinearLayout timepick;
	private TextView delivery_time;
	private EditText customer_name;
	/**
	 * Set only from the customer picker's result and copied into the order by both navigation
	 * buttons, so it stays empty unless a customer was picked.
	 */
	private String customerId = "";
	private String customer = "";
	/**
	 * Trimmed copies of the picked phone and contact fields, taken after they are written into the
	 * EditTexts.
	 */
	private String phone = "";
	private String contactWith = "";
	public ImageView customer_jump;
	private RelativeLayout rl_customer;
	public View line_customer;
	private RelativeLayout rl_delivery_time;
	private RelativeLayout rl_customer_name;
	private String expectedDeliveryDate = "";
	private TextView option_customer;

	@Override
	public Object getContentResView() {
		return R.layout.activity_process_three;
	}

	@Override
	public void initView() {
		animaShow = AnimationUtils.loadAnimation(this,
				R.anim.timepicker_anim_enter_bottom);
		animaHidden = AnimationUtils.loadAnimation(this,
				R.anim.timepicker_anim_exit_bottom);
		img_left = (ImageButton) findViewById(R.id.img_left);
		img_left.setVisibility(View.VISIBLE);
		img_right = (ImageButton) findViewById(R.id.img_right);
		img_right.setVisibility(View.VISIBLE);
		img_right.setOnClickListener(this);
		img_right.setImageResource(R.drawable.next);
		mtitle = (TextView) findViewById(R.id.eb_tv_title);
		mtitle.setText("信息确认3");
		mtitle.setVisibility(View.VISIBLE);
		img_left.setOnClickListener(this);

		line_customer = findViewById(R.id.line_customer);
		rl_customer = (RelativeLayout) findViewById(R.id.rl_customer);
		rl_customer.setOnClickListener(this);
		rl_customer_name = (RelativeLayout) findViewById(R.id.rl_customer_name);
		rl_customer_name.setOnClickListener(this);
		customer_name = (EditText) findViewById(R.id.customer_name);
		delivery_time = (TextView) findViewById(R.id.delivery_time);
		rl_delivery_time = (RelativeLayout) findViewById(R.id.rl_delivery_time);
		rl_delivery_time.setOnClickListener(this);
		mPhone = (EditText) findViewById(R.id.customer_phone);
		// The keyboard allows digits and a decimal point; checkParameter further limits the text
		// to digits and "-+#*".
		mPhone.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		mAddress = (EditText) findViewById(R.id.customer_address);
		mSalesman = (TextView) findViewById(R.id.salesman);

		mTime_layout = (RelativeLayout) findViewById(R.id.time_layout);
		mTime_layout.setOnClickListener(this);
		customer_jump = (ImageView) findViewById(R.id.customer_jump);
		option_customer=(TextView) findViewById(R.id.option_customer);
	}

	@Override
	public void onClick(View v) {
		// The keyboard is closed before any click is handled, with customer_name as the view that
		// supplies the window token.
		hintKbTwo();
		switch (v.getId()) {
		// Both customer rows open the same picker with request code 100; onActivityResult accepts
		// its answer only when the result code is also 100.
		case R.id.rl_customer_name:
			Intent intent5 = new Intent(ProcessThreeActivity.this,
					BillingCustomerManagementActivity.class);
			startActivityForResult(intent5, 100);
			
			break;
		case R.id.rl_customer:
			Intent intent4 = new Intent(ProcessThreeActivity.this,
					BillingCustomerManagementActivity.class);
			startActivityForResult(intent4, 100);
			break;
		case R.id.rl_delivery_time:
			mTime_layout.setVisibility(View.VISIBLE);
			mTime_layout.startAnimation(animaShow);
			break;
		case R.id.done:
			// The panel closes and the picked text is copied only when compareDate returns true;
			// otherwise the panel stays open and delivery_time keeps its old text.
			if (mChooseTime.compareDate()) {
				mTime_layout.startAnimation(animaHidden);
				mTime_layout.setVisibility(View.GONE);
				delivery_time.setText(mChooseTime.getTxt());
			}
			break;
		case R.id.time_layout:
			// Tapping the panel's backdrop hides it without touching delivery_time.
			mTime_layout.startAnimation(animaHidden);
			mTime_layout.setVisibility(View.GONE);

			break;
		case R.id.img_left:
			// The fields are copied back without validation, so the previous step always gets what
			// was typed; its onActivityResult reads this order for request 200 and RESULT_OK.
			Intent intent_result = new Intent();
			mCustomOrder.setSalesman(mSalesman.getText().toString());
			mCustomOrder.setExpectedDeliveryDate(delivery_time.getText()
					.toString());
			mCustomOrder.setCustomer(customer_name.getText().toString());
			mCustomOrder.setPhone(mPhone.getText().toString());
			mCustomOrder.setContactWith(mAddress.getText().toString());
			mCustomOrder.setCustomerId(customerId);
			intent_result.putExtra("mCustomOrder", mCustomOrder);
			setResult(Activity.RESULT_OK, intent_result);
			finish();
			break;
		case R.id.img_right:
			// Only input that passes checkParameter reaches the confirm screen.
			if (checkParameter()) {
				Intent intent = new Intent(ProcessThreeActivity.this,
						ConfirmOrderActivity.class);
				mCustomOrder.setSalesman(mSalesman.getText().toString());
				mCustomOrder.setExpectedDeliveryDate(delivery_time.getText()
						.toString());
				mCustomOrder.setCustomer(customer_name.getText().toString());
				mCustomOrder.setPhone(mPhone.getText().toString());
				mCustomOrder.setContactWith(mAddress.getText().toString());
				mCustomOrder.setCustomerId(customerId);
				intent.putExtra("mCustomOrder", mCustomOrder);
				startActivityForResult(intent, 300);
			}
			break;
		default:
			break;
		}
	}

	private void UINew() {
		mPhone.setText("");
		mAddress.setText("");
		customer_name.setText("");
		option_customer.setText("从已有客户中选择");
		customerId = "";
	}

	@Override
	public void initData() {
		mCustomOrder = (CustomOrder) getIntent().getSerializableExtra(
				"mCustomOrder");
		setUI();
		EventBus.getDefault().register(this);
	}

	public void onEventMainThread(ProcessEvent event) {
		// Runs on the main thread, as EventBus's onEventMainThread naming requires, so setUI can
		// touch views directly.
		mCustomOrder = event.getmCustomOrder();
		setUI();
	}

	/**
	 * Builds a new date picker in place of the one timepick held, on every call including each
	 * ProcessEvent.
	 */
	private void setUI() {
		DebugLog.e("mCustomOrder--process-three--" + mCustomOrder);
		// setUI needs the views found in initView, so initView must run before initData.
		mChooseTime = new ChooseTime(this, this);
		timepick = (LinearLayout) findViewById(R.id.timepick);
		timepick.removeAllViews();
		timepick.addView(mChooseTime.getDataPick(this));
		// The fields are refilled only when the logged-in user has a staff name; otherwise the
		// salesman and all order fields keep their current text.
		if (AccessManager.getInstance().getmUser() != null
				&& AccessManager.getInstance().getmUser().getUserBean() != null
				&& AccessManager.getInstance().getmUser().getUserBean()
						.getStaffname() != null) {
			mSalesman.setText(AccessManager.getInstance().getmUser()
					.getUserBean().getStaffname());
			delivery_time.setText(mCustomOrder.getExpectedDeliveryDate());
			customer_name.setText(mCustomOrder.getCustomer());
			mPhone.setText(mCustomOrder.getPhone());
			mAddress.setText(mCustomOrder.getContactWith());
		}
	}

	@Override
	protected void autoLoginDone() {

	}

	@Override
	public void onBackPressed() {
		// No data Intent is attached, so the previous step's data != null check fails and it keeps
		// its own copy of the order.
		setResult(Activity.RESULT_OK);
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * The checks run in order, and only the first failure shows a toast; for example a
	 * 12-character name fails at once, whatever the phone holds. An empty phone is allowed, and
	 * "+86-10#2" passes, while "010 123" fails the pattern because of the inner space.
	 */
	private boolean checkParameter() {
		boolean flag = false;
		if (customer_name.getText().length() > 10) {
			showShortToast("客户姓名输入不超过10个字", true);
		} else if (mAddress.getText().length() > 50) {
			showShortToast("地址请输入不超过50个字", true);
		} else if (mPhone.getText().length() > 16) {
			showShortToast("电话请输入不超过16个字符，仅支持阿拉伯数字和“+—*#”", true);
		} else if (mPhone.getText().length() > 0
				&& !Pattern.matches("^[0-9-+#*]+$", mPhone.getText().toString()
						.trim())) {
			showShortToast("电话请输入不超过16个字符，仅支持阿拉伯数字和“+—*#”", true);
		} else {
			flag = true;
		}
		return flag;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker signals a choice with result code 100, not RESULT_OK; a cancelled picker
		// leaves every field as it was.
		if (resultCode == 100 && requestCode == 100 && data != null) {
			customerId = data.getStringExtra("customerId");
			customer = data.getStringExtra("customer");
			customer_name.setText(customer);
			mPhone.setText(data.getStringExtra("phone"));
			mAddress.setText(data.getStringExtra("contactWith"));
			phone = mPhone.getText().toString().trim();
			contactWith = mAddress.getText().toString().trim();
		}
		// -1 is Activity.RESULT_OK: the confirm step hands back its edited order, but the form
		// fields are not refreshed from it.
		if (resultCode == -1 && requestCode == 300 && data != null) {
			mCustomOrder = (CustomOrder) data.getSerializableExtra("mCustomOrder");
		}
		// Result 250 passes the same code up to this screen's caller and closes it, so the whole
		// chain of steps unwinds.
		if (resultCode == 250 && requestCode == 300) {
			setResult(250);
			finish();
		}
	}
	
	
	
	public void hintKbTwo() {           
		   KeyBoardUtils.closeKeybord(customer_name,this);
		}

	 @Override
	protected void onResume() {
		super.onResume();
		final AccessManager accessManager = AccessManager.getInstance();
		User user = accessManager.getmUser();
		// Entry 12 of the user's models decides whether the customer picker row is offered; it is
		// checked on every resume, and unlike setUI there is no null check, so a logged-in user
		// must exist here.
		boolean hasCustomer = ((UserModel) user.getUserModels().get(12)).isHaveModel();
		if (hasCustomer) {
			rl_customer.setVisibility(View.VISIBLE);
			line_customer.setVisibility(View.VISIBLE);
		}else {
			rl_customer.setVisibility(View.GONE);
			line_customer.setVisibility(View.GONE);
		}
	}
}
