/*
 * Feedback form: onClick validates the opinion and an optional mobile number and, when
 * checkNetWork(true) returns false, shows a progress dialog and hands both to an OpinionController
 * built with mCallback. The callback dismisses the progress dialog and either thanks the user and
 * closes or shows a retry message.
 */
package com.weldano.android.ebilling.more;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.more.controller.OpinionController;

public class OpinionActivity extends BaseActivity {
	private EditText mEditOpinion;
	private EditText mEditMobileno;
	

	@Override
	public Object getContentResView() {
		return R.layout.activity_opinion;
	}
	
	private void initTitle(){
		ImageButton img_left = (ImageButton) findViewById(R.id.img_left);
		img_left.setVisibility(View.VISIBLE);
		img_left.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.eb_tv_title);
		title.setText(getResources().getString(R.string.more_opinion));
	}
	
	@Override
	public void initView() {
		initTitle();
		mEditOpinion = (EditText) findViewById(R.id.editText_opinion);
		mEditMobileno = (EditText) findViewById(R.id.editText_mobileno);
		findViewById(R.id.opinion_save).setOnClickListener(this);
	}

	@Override
	public void initData() {
		addSwipeFinishLayout();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.opinion_save:
			String opinion = mEditOpinion.getText().toString().trim();
			
			// The opinion is trimmed first, so whitespace-only input counts as empty and the 200
			// limit counts characters after trimming.
			if (opinion.length() == 0){
				customShortToast("请输入内容");
				return ;
			}
			if (opinion.length() > 200){
				customShortToast("不能超过200字");
				return ;
			}
			String mobileno = mEditMobileno.getText().toString().trim();
			// The number is optional; a non-empty value is checked only for length, so anything
			// under 11 characters, such as 1380013, is rejected while 11 or more passes.
			if (mobileno.length() > 0 && mobileno.length() < 11){
				customShortToast("请输入正确格式的手机号码");
				return ;
			}
			
			// Submission proceeds only when checkNetWork(true) returns false.
			if (!checkNetWork(true)) {
				showProgressDia();
				OpinionController controller = new OpinionController(mCallback);
				controller.submitOpinion(opinion, mobileno);
			}
			
			break;
		case R.id.img_left:
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * Created with the activity, so it exists before any submit; status 1 is success, while any
	 * other status or a failure keeps the form open.
	 */
	OpinionController.OpinionCallback mCallback = new OpinionController.OpinionCallback(){

		@Override
		public void onSuccessed(String status,String statusMsg) {
			dismissProgressDia();
			if ("1".equals(status)) {
				customShortToast("提交成功，感谢您的建议！");
				finish();
			} else {
				customShortToast("提交失败，请稍后重试");
			}
		}

		@Override
		public void onFailed(String errorMsg) {
			dismissProgressDia();
			customShortToast("提交失败，请稍后重试");
		}
		
	};
	

}
