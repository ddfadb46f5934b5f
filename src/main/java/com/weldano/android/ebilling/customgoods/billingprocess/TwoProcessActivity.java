/*
 * Edits the money part of a CustomOrder: the budget, receipts and advance amounts. initData reads
 * the order from the "mCustomOrder" extra and shows each stored amount with two decimals.
 * EditTextUtil2 helpers govern typed input, and text watchers recolour each amount and its
 * currency label as the field empties or fills. The back arrow writes the three strings into the
 * order unchecked, while Save first applies its checks; both return the order with RESULT_OK.
 */
package com.weldano.android.ebilling.customgoods.billingprocess;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.customgoods.billingprocess.modle.CustomOrder;
import com.weldano.android.ebilling.utils.DebugLog;
import com.weldano.android.ebilling.utils.EditTextUtil2;
import com.weldano.android.ebilling.utils.KeyBoardUtils;

import java.text.DecimalFormat;

public class TwoProcessActivity extends BaseActivity {
	private ImageButton img_left;
	private TextView mSave;
	private TextView mtitle;
	/**
	 * This field is only used to take focus just before saving.
	 */
	private EditText force;
	private EditText mAdvance;
	private EditText mReceipts;
	private EditText customer_name;
	private TextView rmb_advance;
	private TextView rmb_receipts;
	private EditText mBudget;
	private TextView rmb_budget;

	private CustomOrder mCustomOrder;
	/**
	 * There is one helper per amount field: receipts, advance and budget.
	 */
	private EditTextUtil2 util;
	private EditTextUtil2 util2;
	private EditTextUtil2 util3;

	@Override
	public Object getContentResView() {
		return R.layout.activity_process_two;
	}

	@Override
	public void initView() {
		img_left = (ImageButton) findViewById(R.id.img_left);
		img_left.setVisibility(View.VISIBLE);
		mSave = (TextView) findViewById(R.id.eb_tv_right);
		mSave.setText("保存");
		mSave.setTextColor(Color.WHITE);
		mSave.setOnClickListener(this);
		mtitle = (TextView) findViewById(R.id.eb_tv_title);
		mtitle.setText("信息确认2");
		mtitle.setVisibility(View.VISIBLE);
		customer_name=(EditText)findViewById(R.id.customer_name);
		img_left.setOnClickListener(this);
		mAdvance = (EditText) findViewById(R.id.advance);//预付金额
		mReceipts = (EditText) findViewById(R.id.receipts);//收款金额
		rmb_advance = (TextView) findViewById(R.id.rmb_advance);
		rmb_receipts = (TextView) findViewById(R.id.rmb_receipts);
		mBudget = (EditText) findViewById(R.id.budget);//预算金额
		rmb_budget = (TextView) findViewById(R.id.rmb_budget);

		//结果保存两位小数并自动补零
		util = new EditTextUtil2(mReceipts,this);
		util.setDecimalLength(2);
		util.autoFillZero();
		util.setSSWR(true);
		util2 = new EditTextUtil2(mAdvance,this);
		util2.setDecimalLength(2);
		util2.autoFillZero();
		util2.setSSWR(true);
		util3 = new EditTextUtil2(mBudget,this);
		util3.setDecimalLength(2);
		util3.autoFillZero();
		util3.setSSWR(true);
		mAdvance.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		mReceipts.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		mBudget.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		setListener();
		force = (EditText) findViewById(R.id.force);
	}

