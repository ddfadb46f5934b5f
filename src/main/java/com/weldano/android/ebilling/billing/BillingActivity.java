package com.weldano.android.ebilling.billing;

import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.billing.view.BillingAdapter;
import com.weldano.android.ebilling.order.BuyAgainActivity;
import com.weldano.android.ebilling.role.AccessManager;

/**
 * Ordinary billing (常规开单): the order form of BuyAgainActivity, started with an empty cart and
 * listing the goods with BillingAdapter. Returns RESULT_OK once the order is placed or given up.
 * isChangePrice is the one inherited from BuyAgainActivity, so the flag this screen sets is the one
 * BillingAdapter and the goods picker read and reset.
 */
public class BillingActivity extends BuyAgainActivity {
	private BillingAdapter mBillingAdapter;

	@Override
	public void initView() {
		// The base form is set up first, then its title is overwritten.
		super.initView();
		((TextView) findViewById(R.id.eb_tv_title)).setText("开单");
	}

	@Override
	protected BaseAdapter newAdapter() {
		// Kept so that setAdapterEdit reaches the adapter the list shows. newAdapter must run
		// before setAdapterEdit.
		mBillingAdapter = new BillingAdapter(mList, this);
		return mBillingAdapter;
	}

	@Override
	protected void setAdapterEdit(boolean edit) {
		mBillingAdapter.setEdit(edit);
	}

	/**
	 * No earlier order to copy, so the cart stays empty. The "pick a customer" row shows when the
	 * caller's "customer" extra says so; callers that pass none go by the customer module.
	 */
	@Override
	protected void loadGoods() {
		// Read even when the extra is present. Needs a signed-in user whose model list has at
		// least 13 entries.
		boolean hasCustomerModel = AccessManager.getInstance().getmUser().getUserModels().get(12).isHaveModel();
		if (getIntent().getBooleanExtra("customer", hasCustomerModel)) {
			rl_customer.setVisibility(View.VISIBLE);
			line_customer.setVisibility(View.VISIBLE);
		} else {
			rl_customer.setVisibility(View.GONE);
			line_customer.setVisibility(View.GONE);
		}
	}

	/**
	 * The goods picker gets "list_size", the number of lines in the cart when it opens; it clears
	 * isChangePrice if the cart comes back with fewer lines.
	 */
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		// Only explicit intents for ChooseGoodsIterationActivity get the extra. Others pass
		// through unchanged.
		if (intent.getComponent() != null
				&& ChooseGoodsIterationActivity.class.getName().equals(intent.getComponent().getClassName())) {
			// This counts lines, not pieces: two lines of 5 pieces each give 2.
			intent.putExtra("list_size", mList.size());
		}
		super.startActivityForResult(intent, requestCode);
	}
}
