/*
 * Edits the customer part of a CustomOrder: it receives the order as a serialized "mCustomOrder"
 * extra, shows its customer name, phone, address and expected delivery date next to the logged-in
 * staff name, and returns the edited order to the caller with RESULT_OK. initView binds the views
 * and builds the ChooseTime picker, and initData then writes the order into those views. onClick
 * opens the customer picker, slides the time panel in or out, or copies the views back into the
 * order before finishing. A picked customer arrives through onActivityResult, and onResume shows
 * or hides the customer row each time the screen comes back.
 */
package com.weldano.android.ebilling.customgoods.billingprocess;

import android.content.Intent;
import android.graphics.Color;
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

import java.util.regex.Pattern;

public class ThreeProcessActivity extends BaseActivity {
	private ImageButton img_left;
	private TextView mSave;
	private TextView mtitle;
	private EditText customer_name;//客户姓名
	private EditText mPhone;
	private EditText mAddress;
	private TextView delivery_time;
	private TextView mSalesman;//业务员
	private LinearLayout timepick;
	private RelativeLayout mTime_layout;
	private ChooseTime mChooseTime;
	/**
	 * Holds the id of the chosen customer. It starts from the order in initData and is replaced by
	 * a picker result, and because no view shows it, this field is what gets written back into the
	 * order.
	 */
	private String customerId = "";
	/**
	 * These hold copies of the picker result; saving reads the text views, not these fields.
	 */
	private String customer = "";
	private String phone = "";
	private String contactWith = "";
	private String expectedDeliveryDate = "";
	private CustomOrder mCustomOrder;

	private RelativeLayout rl_customer,rl_customer_name,rl_delivery_time;
	public ImageView customer_jump;
	public View line_customer;

	private TextView option_customer;

	private Animation animaShow;
	private Animation animaHidden;

	@Override
	public Object getContentResView() {
		return R.layout.activity_process_three;
	}

	@Override
	public void initView() {
		// The two animations slide the time panel in and out; they are loaded once and reused for
		// every toggle.
		animaShow=AnimationUtils.loadAnimation(this, R.anim.timepicker_anim_enter_bottom);//显示
		animaHidden=AnimationUtils.loadAnimation(this, R.anim.timepicker_anim_exit_bottom);//隐藏
		img_left = (ImageButton) findViewById(R.id.img_left);
		img_left.setVisibility(View.VISIBLE);
		mSave = (TextView) findViewById(R.id.eb_tv_right);
		mSave.setText("保存");
		mSave.setTextColor(Color.WHITE);
		mSave.setOnClickListener(this);
		mtitle = (TextView) findViewById(R.id.eb_tv_title);
		mtitle.setText("信息确认3");
		mtitle.setVisibility(View.VISIBLE);
		img_left.setOnClickListener(this);

		line_customer = (View) findViewById(R.id.line_customer);
		rl_customer = (RelativeLayout) findViewById(R.id.rl_customer);
		rl_customer.setOnClickListener(this);
		rl_customer_name = (RelativeLayout) findViewById(R.id.rl_customer_name);
		rl_customer_name.setOnClickListener(this);
		customer_name = (EditText) findViewById(R.id.customer_name);//客户姓名
		delivery_time=(TextView)findViewById(R.id.delivery_time);//交付时间
		rl_delivery_time=(RelativeLayout)findViewById(R.id.rl_delivery_time);//交付时间
		rl_delivery_time.setOnClickListener(this);
		mPhone = (EditText) findViewById(R.id.customer_phone);//联系电话
		// The keypad only narrows what can be typed, so checkParameter still checks the phone
		// characters on save.
		mPhone.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		mAddress = (EditText) findViewById(R.id.customer_address);//联系地址
		mSalesman = (TextView) findViewById(R.id.salesman);//业务员
		mTime_layout = (RelativeLayout) findViewById(R.id.time_layout);//时间布局
		mTime_layout.setOnClickListener(this);
		customer_jump=(ImageView)findViewById(R.id.customer_jump);
		option_customer=(TextView)findViewById(R.id.option_customer);
		mChooseTime = new ChooseTime(this, this);//选择时间控件

		timepick = (LinearLayout) findViewById(R.id.timepick);//选择时间
		timepick.addView(mChooseTime.getDataPick(this));
	}

