/*
 * Lets the user edit one staff member's post, prefilled from the "post" intent extra, and sends it
 * with ModifyStaffController under the field name "post" for the id in the "uid" extra. The save
 * button is disabled while a request is pending and re-enabled on every path that ends without
 * success. A status of "1" returns RESULT_OK and closes the screen.
 */
package com.weldano.android.ebilling.staff;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.staff.controller.ModifyStaffController;

import java.util.regex.Pattern;

public class ModifyPostActivity extends BaseActivity implements ModifyStaffController.ModifyStaffCallback{
    
	private EditText mPost;
	private TextView tvRight;
	
	@Override
	public Object getContentResView() {
	       return R.layout.activity_modify_post;
	}

	private void initTitle(){
	    ImageButton img_left = (ImageButton) findViewById(R.id.img_left);
	    img_left.setVisibility(View.VISIBLE);
	    img_left.setOnClickListener(this);
	    
	    tvRight = (TextView) findViewById(R.id.eb_tv_right);
	    tvRight.setText(getResources().getString(R.string.staff_save));
	    tvRight.setOnClickListener(this);
	    
	    TextView title = (TextView) findViewById(R.id.eb_tv_title);
	    title.setText(getResources().getString(R.string.staff_modify_post));
	}
	
	@Override
	public void initView() {
	    initTitle();
		mPost = (EditText) findViewById(R.id.modify_post);
	}
	
	@Override
	public void initData() {
	    addSwipeFinishLayout();
	    String post = getIntent().getStringExtra("post");
	    if(!"".equals(post)&&post!=null)
	        mPost.setText(post);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_left:
			finish();
			break;
		case R.id.eb_tv_right:
	         // Disabled first so a second tap cannot start another request; each early return
	         // below re-enables it.
	         tvRight.setEnabled(false);
             tvRight.setFocusable(false);
            if(checkNetWork(true)){
                tvRight.setEnabled(true);
                tvRight.setFocusable(true);
                return;
            }
            String post = mPost.getText().toString().trim();
            // An empty post skips validation and is sent as an empty string. A non-empty post must
            // be at most 8 characters, all CJK ideographs in U+4E00 to U+9FA5 or Latin letters:
            // "Manager" passes, while "Sales-1" fails on the hyphen and the digit.
            if(!"".equals(post)&&post!=null){
                if(post.length() > 8||!Pattern.matches("^[\u4e00-\u9FA5a-zA-Z]+$", post)){
                    showShortToast("职位仅支持输入中英文，长度不超过8个字", true);
                    tvRight.setEnabled(true);
                    tvRight.setFocusable(true);
                    return;
                }
            }
            ModifyStaffController controller = new ModifyStaffController(this);
            showProgressDia();
            int uid = getIntent().getIntExtra("uid", 0);
            // The remark argument is left empty, and the last argument names the field being
            // changed.
            controller.upDataSatff(String.valueOf(uid), "", post, "post");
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
     * After a failed request the button is re-enabled so the same text can be resent.
     */
    @Override
    public void onFailed(String errorMsg) {
        dismissProgressDia();
        tvRight.setEnabled(true);
        tvRight.setFocusable(true);
        showShortToast("修改失败，请稍侯重试",true);
    }
}
