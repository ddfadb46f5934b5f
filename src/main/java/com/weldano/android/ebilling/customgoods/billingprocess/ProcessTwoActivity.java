/*
 * Second step of the custom-goods billing flow: it edits three money amounts (budget, order amount
 * and advance) on the CustomOrder received under the "mCustomOrder" extra. Each amount field gets
 * an EditTextUtil2 helper for two-decimal input and a TextWatcher that greys it out when empty and
 * turns it red when filled. The next button checks that the advance does not exceed the order
 * amount, then starts ProcessThreeActivity with request code 200. The back button returns the
 * order to the caller. A ProcessEvent from EventBus replaces the order and refills the fields.
 */
package com.weldano.android.ebilling.customgoods.billingprocess;

import android.app.Activity;
import android.content.Intent;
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
import com.weldano.android.ebilling.utils.EditTextUtil2;
import com.weldano.android.ebilling.utils.KeyBoardUtils;
import com.weldano.android.ebilling.wapevents.ProcessEvent;

import de.greenrobot.event.EventBus;

public class ProcessTwoActivity extends BaseActivity {

	private CustomOrder mCustomOrder;

	private ImageButton img_left;
	private ImageButton img_right;
	private TextView mtitle;
	private EditText mAdvance;
	private EditText mReceipts;
	private EditText mBudget;
	private TextView rmb_advance;
	private TextView rmb_receipts;
	private TextView rmb_budget;
	private EditText customer_name;
	private EditText force;

