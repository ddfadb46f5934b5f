/*
 * Edits either the shop introduction or the order notes, picked by the exact title in the "extra"
 * intent string. The text is saved through ShopInfoSaveController under the "id1" shop id. Unlike
 * the single-line editor, this screen does not trim the saved text; only whitespace-only input
 * becomes an empty string. Both fields allow empty input and check a length cap and a pattern of
 * allowed characters. The result intent is set when the request goes out, and the screen finishes
 * only when the callback reports status "1".
 */
package com.weldano.android.ebilling.shop;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.shop.controller.ShopInfoSaveController;
import com.weldano.android.ebilling.utils.DebugLog;

import java.util.regex.Pattern;

/**
 * 
 * @Description: 修改店铺简介/订单注意事项
 */
public class ShopEditNoticeActivity extends BaseActivity implements
ShopInfoSaveController.ShopInfoSaveCallback {
	private EditText mContent;
	private ShopInfoSaveController mLoginController;
	private Intent mIntent = new Intent();
	private String result;
	private String id1;
	private String title;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_left:
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.eb_tv_right:
			if (checkNetWork(true)) {
				return;
			}
			// Leading and trailing spaces are kept and count toward the limit, so " hi " is saved
			// as 4 characters.
			if ("".equals(mContent.getText().toString().trim())) {
				result = "";
			} else {
				result = mContent.getText().toString();
			}
			showProgressDia();
			// The introduction gets a 30-character cap, and any other title gets the 300-character
			// notes rules. In both, the whole string must consist of characters from one bracketed
			// class, which lists full-width punctuation, a CJK range, ASCII letters, digits,
			// whitespace and ASCII symbols; an emoji, for instance, fails.
			if ("店铺简介".equals(title)) {
				if ("".equals(result)) {
					goBackManagement(result, title);
				} else if (result.length() > 30) {
					showShortToast("请输入不超过30个字", true);
				} else if (!Pattern
						.matches(
								"[…—‘’￥！。；，：“”（）、？【】一-龥,.~!@#$%^&*_+-=|:;/?{}a-zA-Z0-9\\s\\[*\\]*\\(*\\)*\\\\*]*",
								result)) {
					DebugLog.e("-------1------");
					showShortToast("只能输入中文、英文、数字或标点符号", true);
				} else {
					DebugLog.e("-------2------");
					goBackManagement(result, title);
				}
			} else {
				// Empty notes are allowed and saved as an empty string, which clears the field on
				// the server.
				if ("".equals(result)) {
					goBackManagement(result, title);
				} else if (result.length() > 300) {
					showShortToast("请输入不超过300个字", true);
				} else if (!Pattern
						.matches(
								"[…—‘’￥！。；，：“”（）、？【】一-龥,.~!@#$%^&*_+-=|:;/?{}a-zA-Z0-9\\s\\[*\\]*\\(*\\)*\\\\*]*",
								result)) {
					showShortToast("只能输入中文、英文、数字或标点符号", true);
				} else {
					goBackManagement(result, title);
				}
			}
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
		// A missing or empty shop id means no request is sent and no result is set.
		if (id1 == null || "".equals(id1)) {
			showShortToast("保存失败，请稍侯重试", true);
		} else {
			mLoginController.onShopInfoSave(id1, result, tag);
			setResult(RESULT_OK, mIntent);
		}
		
	}

	@Override
	public Object getContentResView() {
		return R.layout.activity_shop_edit_notice;
	}

	@Override
	public void initView() {
		ImageButton img_left = (ImageButton) findViewById(R.id.img_left);
		TextView mtitle = (TextView) findViewById(R.id.eb_tv_title);
		TextView mSave = (TextView) findViewById(R.id.eb_tv_right);
		mSave.setText("保存");
		img_left.setVisibility(View.VISIBLE);
		img_left.setOnClickListener(this);
		mSave.setVisibility(View.VISIBLE);
		mSave.setOnClickListener(this);
		mContent = (EditText) findViewById(R.id.content_et);
		Intent intent = getIntent();
		mtitle.setVisibility(View.VISIBLE);
		title = intent.getStringExtra("extra");
		mtitle.setText(title);
		id1 = intent.getStringExtra("id1");
		String content = intent.getStringExtra("content");
		// The placeholder and empty content stay out of the box, so the hint set below shows
		// instead.
		if (!"未填写".equals(content)&&!"".equals(content)) {
			mContent.setText(content);
		}
		if ("店铺简介".equals(title)) {
			mContent.setHint("请输入店铺简介，不超过30个字");
		} else {
			mContent.setHint("请输入订单的注意事项，不超过300个字");
		}
		
	}

	@Override
	public void initData() {
		addSwipeFinishLayout();
	}

	@Override
	public void onSuccessed(String status, String statusMsg, String statusDes) {
		dismissProgressDia();
		// Every status other than "1" gets the same network toast; this screen has no per-status
		// messages.
		if ("1".equals(status)) { // 成功，跳转到店铺管理页面
			finish();
		} else {
			showShortToast("网络异常，请检查网络后重新提交", true);
		}
	}

	@Override
	public void onFailed(String errorMsg) {
		dismissProgressDia();
		showShortToast("保存失败，请稍侯重试", true);
	}
}
