/*
 * Lets the user edit the prices of a list of ModifyPrice items passed in the extra "list". On
 * save, every entry must have a non-empty price that is no greater than 999999.99; the same list
 * is then returned as "list_after" with RESULT_OK.
 */
package com.weldano.android.ebilling.billing;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import com.weldano.android.ebilling.OrdinaryBaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.billing.modle.ModifyPrice;
import com.weldano.android.ebilling.billing.view.ChangePrithAdapter;

import java.util.ArrayList;

/*
 * 改价页面
 */
public class ChangePrithActivity extends OrdinaryBaseActivity {
	
	private ArrayList<ModifyPrice> mList = new ArrayList<ModifyPrice>();
	private ListView listview;
	private ChangePrithAdapter mAdapter;
	
	@Override
	public int getChildView() {
		return R.layout.activity_change_prith;
	}

	@Override
	public void initViewId() {
		mTvRight.setVisibility(View.VISIBLE);
		mTvRight.setText("保存");
		mTvRight.setOnClickListener(this);
		mTitle.setVisibility(View.VISIBLE);
		mTitle.setText("改价");
		mImgLeft.setVisibility(View.VISIBLE);
		mImgLeft.setOnClickListener(this);
		
		listview = (ListView) findId(R.id.listview);
		// The passed list replaces the initial empty one, and the adapter receives this same list,
		// which is what save returns.
		mList = (ArrayList<ModifyPrice>) getIntent().getSerializableExtra("list");
		mAdapter = new ChangePrithAdapter(mList,
				this);
		listview.setAdapter(mAdapter);
	}

	@Override
	public void refreshLoad() {
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.img_left:
			hintKbTwo();
			finish();
			break;
		case R.id.eb_tv_right:
			hintKbTwo();
			// The emptiness check runs first because checkPrice parses each price with
			// Double.valueOf, which throws on an empty string.
			if (!checkParameter()) {
				showCToast("商品价格不能为空");
			} else if(!checkPrice()){
				showCToast("价格整数部分请输入不超过6位数");
			}else{
				Intent i = new Intent();
				i.putExtra("list_after", mList);
				setResult(RESULT_OK,i);
				finish();
			}
			break;
		}
	}

	// 检查必填参数
	private boolean checkParameter() {
		boolean bool = true;
		
		// The loop checks every entry, and a single empty price makes the result false.
		for (ModifyPrice  bean : mList) {
			if(bean.getChangePrice().length() ==0){
				bool = false;
			}
		}
		return bool;
	}
	
	// 检查价格
	private boolean checkPrice() {
		boolean bool = true;
		
		for (ModifyPrice  bean : mList) {
			// "1000000" parses to 1000000.0 and fails; "999999.99" passes.
			if( Double.valueOf(bean.getChangePrice()) > 999999.99){
				bool = false;
			}
		}
		return bool;
	}

	@Override
	public void initData() {
	}

	// 隐藏手机键盘
	private void hintKbTwo() {
		// Hides the keyboard before the screen finishes so it does not stay open over the previous
		// screen.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive() && getCurrentFocus() != null) {
			if (getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

}
