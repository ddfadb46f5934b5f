/*
 * Lets the user add a new customer type or edit an existing one, choosing the mode from the
 * "title" extra of the launching intent. initView fills the fields and builds two
 * CustomerTypeSaveController instances: one gets the save callback, the other the update callback.
 * initData then wires the click listeners. Tapping the right text view runs checkEdit, then sends
 * the update request when CustomerTypeId is non-empty and the save request otherwise. A status of
 * "1" from either callback sets RESULT_OK and finishes; onFailed shows a toast and re-enables the
 * button.
 */
package com.weldano.android.ebilling.customer;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.customer.controller.CustomerTypeSaveController;
import com.weldano.android.ebilling.utils.EditTextUtil;

public class CustomerTypeAddActivity extends BaseActivity {
	private EditText mCustomerName;
	private EditText mDiscountrate;
	private ImageButton mImgLeft;
	private TextView mTvRight;
	/**
	 * Stays empty in add mode. The edit branch of initView fills it from the "groupId" extra, and
	 * onClick treats a non-empty value as the signal to update rather than create.
	 */
	private String CustomerTypeId = "";
	private CustomerTypeSaveController customerTypeSaveController,
			customerTypeUpdateController;

	@Override
	public Object getContentResView() {
		return R.layout.activity_add_customertype;
	}

	@Override
	public void initView() {
		mImgLeft = (ImageButton) findViewById(R.id.img_left);
		mTvRight = (TextView) findViewById(R.id.eb_tv_right);
		TextView mTitle = (TextView) findViewById(R.id.eb_tv_title);
		mCustomerName = (EditText) findViewById(R.id.customertype_add_name_id);
		mDiscountrate = (EditText) findViewById(R.id.customertype_add_discountrate_id);
		new EditTextUtil(mDiscountrate).setMaxLength(3);

		mImgLeft.setVisibility(View.VISIBLE);
		Intent intent = getIntent();
		String mTitleStr = intent.getStringExtra("title");
		// The edit title pre-fills name, discount and id from extras. Any other title leaves
		// CustomerTypeId empty, so the screen creates a new type.
		if ("编辑客户类型".equals(mTitleStr)) {
			mTitle.setText("编辑客户类型");
			mCustomerName.setText(intent.getStringExtra("groupName"));
			mDiscountrate.setText(intent.getStringExtra("groupDiscount"));
			CustomerTypeId = intent.getStringExtra("groupId");
		} else if ("添加客户类型".equals(mTitleStr)) {

			mTitle.setText("添加客户类型");

		}
		mTvRight.setText("保存");

		mDiscountrate.addTextChangedListener(textWatcher);

		customerTypeSaveController = new CustomerTypeSaveController(customerTypeSaveCallback);
		customerTypeUpdateController = new CustomerTypeSaveController(
				customerTypeUpdateCallback);

	}

	@Override
	public void initData() {

		mTvRight.setOnClickListener(this);
		mImgLeft.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_left:
			showGiveUpDialog();
			hintKbTwo();
			break;
		case R.id.eb_tv_right:
			// Disabled so repeated taps cannot send duplicate requests; every path that sends no
			// request, and both onFailed handlers, turn it back on.
			mTvRight.setClickable(false);
			// The request is sent only when checkNetWork(true) returns false.
			if (!checkNetWork(true)) {

				if (checkEdit()) {
					hintKbTwo();
					showProgressDia();
					if (!"".equals(CustomerTypeId)) {
						// 更新
						customerTypeUpdateController.onCustomerTypeUpdate(
								CustomerTypeId, mDiscountrate.getText()
										.toString().trim(), mCustomerName
										.getText().toString().trim());
					} else {
						// 保存
						customerTypeSaveController.onCustomerTypeSave(
								mDiscountrate.getText().toString().trim(),
								mCustomerName.getText().toString().trim());
					}
				} else {
					mTvRight.setClickable(true);
				}
			} else {
				mTvRight.setClickable(true);
			}
			break;
		default:
			break;
		}
	}

	CustomerTypeSaveController.CustomerTypeSaveCallback customerTypeSaveCallback = new CustomerTypeSaveController.CustomerTypeSaveCallback() {

		@Override
		public void onSuccessed(String status) {
			dismissProgressDia();
			// Only status "1" counts as success; the result intent carries no extras, just
			// RESULT_OK.
			if ("1".equals(status)) {
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
			} else if ("24444".equals(status)) {
				
				
			}else if ("10086".equals(status)) {
				
				
			} else if ("10100".equals(status)) {
				
				
			}else {
				
	
			}
		}

		@Override
		public void onFailed(String errorMsg) {
			dismissProgressDia();
			showShortToast("保存失败，请稍侯重试", true);
			mTvRight.setClickable(true);
		}
	};

	CustomerTypeSaveController.CustomerTypeUpdateCallback customerTypeUpdateCallback = new CustomerTypeSaveController.CustomerTypeUpdateCallback() {

		@Override
		public void onSuccessed(String status) {
			dismissProgressDia();
			if ("1".equals(status)) {
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
			} else if ("24444".equals(status)) {
				
				
			}else if ("10086".equals(status)) {
				
				
			} else if ("10100".equals(status)) {
				
				
			}else {
				
	
			}
		}

		@Override
		public void onFailed(String errorMsg) {
			dismissProgressDia();
			showShortToast("保存失败，请稍侯重试", true);
			mTvRight.setClickable(true);
		}
	};

	TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Normalises the discount on each edit: a leading zero is dropped ("05" becomes "5")
			// and values above 100 are clamped ("250" becomes "100"). Each setText fires this
			// watcher again, so "005" is stripped twice to reach "5", and a lone "0" becomes
			// empty, which checkEdit then rejects.
			String mDiscountrateStr = mDiscountrate.getText().toString();
			if (mDiscountrateStr != null && !"".equals(mDiscountrateStr)) {

				int discount = Integer.valueOf(mDiscountrateStr.trim());
				String content = mDiscountrateStr.trim();
				char first = content.charAt(0);
				if ("0".equals("" + first)) {
					String content1 = content.substring(1, content.length());
					mDiscountrate.setText(content1);
				} else if (discount > 100) {
					mDiscountrate.setText("100");
				}
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void afterTextChanged(Editable s) {
		}
	};

	private Boolean checkEdit() {
		String customerName = mCustomerName.getText().toString();
		String discountrate = mDiscountrate.getText().toString();
		// A name of only spaces is cleared and rejected; the limit of 8 is checked on the
		// untrimmed text, while onClick sends the trimmed value.
		if (!"".equals(customerName) && "".equals(customerName.trim())) {
			mCustomerName.setText("");
			showShortToast("请填写客户类型名称", true);
			return false;
		} else if ("".equals(customerName) || customerName == null
				|| customerName.length() == 0) {
			showShortToast("请填写客户类型名称", true);
			return false;
		} else if (customerName.length() > 8) {
			showShortToast("客户类型名称不超过8位", true);
			return false;
		}

		// Only emptiness is checked here; the upper bound of 100 and the removal of leading zeros
		// come from the text watcher.
		if ("".equals(discountrate) || discountrate == null
				|| discountrate.length() == 0) {// 折扣率
			showShortToast("请输入1-100的整数", true);
			return false;
		}

		return true;
	}

	/**
	 * 隐藏键盘
	 * */
	private void hintKbTwo() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard only when the input method is active and a focused view with a
		// window token exists; otherwise it does nothing.
		if (imm.isActive() && getCurrentFocus() != null) {
			if (getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The back key goes through the same give-up dialog as the left button instead of closing
		// at once.
		showGiveUpDialog();
	}
}
