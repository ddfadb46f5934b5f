/*
 * Screen for creating a staff member that collects name, account, phone, post and remarks. The
 * save button validates these fields and sends them through AddStaffController, which reports back
 * to this activity as its AddStaffCallback. A progress dialog is shown before the request and
 * dismissed in both result methods. On success it opens StaffDetailsActivity and closes with
 * RESULT_OK; other outcomes keep the form open with a toast.
 */
package com.weldano.android.ebilling.staff;

import android.content.Intent;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.staff.controller.AddStaffController;
import com.weldano.android.ebilling.staff.model.Staff;
import com.weldano.android.ebilling.staff.model.StaffInfo;

import java.util.regex.Pattern;

public class AddStaffActivity extends BaseActivity implements AddStaffController.AddStaffCallback {

    private EditText mName;
    private EditText mAccount;
    private EditText mPhoneno;
    private EditText mPost;
    private EditText mRemarks;
    private Button mSave;
    private TextView mHint;

    @Override
    public Object getContentResView() {
        return R.layout.activity_addsatff;
    }

    @Override
    public void initView() {
        ImageButton img_left = (ImageButton) findViewById(R.id.img_left);
        img_left.setVisibility(View.VISIBLE);
        img_left.setOnClickListener(this);

        TextView title = (TextView) findViewById(R.id.eb_tv_title);
        title.setText(getResources().getString(R.string.staff_add_title));

        mName = (EditText) findViewById(R.id.add_name);
        mAccount = (EditText) findViewById(R.id.add_account);
        mPhoneno = (EditText) findViewById(R.id.add_phoneno);
        mPost = (EditText) findViewById(R.id.add_post);
        mRemarks = (EditText) findViewById(R.id.add_remarks);
        mSave = (Button) findViewById(R.id.add_save);
        mHint = (TextView) findViewById(R.id.tv_hint);

        // Only the account hint is shrunk to 12dp; the other fields keep their layout hint and
        // just get a lighter hint colour.
        setHintTextSize(mAccount, "必填项,请输入4~20位英文 数字或组合", 12);
        mSave.setOnClickListener(this);

        mName.setHintTextColor(getResources().getColor(R.color.textcolor_third));
        mAccount.setHintTextColor(getResources().getColor(R.color.textcolor_third));
        mPhoneno.setHintTextColor(getResources().getColor(R.color.textcolor_third));
        mPost.setHintTextColor(getResources().getColor(R.color.textcolor_third));

        // mHint serves as a placeholder for the remarks box: it is hidden once the box holds any
        // character and shown again when the box is emptied.
        mRemarks.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mRemarks.getText().toString().length() > 0) {
                    if (mHint.getVisibility() == View.VISIBLE) {
                        mHint.setVisibility(View.GONE);
                    }
                } else {
                    mHint.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Wraps the whole hint in one AbsoluteSizeSpan with dip=true, so a textSize of 12 means 12dp,
     * then sets an immutable SpannedString copy as the hint; the size of typed text is unaffected.
     */
    private void setHintTextSize(EditText editText, String hintText, int textSize) {
        SpannableString ss;
        AbsoluteSizeSpan ass;
        ss = new SpannableString(hintText);
        ass = new AbsoluteSizeSpan(textSize, true);
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setHint(new SpannedString(ss));
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_left:
                showGiveUpDialog();// 提示是否放弃保存
                break;
            case R.id.add_save:
                // Validation runs in field order and stops at the first failure, showing only that
                // field's toast, so the request is sent only when every check passes. The early
                // return happens when checkNetWork reports true.
                if (checkNetWork(true))
                    return;// 网络验证
                    // 员工姓名
                String name = mName.getText().toString().trim();
                if ("".equals(name)) {
                    showShortToast("请填写员工姓名", true);
                    return;
                }
                // 长度>10
                if (name.length() > 10 || !Pattern.matches("^[\u4e00-\u9fa5a-zA-Z]+$", name)) {
                    showShortToast("员工姓名仅支持输入中英文，长度不超过10个字", true);
                    return;
                }
                // 用户名称
                String account = mAccount.getText().toString().trim();
                if ("".equals(account)) {
                    showShortToast("请输入用户名", true);
                    return;
                }
                // 长度
                if (account.length() < 4 || account.length() > 20) {
                    showShortToast("用户名请输入4-20位英文、数字或组合", true);
                    return;
                }
                // 本店职位
                String post = mPost.getText().toString().trim();
                // 长度
                if (!"".equals(post) && (post.length() > 8 || !Pattern.matches("^[\u4e00-\u9fa5a-zA-Z]+$", post))) {
                    showShortToast("职位仅支持输入中英文，长度不超过8个字", true);
                    return;
                }
                // 联系电话
                String phoneno = mPhoneno.getText().toString().trim();
                // Phone is optional and, when given, must be exactly 11 characters; only the count
                // is tested, so 10 or 12 digits fail.
                if (!"".equals(phoneno) && phoneno.length() != 11) {
                    showShortToast("手机格式有误", true);
                    return;
                }
                // 备注
                String remarks = mRemarks.getText().toString().trim();
                if (remarks.length() > 100) {
                    showShortToast("备注内容请输入不超过100个字", true);
                    return;
                }
                // 加载进度条
                showProgressDia();
                // 保存新增员工信息
                AddStaffController addStaffController = new AddStaffController(this);
                // Argument order is account, name, phone, remarks, post, which differs from the
                // order the fields were read; empty optional fields are sent as empty strings.
                addStaffController.addStaff(account, name, phoneno, remarks, post);

                break;
            default:
                break;
        }
    }

    /*
     * @param status：状态
     * 
     * @param statusDes：状态描述
     */
    @Override
    public void onSuccessed(String status, String statusDes, StaffInfo staffInfo, Staff model) {
        dismissProgressDia();
        // Status "1" means success. The extras carry the returned StaffInfo and Staff plus a
        // marker naming this screen as the source, and setResult precedes finish so the caller
        // receives RESULT_OK.
        if ("1".equals(status)) {
            Intent mIntent = new Intent(this, StaffDetailsActivity.class);
            mIntent.putExtra("Intent", "AddStaffActivity");
            mIntent.putExtra("StaffInfo", staffInfo);
            mIntent.putExtra("Staff", model);
            startActivity(mIntent);
            setResult(RESULT_OK);
            finish();
        } else if ("10010".equals(status)) {
            showShortToast("用户名已存在，请重新修改", true);
        } else if ("10034".equals(status)) {
            showShortToast("账号数量已达上限，不能添加更多员工信息了", true);
        } else {
            showShortToast("保存失败，请稍侯重试", true);
        }

    }

    /*
     * 错误提示
     */
    @Override
    public void onFailed(String statusDes) {
        dismissProgressDia();
        // statusDes is ignored, so every failure shows the same retry toast.
        showShortToast("保存失败，请稍侯重试", true);
    }

    @Override
    public void onBackPressed() {
        // Back is routed to the same give-up prompt as the header's left button rather than
        // closing directly.
        showGiveUpDialog();
    }

}
