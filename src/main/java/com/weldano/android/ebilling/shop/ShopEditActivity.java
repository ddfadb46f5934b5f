/*
 * Edits one shop field, chosen by the title in the "extra" intent string, and prefills the box
 * from "content". Save trims the input and checks it against rules picked by that same title.
 * Accepted text goes, with the "id1" shop id, to ShopInfoSaveController, and the result intent is
 * set before the server replies. The controller answers through onSuccessed or onFailed, and only
 * status "1" finishes the screen. Back finishes with RESULT_OK and no data, which replaces any
 * result set earlier.
 */
package com.weldano.android.ebilling.shop;

import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.shop.controller.ShopInfoSaveController;

import java.util.regex.Pattern;

/**
 * 
 * @Description: 修改店名/店长信息/联系方式/修改地址和库存预警值
 */
public class ShopEditActivity extends BaseActivity implements
		ShopInfoSaveController.ShopInfoSaveCallback {
	private EditText mContent;
	private ShopInfoSaveController mLoginController;
	/**
	 * Reused across saves; each accepted value overwrites its "result" and "title" extras.
	 */
	private Intent mIntent = new Intent();
	private TextView pName;
	private String title;
	private String result;
	/**
	 * Shop id from the "id1" extra; a null or empty id stops a save with a failure toast before
	 * any request is sent.
	 */
	private String id1;

	@Override
	public Object getContentResView() {
		return R.layout.shop_edit;
	}

	@Override
	public void initView() {
		ImageButton img_left = (ImageButton) findViewById(R.id.img_left);
		TextView mtitle = (TextView) findViewById(R.id.eb_tv_title);
		TextView mSave = (TextView) findViewById(R.id.eb_tv_right);
		img_left.setVisibility(View.VISIBLE);
		img_left.setOnClickListener(this);
		mSave.setVisibility(View.VISIBLE);
		mSave.setOnClickListener(this);
		pName = (TextView) findViewById(R.id.shop_edit_dianming1_id);
		mContent = (EditText) findViewById(R.id.shop_edit_content_id);

		Intent intent = getIntent();
		title = intent.getStringExtra("extra");
		id1 = intent.getStringExtra("id1");
		String content = intent.getStringExtra("content");
		mtitle.setText(title);
		// Titles must match exactly; a title that matches none leaves the layout's hint and label
		// in place, and on save it falls into the shop-name rules.
		if ("修改店名".equals(title)) {
			mContent.setHint("请填写店名");
			mContent.setText(content);
			pName.setText("店名");
		} else if ("修改地址".equals(title)) {
			mContent.setHint("未填写");
			// The not-filled placeholder and empty content are shown as a hint rather than as
			// text, so the user does not have to delete them.
			if (!"未填写".equals(content)) {
				if ("".equals(content)) {
					mContent.setHint("未填写");
				} else {
					mContent.setText(content);
				}
			}
			pName.setText("详细地址");
		} else if ("店长信息".equals(title)) {
			mContent.setHint("未填写");
			setPName(content);
			pName.setText("店长姓名");
		} else if ("联系方式".equals(title)) {
			mContent.setHint("未填写");
			setPName(content);
			pName.setText("联系方式");
		} else if ("库存预警值".equals(title)) {
			mContent.setHint("请输入库存预警值");
			// The phone input type shows a numeric keypad that still offers symbols such as '-',
			// which the save check rejects.
			mContent.setInputType(InputType.TYPE_CLASS_PHONE);
			if ("请输入库存预警值".equals(content)) {
				mContent.setHint(content);
			} else {
				mContent.setText(content);
			}
			pName.setText("库存预警值");
		}
		mSave.setText("保存");
	}

	/**
	 * Shared prefill for the manager and contact fields: the placeholder or an empty value becomes
	 * the hint, and anything else becomes editable text.
	 */
	private void setPName(String content) {
		if ("未填写".equals(content)) {
			mContent.setHint(content);
		} else if ("".equals(content)) {
			mContent.setHint("未填写");
		} else {
			mContent.setText(content);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_left:
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.eb_tv_right:
			// Returns before reading the input whenever checkNetWork(true) reports true.
			if (checkNetWork(true)) {
				return;
			}
			// Trimmed, so input made only of spaces counts as empty for every field.
			result = mContent.getText().toString().trim();
			showProgressDia();
			if ("修改地址".equals(title)) {
				// The address may be empty; only more than 50 characters is rejected.
				if (result.length() > 50) {
					showShortToast("详细地址不能超过50个字", true);
				} else {
					goBackManagement(result, title);
				}

			} else if ("店长信息".equals(title)) {
				// The manager name may be cleared; a non-empty name must be at most 10 characters,
				// all from the pattern's letter ranges, so "Li" passes and "Li 2" fails on the
				// space and digit.
				if ("".equals(result)) {
					goBackManagement(result, title);
				} else if (result.length() > 10 || !Pattern.matches("^[\u4e00-\u9fa5a-zA-Z]+$", result)) {
					showShortToast("\u59D3\u540D\u4EC5\u652F\u6301\u8F93\u5165\u4E2D\u82F1\u6587\uFF0C\u957F\u5EA6\u4E0D\u8D85\u8FC710" +
							"\u4E2A\u5B57", true);
				} else {
					goBackManagement(result, title);
				}
			} else if ("联系方式".equals(title)) {
				// Contact accepts empty input, or up to 15 digits and ASCII hyphens:
				// "010-12345678" (12 characters) passes, and "+8610" fails on the '+'.
				if ("".equals(result)) {
					goBackManagement(result, title);
				} else if (result.length() > 15
						|| !Pattern.matches("^[0-9-]+$", result)) {
					showShortToast("联系方式请输入不超过15个字符，仅支持阿拉伯数字和“—”", true);
				} else {
					goBackManagement(result, title);
				}
			} else if ("库存预警值".equals(title)) {
				// The stock warning value is required; the '-' test and the digits-only pattern
				// both reject negatives, and the six-character cap keeps it at most 999999, so
				// "000123" passes and "1000000" fails.
				if ("".equals(result)) {
					showShortToast("请输入库存预警值", true);
				} else {
					if (result.contains("-") || !Pattern.matches("[0-9]*", result)) {
						showShortToast("请输入不小于0的整数", true);
					} else {
						if (result.length() > 6) {
							showShortToast("库存预警值不能超过999999", true);
						} else {
							goBackManagement(result, title);
						}
					}
				}
			} else {
				// Any other title, including the shop name, needs 1 to 15 characters; empty input
				// also clears the box.
				if (result.length() == 0) {
					showShortToast("请填写店名", true);
					mContent.setText("");
				} else if (result.length() > 15) {
					showShortToast("店名不能超过15个字", true);
				} else {
					goBackManagement(result, title);
				}
			}
			// Runs after a failed check or a sent request alike; the callbacks close the dialog
			// again when the reply arrives.
			dismissProgressDia();
			break;
		default:
			break;
		}
	}

	// 页面成功后返回管理
	private void goBackManagement(String result, String tag) {
		mIntent.putExtra("result", result);
		mIntent.putExtra("title", title);
		mLoginController = new ShopInfoSaveController(this);
		// Without a shop id no request is sent and no result is set.
		if (id1 == null || "".equals(id1)) {
			showShortToast("保存失败，请稍侯重试", true);
		} else {
			mLoginController.onShopInfoSave(id1, result, tag);
			// The result is set as soon as the request goes out; the screen finishes only in
			// onSuccessed.
			setResult(RESULT_OK, mIntent);
		}
	}
	
	ShopInfoSaveController.ShopInfoSavePrewarningCallback shopInfoSavePrewarningCallback=new ShopInfoSaveController.ShopInfoSavePrewarningCallback() {
		
		@Override
		public void onPrewarningSuccessed(String status) {
			if("1".equals(status)){
				finish();
			}else{
				showShortToast("网络异常，请检查网络后重新提交", true);
			}
		}
		
		@Override
		public void onPrewarningFailed(String errorMsg) {
			dismissProgressDia();
			showShortToast("保存失败，请稍侯重试", true);
		}
	};

	@Override
	public void initData() {
		addSwipeFinishLayout();
	}

	@Override
	public void onSuccessed(String status, String statusMsg, String statusDes) {
		dismissProgressDia();
		// Status 10100 shows the server's own message, 10403 gets a fixed toast saying the name
		// already exists, and any other status gets the generic network toast.
		if ("1".equals(status)) { // 成功，跳转到店铺管理页面
			finish();
		} else if ("10100".equals(status)) {
			showShortToast(statusMsg, true);
		}else if("10403".equals(status)){
			showShortToast("您输入的店名已存在，请修改", true);
		}
		else {
			showShortToast("网络异常，请检查网络后重新提交", true);
		}
	}

	@Override
	public void onFailed(String errorMsg) {
		dismissProgressDia();
		showShortToast("保存失败，请稍侯重试", true);
	}
}
