/*
 * Lets the user edit one staff member's remark, prefilled from the "remarks" intent extra, and
 * sends it with ModifyStaffController under the field name "remark" for the id in the "uid" extra.
 * A hint view is shown only while the text box is empty. As on the post screen, the save button
 * stays disabled while a request is pending. A status of "1" returns RESULT_OK and closes the
 * screen.
 */
package com.weldano.android.ebilling.staff;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.staff.controller.ModifyStaffController;

/**
 * 修改员工备注
 */
public class ModifyRemarksActivity extends BaseActivity implements ModifyStaffController.ModifyStaffCallback{
	
	private EditText mRemarks;
	private TextView mHint;
	private TextView tvRight;
	
	@Override
	public Object getContentResView() {
	       return R.layout.activity_modify_remarks;
	}

	private void initTitle(){
	    ImageButton img_left = (ImageButton) findViewById(R.id.img_left);
	    img_left.setVisibility(View.VISIBLE);
	    img_left.setOnClickListener(this);
	    
	    tvRight = (TextView) findViewById(R.id.eb_tv_right);
	    tvRight.setText(getResources().getString(R.string.staff_save));
	    tvRight.setOnClickListener(this);
	    
	    TextView title = (TextView) findViewById(R.id.eb_tv_title);
	    title.setText(getResources().getString(R.string.staff_modify_remarks));
	}
	
	@Override
	public void initView() {
	    initTitle();
		mRemarks = (EditText) findViewById(R.id.modify_remarks);
		mHint = (TextView) findViewById(R.id.tv_hint);
		// Hides the hint as soon as the box holds any text and shows it again once the box is
		// cleared. It also runs for the prefilled text set in initData, so a loaded remark starts
		// with the hint hidden.
		mRemarks.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (mRemarks.getText().toString().length()>0) {
					if (mHint.getVisibility()==View.VISIBLE) {
						mHint.setVisibility(View.GONE);
					}
				}else {
					mHint.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			
				
			}
		});
	}
	
	@Override
	public void initData() {
	    addSwipeFinishLayout();
	    String remarks = getIntent().getStringExtra("remarks");
	    if(!"".equals(remarks)&&remarks!=null){
	        mRemarks.setText(remarks);
	    }	    
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_left:
			finish();
			break;
		case R.id.eb_tv_right:
		    // Disabled before the network check so a double tap cannot send two updates; every
		    // early return re-enables it.
		    tvRight.setEnabled(false);
		    tvRight.setFocusable(false);
		    if(checkNetWork(true)){
		        tvRight.setEnabled(true);
                tvRight.setFocusable(true);
		        return;
		    }
		    String remarks = mRemarks.getText().toString().trim();
		    // Only length is checked, at most 100 characters after trimming, with no limit on
		    // which characters are used. An empty remark skips the check and is sent as an empty
		    // string.
		    if(!"".equals(remarks)&&remarks!=null){
		        if(remarks.length() > 100){
		            showShortToast("备注内容请输入不超过100个字", true);
		            tvRight.setEnabled(true);
                    tvRight.setFocusable(true);
		            return;
		        }
		    }
            ModifyStaffController controller = new ModifyStaffController(this);
            showProgressDia();
            int uid = getIntent().getIntExtra("uid", 0);
            // The remark goes in the second argument and the post argument stays empty, the
            // reverse of the post screen.
            controller.upDataSatff(String.valueOf(uid), remarks, "", "remark");
			break;
		}
		
	}

    @Override
    public void onSuccessed(String status, String statusMsg) {
        dismissProgressDia();
        if("1".equals(status)){
            showShortToast("修改成功",true);
            setResult(RESULT_OK);
            finish();
        }else{
            tvRight.setEnabled(true);
            tvRight.setFocusable(true);
            showShortToast("修改失败，请稍侯重试",true);
        }
    }

    /**
     * Re-enables save so the unchanged text can be resent.
     */
    @Override
    public void onFailed(String errorMsg) {
        dismissProgressDia();
        tvRight.setEnabled(true);
        tvRight.setFocusable(true);
        showShortToast("修改失败，请稍侯重试",true);
    }
}