	/**
	 * One helper per amount field, all set up the same way: two decimal places, autoFillZero and
	 * setSSWR(true).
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
		img_right = (ImageButton) findViewById(R.id.img_right);
		img_right.setVisibility(View.VISIBLE);
		img_right.setOnClickListener(this);
		img_right.setImageResource(R.drawable.next);
		mtitle = (TextView) findViewById(R.id.eb_tv_title);
		mtitle.setText("信息确认2");
		mtitle.setVisibility(View.VISIBLE);
		customer_name = (EditText) findViewById(R.id.customer_name);
		img_left.setOnClickListener(this);
		mAdvance = (EditText) findViewById(R.id.advance);
		mReceipts = (EditText) findViewById(R.id.receipts);
		rmb_advance = (TextView) findViewById(R.id.rmb_advance);
		rmb_receipts = (TextView) findViewById(R.id.rmb_receipts);
		mBudget = (EditText) findViewById(R.id.budget);
		rmb_budget = (TextView) findViewById(R.id.rmb_budget);

		util = new EditTextUtil2(mReceipts, this);
		util.setDecimalLength(2);
		util.autoFillZero();
		util.setSSWR(true);

		util2 = new EditTextUtil2(mAdvance, this);
		util2.setDecimalLength(2);
		util2.autoFillZero();
		util2.setSSWR(true);

		util3 = new EditTextUtil2(mBudget, this);
		util3.setDecimalLength(2);
		util3.autoFillZero();
		util3.setSSWR(true);

		// Numeric keyboard with a decimal point for all three amounts; the two-decimal limit is
		// left to the EditTextUtil2 helpers.
		mAdvance.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		mReceipts.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		mBudget.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL);

		// The watchers are attached here, so every later setText, including setUI's, recolors the
		// fields as well.
		setListener();
		force = (EditText) findViewById(R.id.force);

	}

	@Override
	public void onClick(View v) {
		hintKbTwo();
		switch (v.getId()) {
		case R.id.img_left:
			// The amounts are copied back without validation and returned with RESULT_OK; the
			// order amount is stored through setReceiceAmoun.
			Intent intent_result = new Intent();
			mCustomOrder.setBudget(mBudget.getText().toString());
			mCustomOrder.setReceiceAmoun(mReceipts.getText().toString());
			mCustomOrder.setAmountAdvanced(mAdvance.getText().toString());
			intent_result.putExtra("mCustomOrder", mCustomOrder);
			setResult(Activity.RESULT_OK, intent_result);
			finish();
			break;
		case R.id.img_right:
			// Advance may not exceed the order amount. The comparison only runs when both fields
			// are filled in; an empty field skips it. A lone "." is refused as no amount.
			if (".".equals(mAdvance.getText().toString().trim()) || ".".equals(mReceipts.getText().toString().trim())) {
				showShortToast("请输入正确的金额！", true);
			} else if (mAdvance.getText().toString().length() > 0
					&& mReceipts.getText().toString().length() > 0
					&& (Double.valueOf(mAdvance.getText().toString()) > Double
							.valueOf(mReceipts.getText().toString()))) {
				// For example, an advance of "150.00" against an order amount of "100.00" compares
				// 150.0 > 100.0 and is refused, while equal amounts such as "100" and "100.00"
				// pass.
				showShortToast("预付金额不得超过订单金额", true);
			} else {
				force.requestFocus();
				Intent intent = new Intent(ProcessTwoActivity.this,
						ProcessThreeActivity.class);
				mCustomOrder.setBudget(mBudget.getText().toString());
				mCustomOrder.setReceiceAmoun(mReceipts.getText().toString());
				mCustomOrder.setAmountAdvanced(mAdvance.getText().toString());
				intent.putExtra("mCustomOrder", mCustomOrder);
				// Step three answers with RESULT_OK and its edited order, or with 250 to close the
				// whole chain.
				startActivityForResult(intent, 200);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void initData() {
		mCustomOrder = (CustomOrder) getIntent().getSerializableExtra(
				"mCustomOrder");
		setUI();
		EventBus.getDefault().register(this);
	}

	private void setUI() {
		// Overwrites all three fields from the order, which also resets their colors through the
		// watchers.
		mBudget.setText(mCustomOrder.getBudget());
		mReceipts.setText(mCustomOrder.getReceiceAmoun());
		mAdvance.setText(mCustomOrder.getAmountAdvanced());
	}

	public void onEventMainThread(ProcessEvent event) {
		// Delivered on the main thread, so setUI may update the views.
		mCustomOrder = event.getmCustomOrder();
		setUI();
	}

	private void setListener() {
		mBudget.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Empty fields and their currency label turn grey (opaque ARGB 0xff999999); any
				// text turns both red (0xffd7000f).
				if (s.length() == 0) {
					mBudget.setTextColor(0xff999999);
					rmb_budget.setTextColor(0xff999999);
				} else {
					mBudget.setTextColor(0xffd7000f);
					rmb_budget.setTextColor(0xffd7000f);
				}
			}
		});
		mAdvance.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() == 0) {
					mAdvance.setTextColor(0xff999999);
					rmb_advance.setTextColor(0xff999999);
				} else {
					mAdvance.setTextColor(0xffd7000f);
					rmb_advance.setTextColor(0xffd7000f);
				}
			}
		});
		mReceipts.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() == 0) {
					rmb_receipts.setTextColor(0xff999999);
					mReceipts.setTextColor(0xff999999);
				} else {
					rmb_receipts.setTextColor(0xffd7000f);
					mReceipts.setTextColor(0xffd7000f);
				}
			}
		});
	}

	@Override
	protected void autoLoginDone() {

	}

	@Override
	public void onBackPressed() {
		// Sets RESULT_OK without an order, so a caller that reads the "mCustomOrder" extra gets
		// nothing back from a hardware back press.
		setResult(Activity.RESULT_OK);
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && requestCode == 200 && data != null) {
			// Keeps the order as edited in step three; setUI is not called, so the amount fields
			// keep their current text.
			mCustomOrder = (CustomOrder) data.getSerializableExtra("mCustomOrder");
		}
		if (resultCode == 250 && requestCode == 200) {
			// Result 250 from step three is passed up unchanged and this step closes too.
			setResult(250);
			finish();
		}
	}
	
	
	public void hintKbTwo() {           
		   // mBudget only supplies the window token for closing the keyboard; any view in this
		   // window would serve.
		   KeyBoardUtils.closeKeybord(mBudget,this);
		}
}
