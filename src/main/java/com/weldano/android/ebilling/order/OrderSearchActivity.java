/*
 * Gathers search filters and forwards them unchanged as extras; no query runs on this screen. The
 * clicks registered in initViewId are handled in widgetClick. The two date labels are filled only
 * through a date picker, and the search button picks the result screen from the "comefrom" extra
 * of the intent that started this one.
 */
package com.weldano.android.ebilling.order;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.weldano.android.ebilling.OrdinaryBaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.returngoods.ReturnResultActivity;

import java.util.Calendar;
import java.util.Locale;

/**
 * 订单/退货单搜索: customer, phone and a date range, shown in OrderResultActivity or, when
 * started from the returns list ("comefrom"), in ReturnResultActivity. Empty fields mean no filter.
 */
public class OrderSearchActivity extends OrdinaryBaseActivity {

	private EditText mName, mPhone;
	private TextView mStart, mEnd;

	@Override
	public int getChildView() {
		return R.layout.activity_order_search;
	}

	@Override
	public void initViewId() {
		mSearchLayout.setVisibility(View.GONE);
		mTitle.setVisibility(View.VISIBLE);
		mTitle.setText("搜索");
		mImgLeft.setVisibility(View.VISIBLE);
		mImgLeft.setOnClickListener(this);
		mName = (EditText) findId(R.id.search_name);
		mPhone = (EditText) findId(R.id.search_phone);
		mStart = (TextView) findId(R.id.search_start_time);
		mEnd = (TextView) findId(R.id.search_end_time);
		mStart.setOnClickListener(this);
		mEnd.setOnClickListener(this);
		findId(R.id.search_btn).setOnClickListener(this);
	}

	/**
	 * Nothing needs loading: the screen is only a form, so this and refreshLoad stay empty.
	 */
	@Override
	public void initData() {
	}

	@Override
	public void refreshLoad() {
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.img_left:
			finish();
			break;
		case R.id.search_start_time:
		case R.id.search_end_time:
			// Both labels share one picker, and the clicked view is where the chosen date is
			// written.
			pickDate((TextView) v);
			break;
		case R.id.search_btn:
			// An exact string match: a missing extra or any other value opens OrderResultActivity.
			boolean returns = "ReturnManagementActivity".equals(getIntent().getStringExtra("comefrom"));
			Intent intent = new Intent(this, returns ? ReturnResultActivity.class : OrderResultActivity.class);
			// Typed fields are trimmed, so a name of only spaces is sent as empty. The dates are
			// sent as shown, since only the picker writes them.
			intent.putExtra("name", mName.getText().toString().trim());
			intent.putExtra("phone", mPhone.getText().toString().trim());
			intent.putExtra("start_time", mStart.getText().toString());
			intent.putExtra("end_time", mEnd.getText().toString());
			startActivity(intent);
			break;
		}
	}

	private void pickDate(final TextView target) {
		// The picker always opens at today's date, not at the date already in the label.
		Calendar c = Calendar.getInstance();
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				// month is 0-based, so month 0 and day 7 become "-01-07". Locale.US keeps the
				// digits ASCII on any device language.
				target.setText(String.format(Locale.US, "%d-%02d-%02d", year, month + 1, day));
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
	}
}
