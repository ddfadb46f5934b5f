/*
 * Shows a one-field form for adding or renaming a product group, with the mode picked from the
 * "title" extra of the starting Intent. Tapping the save text validates the name, disables the
 * save text, and sends either an add or an edit request through one of two LoginController
 * instances, each bound to its own callback. On status "1" both callbacks return the trimmed name
 * to the caller with RESULT_OK and close; otherwise they re-enable the save text and show a toast.
 * onClick and the callbacks share the title and name fields.
 */
package com.weldano.android.ebilling.product.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.login.controller.LoginController;

public class ProductGroupAddActivity extends BaseActivity{
	// 返回按钮
	private ImageButton mImgLeft;
	private TextView mTvRight;
	private TextView mTitle;
	// 商品分组名称EditText
	private EditText mName;
	private LoginController mLoginController3, mLoginController4;
	/**
	 * Holds the "title" extra; onClick treats any value other than the add title as an edit,
	 * including null.
	 */
	private String title;
	/**
	 * id comes from the edit Intent; name is set on each save click and is the value the callbacks
	 * put in the result Intent.
	 */
	private String id, name;
	@Override
	public Object getContentResView() {
		return R.layout.activity_add_custominfo;
	}

	@Override
	public void initView() {
		mImgLeft = (ImageButton) findViewById(R.id.img_left);
		mTvRight = (TextView) findViewById(R.id.eb_tv_right);
		mTitle = (TextView) findViewById(R.id.eb_tv_title);
		mName = (EditText) findViewById(R.id.customeinfo_add_name_id);
		mImgLeft.setVisibility(View.VISIBLE);
		mImgLeft.setOnClickListener(this);
	}

	@Override
	public void initData() {

		mTvRight.setText("保存");
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		// When title matches neither string, both branches are skipped and id stays null.
		if ("添加商品分组".equals(title)) {
			mTitle.setText("添加商品分组");
		mName.setHint("请输入商品分组名称");
		} else if ("编辑商品分组".equals(title)) {
			mTitle.setText("编辑商品分组");
			// An empty name extra leaves the field blank and shows the hint instead.
			if(!"".equals(intent.getStringExtra("name"))){
			mName.setText(intent.getStringExtra("name"));
			}else{
				mName.setHint("请输入商品分组名称");
			}
			id = intent.getStringExtra("id");
		}
		mTvRight.setOnClickListener(this);
		// Two controllers are built so that add and edit results reach separate callbacks.
		mLoginController3 = new LoginController(addProductGroupCallBack);
		mLoginController4 = new LoginController(editProductGroupCallBack);
	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_left:
			// 隐藏软键盘
			hintKbTwo();
			finish();
			break;
		case R.id.eb_tv_right:
			// When checkNetWork(true) returns true, the click is dropped before the save text is
			// disabled.
			if(checkNetWork(true)){
				break;
			}
			// Disabled before the request so repeated taps cannot send it twice; it is re-enabled
			// on validation failure or in either callback's failure path, and stays disabled on
			// success because the screen finishes.
			mTvRight.setClickable(false);
			Boolean result = checkEdit();
			// Trimmed only after validation, so "  ab " passes the length check as 5 characters
			// and is sent as "ab"; it is set before the request so the callbacks read this value.
			name = mName.getText().toString().trim();
			if (result) {
				if ("添加商品分组".equals(title)) {
						mLoginController3.onAddProductGroup(name);
				} else {
					// String.valueOf turns a null id into the text "null" rather than throwing.
					mLoginController4.onEditProductGroup(String.valueOf(id),
						name);
				}
				hintKbTwo();
			}else{
				mTvRight.setClickable(true);
			}
			break;
		}
	}

	// 检测商品分组名称
	private Boolean checkEdit() {
		// Rules are checked in order: whitespace-only input is cleared and rejected, empty input
		// is rejected, and more than 20 untrimmed characters is rejected, so 21 characters fails
		// the third check.
		String name = mName.getText().toString();
		if (!"".equals(name) && "".equals(name.trim())) {
			mName.setText("");
			showShortToast("请填写商品分组名称",true);
			return false;
		} else if (name.length() == 0 || "".equals(name)) {
			showShortToast("请填写商品分组名称",true);
			return false;
		} else if (name.length() > 20) {
			showShortToast("商品分组名称不超过20个字",true);
			return false;
		} else {
			return true;
		}
	}

	// 新增商品分组
	LoginController.AddProductGroupCallBack addProductGroupCallBack = new LoginController.AddProductGroupCallBack() {
		public void onSuccessed1(String status, String statusMsg,
				final String statusDes) {
			// Only status "1" counts as saved; any other status keeps the screen open for a retry.
			if ("1".equals(status)) {
				Intent intent = new Intent();
				intent.putExtra("name", name);
				setResult(Activity.RESULT_OK, intent);
				finish();
				
			} else {
				mTvRight.setClickable(true);
				showShortToast("保存失败，请稍候重试",true);
			}
		}

		public void onFailed(String errorMsg) {
			mTvRight.setClickable(true);
			showShortToast("保存失败，请稍候重试",true);
		}
	};
	// 编辑商品分组
	LoginController.EditProductGroupCallBack editProductGroupCallBack = new LoginController.EditProductGroupCallBack() {
		public void onSuccessed1(String status, String statusMsg,
				final String statusDes) {
			if ("1".equals(status)) {
				Intent intent = new Intent();
				intent.putExtra("name", name);
				setResult(Activity.RESULT_OK, intent);
				finish();
				
			} else {
				mTvRight.setClickable(true);
				showShortToast("保存失败，请稍侯重试",true);
			}
		}

		public void onFailed(String errorMsg) {
			mTvRight.setClickable(true);
			showShortToast("保存失败，请稍候重试",true);
		}
	};
	// 隐藏软键盘
	private void hintKbTwo() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard only when the input method is active and a focused view in this
		// window has a window token.
		if (imm.isActive() && getCurrentFocus() != null) {
			if (getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

}