	@Override
	public void onClick(View v) {
		// Closing the keyboard is anchored on mBudget and happens before any branch runs.
		hintKbTwo();
		switch (v.getId()) {
			// The back arrow copies the raw text, so a lone "." or an advance larger than the
			// receipts can still be returned.
			case R.id.img_left:
				Intent intent_result = new Intent();
				mCustomOrder.setBudget(mBudget.getText().toString());
				mCustomOrder.setReceiceAmoun(mReceipts.getText().toString());
				mCustomOrder.setAmountAdvanced(mAdvance.getText().toString());

				intent_result.putExtra("mCustomOrder", mCustomOrder);
				setResult(RESULT_OK, intent_result);
				finish();
				break;
			case R.id.eb_tv_right:
				// Saving is refused only when both fields are non-empty and advance > receipts.
				// Either field empty skips the check. A lone "." is refused as no amount.
				if (".".equals(mAdvance.getText().toString().trim()) || ".".equals(mReceipts.getText().toString().trim())) {
					showShortToast("请输入正确的金额！", true);
				} else if (mAdvance.getText().toString().length() > 0&&mReceipts.getText().toString().length()>0&&
						(Double.valueOf(mAdvance.getText().toString()) > Double.valueOf(mReceipts.getText().toString()))) {
					showShortToast("预付金额不得超过订单金额", true);
				} else {
					// Focus moves to force before the order is filled, which takes it off the
					// amount fields.
					force.requestFocus();
				Intent intent = new Intent();
				// The budget is stored as typed and is never compared with the other amounts.
				mCustomOrder.setBudget(mBudget.getText().toString());
				mCustomOrder.setReceiceAmoun(mReceipts.getText().toString());
				mCustomOrder.setAmountAdvanced(mAdvance.getText().toString());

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
		mCustomOrder = (CustomOrder) getIntent().getSerializableExtra("mCustomOrder");
		DebugLog.e("mCustomOrder----"+mCustomOrder);
		// The "##0.00" pattern turns "5" into "5.00", "1234.5" into "1234.50" and "0" into "0.00".
		// Null or empty amounts leave their field blank, and any stored amount must parse as a
		// double.
		DecimalFormat df = new DecimalFormat("##0.00");
		if (mCustomOrder.getBudget()!=null&&mCustomOrder.getBudget().length()>0){
			mBudget.setText(df.format(Double.valueOf(mCustomOrder.getBudget()).doubleValue()));
		}
		if (mCustomOrder.getReceiceAmoun()!=null&&mCustomOrder.getReceiceAmoun().length()>0){
			mReceipts.setText(df.format(Double.valueOf(mCustomOrder.getReceiceAmoun()).doubleValue()));
		}
		if (mCustomOrder.getAmountAdvanced()!=null&&mCustomOrder.getAmountAdvanced().length()>0){
			mAdvance.setText(df.format(Double.valueOf(mCustomOrder.getAmountAdvanced()).doubleValue()));
		}


	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result for request code 200 replaces the order but does not refill the fields, so the
		// next save writes the on-screen amounts into the new order.
		if(resultCode == RESULT_OK && requestCode == 200 && data != null) {
			mCustomOrder = (CustomOrder)data.getSerializableExtra("mCustomOrder");
		}
	}

	@Override
	protected void autoLoginDone() {

	}

	@Override
	public void onBackPressed() {
		// The back key returns RESULT_OK with no data, so the caller gets no updated order.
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
		KeyBoardUtils.closeKeybord(mBudget, this);
	}


	/**
	 * The three watchers are identical apart from the pair they colour: each amount field and its
	 * rmb label get 0xff999999 when empty and 0xffd7000f otherwise. A setText call fires them too,
	 * so amounts loaded after setListener also take the filled colour.
	 */
	private void setListener(){
		mBudget.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() == 0){
					mBudget.setTextColor(0xff999999);
					rmb_budget.setTextColor(0xff999999);
				}else {
					mBudget.setTextColor(0xffd7000f);
					rmb_budget.setTextColor(0xffd7000f);
				}
			}
		});

		mAdvance.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() == 0){
					mAdvance.setTextColor(0xff999999);
					rmb_advance.setTextColor(0xff999999);
				}else {
					mAdvance.setTextColor(0xffd7000f);
					rmb_advance.setTextColor(0xffd7000f);
				}
			}
		});

		mReceipts.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() == 0){
					rmb_receipts.setTextColor(0xff999999);
					mReceipts.setTextColor(0xff999999);
				}else {
					rmb_receipts.setTextColor(0xffd7000f);
					mReceipts.setTextColor(0xffd7000f);
				}
			}
		});

	}
}
