/*
 * Shows one staff member's name, account, mobile, position and remarks, and lets the user reset
 * the password or open screens to edit the position, remarks or permissions. The data comes from
 * one of two places. When the Intent extra "Intent" is "AddStaffActivity", it is read straight
 * from the Intent. Otherwise StaffDetailsController.getStaffInfo fetches it, its reply arrives in
 * onSuccessed, and setData draws it. The uid field ties these together: initData sets it, and it
 * is then sent with every controller call and every child screen. A child screen that returns
 * RESULT_OK triggers a fresh fetch, so the fields show the saved values.
 */
package com.weldano.android.ebilling.staff;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.staff.controller.StaffDetailsController;
import com.weldano.android.ebilling.staff.model.Staff;
import com.weldano.android.ebilling.staff.model.StaffInfo;

/**
 * 员工详情页面
 * 
 */
public class StaffDetailsActivity extends BaseActivity implements
		StaffDetailsController.StaffDetailsCallback {

	private RelativeLayout mPostLayout, mRemarksLayout, mJurisdictionLayout;// 岗位、备注、权限设置
	private TextView mName, mAccount, mResetPW, mPost, mPhoneno, mRemarks;// 姓名、账号、重置密码、岗位、手机号、备注
	/**
	 * Request codes for the three child screens; onActivityResult treats all three alike and
	 * fetches the staff info again.
	 */
	private static final int REQUESTCODEPOST = 1001, REQUESTCODEREMARKS = 1002,
			REQUESTCODEJURISDICTION = 1003;// 岗位修改返回码、备注修改返回码、权限设置返回码
	/**
	 * Last known position and remark, kept so the edit screens can open with them filled in; each
	 * setData call overwrites both.
	 */
	private String post, remarks;// 岗位、备注
	/**
	 * Id of the staff member shown; it is 0 when the launching Intent has no "uid" extra.
	 */
	private int uid;// 用户id

	private StaffDetailsController mController;
	/**
	 * Hint overlay. setFirst assigns it only on the first visit, which is also the only time its
	 * click listener is set, so the R.id.layout branch in onClick only runs once it exists.
	 */
	private RelativeLayout mLayout;

	@Override
	public Object getContentResView() {
		return R.layout.activity_staff_details;
	}

	/**
	 * 设置标题栏
	 */
	private void initTitle() {
		ImageButton img_left = (ImageButton) findViewById(R.id.img_left);
		img_left.setVisibility(View.VISIBLE);
		img_left.setOnClickListener(this);
		
		TextView title = (TextView) findViewById(R.id.eb_tv_title);
		title.setText(getResources().getString(R.string.staff_details_title));
		
	}

	@Override
	public void initView() {
		initTitle();
		mName = (TextView) findViewById(R.id.details_name);
		mAccount = (TextView) findViewById(R.id.details_account);
		mResetPW = (TextView) findViewById(R.id.details_password);
		mPost = (TextView) findViewById(R.id.details_post);
		mPhoneno = (TextView) findViewById(R.id.details_phoneno);
		mRemarks = (TextView) findViewById(R.id.details_remarks);

		mPostLayout = (RelativeLayout) findViewById(R.id.details_postLayout);
		mRemarksLayout = (RelativeLayout) findViewById(R.id.details_remarksLayout);
		mJurisdictionLayout = (RelativeLayout) findViewById(R.id.details_jurisdictionLayout);

		mPostLayout.setOnClickListener(this);
		mRemarksLayout.setOnClickListener(this);
		mJurisdictionLayout.setOnClickListener(this);
		mResetPW.setOnClickListener(this);

	}

	@Override
	public void initData() {
		addSwipeFinishLayout();
		setFirst();// 设置第一次提示蒙板
		// The controller must exist before either branch below, because the fetch path and later
		// clicks both call it.
		mController = new StaffDetailsController(this);

		String intent = getIntent().getStringExtra("Intent");

		if ("AddStaffActivity".equals(intent)) {// 从添加员工页面进入，只读取传入的员工信息
			StaffInfo staffInfo = (StaffInfo) getIntent().getSerializableExtra(
					"StaffInfo");
			Staff staff = (Staff) getIntent().getSerializableExtra("Staff");
			setData(staffInfo, staff);
			// Here uid comes from the Staff object, so a reload after an edit asks for the same
			// person.
			uid = staff.getId();
		} else {// 其他页面进入，需要请求该员工信息

			uid = getIntent().getIntExtra("uid", 0);

			// When checkNetWork(false) returns true, the fetch is skipped and the fields stay
			// blank.
			if (checkNetWork(false)) {
				return;
			}
			showProgressDia();
			mController.getStaffInfo(String.valueOf(uid));// 获取员工信息

		}

	}

	/**
	 * An empty mobile, position or remark is shown as placeholder text in the third text colour;
	 * any other value is shown in the first colour. The raw values, empty ones included, are then
	 * cached in post and remarks for the edit screens.
	 */
	private void setData(StaffInfo staffInfo, Staff staff) {
		mName.setText(staff.getStaffName());
		mAccount.setText(staff.getUsername());
	    
		if("".equals(staffInfo.getMobile())){
			mPhoneno.setTextColor(getResources().getColor(R.color.textcolor_third));
			mPhoneno.setText("未填写");
		}else{
			mPhoneno.setTextColor(getResources().getColor(R.color.textcolor_first));
			mPhoneno.setText(staffInfo.getMobile());
		}
		
		if("".equals(staffInfo.getPosition())){
			mPost.setTextColor(getResources().getColor(R.color.textcolor_third));
			mPost.setText("未填写");
		}else{
			mPost.setTextColor(getResources().getColor(R.color.textcolor_first));
			mPost.setText(staffInfo.getPosition());
		}
		
		if("".equals(staffInfo.getRemark())){
			mRemarks
			.setTextColor(getResources().getColor(R.color.textcolor_third));
     mRemarks.setText("未填写");
		}else{
			mRemarks
			.setTextColor(getResources().getColor(R.color.textcolor_first));
     mRemarks.setText(staffInfo.getRemark());
		}
		
		remarks = staffInfo.getRemark();
		post = staffInfo.getPosition();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {// 提示蒙板、返回、重置密码、修改岗位、修改备注、权限设置
		case R.id.layout:// 关闭提示蒙板
			mLayout.setVisibility(View.GONE);
			break;
		case R.id.img_left:// 退出页面
			this.finish();
			break;
		case R.id.details_password:// 重置密码

			// The reply comes back through onResetSuccessed, which picks its toast by whether
			// status is "1".
			if (checkNetWork(true)) {
				return;
			}

			mController.resetPassword(String.valueOf(uid));

			break;
		case R.id.details_postLayout:// 修改岗位
			intent = new Intent(this, ModifyPostActivity.class);
			intent.putExtra("uid", uid);// 用户id
			intent.putExtra("post", post);
			startActivityForResult(intent, REQUESTCODEPOST);
			break;

		case R.id.details_remarksLayout:// 编辑备注
			intent = new Intent(this, ModifyRemarksActivity.class);
			intent.putExtra("uid", uid);
			intent.putExtra("remarks", remarks);
			startActivityForResult(intent, REQUESTCODEREMARKS);
			break;
		case R.id.details_jurisdictionLayout:// 权限设置
			intent = new Intent(this, StaffSettingActivity.class);
			intent.putExtra("uid", uid);// 用户id
			startActivityForResult(intent, REQUESTCODEJURISDICTION);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled child screen leaves the page as it is; only RESULT_OK fetches again.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUESTCODEPOST:// 岗位修改
			case REQUESTCODEREMARKS:// 备注修改
			case REQUESTCODEJURISDICTION:// 权限设置
				mController.getStaffInfo(String.valueOf(uid));// 获取员工信息
				break;
			}
		}
	}

	@Override
	public void onSuccessed(String status, String statusMsg,
			StaffInfo staffInfo, Staff staff) {
		dismissProgressDia();
		// Only status "1" counts as success; any other status leaves the fields unchanged and
		// shows a toast.
		if ("1".equals(status)) {
			setData(staffInfo, staff);
		} else {
			showShortToast("加载失败，请稍候重试", true);
		}
	}

	@Override
	public void onFailed(String errorMsg) {
		dismissProgressDia();
		showShortToast("加载失败，请稍候重试", true);
	}

	@Override
	public void onResetSuccessed(String status, String statusMsg) {
		dismissProgressDia();
		if ("1".equals(status)) {
			customShortToast("重置密码成功");
		} else {
			customShortToast("重置密码失败，请稍侯重试");
		}

	}

	@Override
	protected void autoLoginDone() {
		mController.getStaffInfo(String.valueOf(uid));// 获取员工信息
	}

	/**
	 * Shows the hint overlay only while the "isFirst" flag is unset or true; the flag defaults to
	 * true and is written false with commit right after the overlay is shown.
	 */
	private void setFirst() {
		SharedPreferences sp = mActivity.getSharedPreferences(
				"EBILLING_STAFFDETAILS", MODE_PRIVATE);
		boolean isFirst = sp.getBoolean("isFirst", true);
		if (isFirst) {

			mLayout = (RelativeLayout) findViewById(R.id.layout);
			mLayout.setOnClickListener(this);
			mLayout.setVisibility(View.VISIBLE);

			SharedPreferences.Editor edit = sp.edit();
			edit.putBoolean("isFirst", false);
			edit.commit();

		}
	}

}