	@Override
	public void onClick(View v) {
		// Closing the keyboard first, on every click, keeps it from covering the time panel or
		// staying open after finish.
		hintKbTwo();
		switch (v.getId()) {
			// Both customer rows open the same picker with request code 100, and onActivityResult
			// expects result code 100 back.
			case R.id.rl_customer_name:
				Intent intent5= new Intent(ThreeProcessActivity.this,BillingCustomerManagementActivity.class);
				startActivityForResult(intent5, 100);
				break;
			case R.id.rl_customer:
				Intent intent4= new Intent(ThreeProcessActivity.this,BillingCustomerManagementActivity.class);
				startActivityForResult(intent4, 100);
				break;
			case R.id.rl_delivery_time:
				mTime_layout.setVisibility(View.VISIBLE);
				mTime_layout.startAnimation(animaShow);
				break;
			// When compareDate returns false, the panel stays open and delivery_time keeps its old
			// text.
			case R.id.done://时间选择完成
				if (mChooseTime.compareDate()) {
					mTime_layout.startAnimation(animaHidden);
					mTime_layout.setVisibility(View.GONE);
					delivery_time.setText(mChooseTime.getTxt());
				}
				break;
			// Tapping the panel background closes it without taking the picked time.
			case R.id.time_layout:
				mTime_layout.startAnimation(animaHidden);
				mTime_layout.setVisibility(View.GONE);
				break;
			// The back arrow copies every field into the order without running checkParameter, so
			// over-long or invalid input is still returned to the caller.
			case R.id.img_left://返回
				Intent intent_result = new Intent();
				mCustomOrder.setSalesman(mSalesman.getText().toString());
				mCustomOrder.setExpectedDeliveryDate(delivery_time.getText().toString());
				mCustomOrder.setCustomer(customer_name.getText().toString());
				mCustomOrder.setPhone(mPhone.getText().toString());
				mCustomOrder.setContactWith(mAddress.getText().toString());
				mCustomOrder.setCustomerId(customerId);
				intent_result.putExtra("mCustomOrder", mCustomOrder);
				setResult(RESULT_OK, intent_result);
				finish();
				break;
			// Save writes the same fields as the back arrow, but only after checkParameter passes;
			// on failure a toast is shown and the screen stays open.
			case R.id.eb_tv_right://保存
				if(checkParameter()){
				Intent intent = new Intent();
				mCustomOrder.setSalesman(mSalesman.getText().toString());
				mCustomOrder.setExpectedDeliveryDate(delivery_time.getText().toString());
				mCustomOrder.setCustomer(customer_name.getText().toString());
				mCustomOrder.setPhone(mPhone.getText().toString());
				mCustomOrder.setContactWith(mAddress.getText().toString());
				mCustomOrder.setCustomerId(customerId);
				intent.putExtra("mCustomOrder", mCustomOrder);
				setResult(RESULT_OK, intent);
				finish();
				}
				break;
			default:
				break;
		}

	}
	@Override
	public void initData() {
		// The launching intent must carry the order, because customerId and every field below are
		// read from it.
		mCustomOrder = (CustomOrder) getIntent().getSerializableExtra("mCustomOrder");
		DebugLog.e("mCustomOrder--three--"+mCustomOrder);
		customerId = mCustomOrder.getCustomerId();
		// The staff name and all order fields are filled only when a user with a staff name is
		// logged in. Otherwise the views start empty, and saving then writes those blanks back
		// over the order's values.
		if (AccessManager.getInstance().getmUser() != null && AccessManager.getInstance().getmUser().getUserBean() != null  && AccessManager.getInstance().getmUser().getUserBean().getStaffname() != null){
			mSalesman.setText(AccessManager.getInstance().getmUser().getUserBean().getStaffname());
			delivery_time.setText(mCustomOrder.getExpectedDeliveryDate());
			customer_name.setText(mCustomOrder.getCustomer());
			mPhone.setText(mCustomOrder.getPhone());
			mAddress.setText(mCustomOrder.getContactWith());
		}

	}
	/**
	 * The checks run in order and stop at the first failure, so only one toast shows at a time.
	 * Lengths are measured on the raw text, while the pattern sees the trimmed text. For example,
	 * "138-0000*1" passes, "12a" fails the pattern, and an empty phone skips the pattern check.
	 */
	private boolean checkParameter(){
		if (customer_name.getText().length() > 10) {
			showShortToast("客户姓名输入不超过10个字", true);
		} else if (mAddress.getText().length() > 50) {
			showShortToast("地址请输入不超过50个字", true);
		} else if (mPhone.getText().length() > 16) {
			showShortToast("电话请输入不超过16个字符，仅支持阿拉伯数字和“+—*#”", true);
		} else if (mPhone.getText().length() > 0 && ! Pattern.matches("^[0-9-+#*]+$",mPhone.getText().toString().trim())) {
			showShortToast("电话请输入不超过16个字符，仅支持阿拉伯数字和“+—*#”", true);
		} else {
			return true;
		}
		return false;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The picker must answer with result code 100 rather than RESULT_OK; the name, phone and
		// address views are then overwritten with its extras.
		if (resultCode == 100 && requestCode == 100 && data != null) {

			customerId = data.getStringExtra("customerId");
			customer = data.getStringExtra("customer");
			customer_name.setText(customer);
			mPhone.setText(data.getStringExtra("phone"));
			mAddress.setText(data.getStringExtra("contactWith"));
			phone = mPhone.getText().toString().trim();
			contactWith = mAddress.getText().toString().trim();
		}
		// A result for request code 300 replaces the whole order but does not refresh the views,
		// so the next save copies the on-screen values into the new order.
		if(resultCode == RESULT_OK && requestCode == 300 && data != null) {
			mCustomOrder =  (CustomOrder) data.getSerializableExtra("mCustomOrder");
		}
	}

	@Override
	protected void autoLoginDone() {

	}

	@Override
	public void onBackPressed() {
		// The back key returns RESULT_OK with no intent, so unlike the back arrow the caller gets
		// no updated order.
		setResult(RESULT_OK);
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * 关闭软键盘
	 */
	public void hintKbTwo() {
		KeyBoardUtils.closeKeybord(customer_name, this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AccessManager accessManager = AccessManager.getInstance();
		User user = accessManager.getmUser();
		// Entry 12 of the user's model list decides whether the customer row and its divider are
		// shown. This is rechecked on every resume, including the return from the picker, and it
		// assumes a logged-in user because getmUser() is used here without the null check that
		// initData makes.
		boolean hasCustomer = ((UserModel) user.getUserModels().get(12)).isHaveModel();//客户
		if (hasCustomer){
			rl_customer.setVisibility(View.VISIBLE);
			line_customer.setVisibility(View.VISIBLE);
		}else {
			rl_customer.setVisibility(View.GONE);
			line_customer.setVisibility(View.GONE);
		}
	}
}
