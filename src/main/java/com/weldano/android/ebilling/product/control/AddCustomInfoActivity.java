/*
 * Lets the user type a name for a custom info item and hand it back to the calling screen.
 * initView wires the back icon and the "保存" (save) text to onClick. Save runs checkEdit and, when
 * it passes, returns the text as the "name" extra with RESULT_OK. Both the back and the successful
 * save paths hide the soft keyboard before finishing.
 */
package com.weldano.android.ebilling.product.control;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.R;

public class AddCustomInfoActivity extends BaseActivity {


    /**
     * Name field; its text is read both by checkEdit and when building the result Intent.
     */
    private EditText mName;

    @Override
    public Object getContentResView() {
        return R.layout.activity_add_custominfo;
    }

    @Override
    public void initView() {
        ImageButton mImgLeft = (ImageButton) findViewById(R.id.img_left);
        TextView mTvRight = (TextView) findViewById(R.id.eb_tv_right);
        TextView mTitle = (TextView) findViewById(R.id.eb_tv_title);

        mName = (EditText)findViewById(R.id.customeinfo_add_name_id);

        mImgLeft.setVisibility(View.VISIBLE);

        mTitle.setText("添加自定义信息");
        mTvRight.setText("保存");
        mTvRight.setOnClickListener(this);
        mImgLeft.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_left:
                hintKbTwo();
                finish();
                break;
            case R.id.eb_tv_right:
                // When checkNetWork(true) returns true the save click ends here, with no
                // validation and no result set.
                if (checkNetWork(true)) {
                    return;
                }

                Boolean result = checkEdit();

                if(result)
                {
                    // The caller reads the entered text from the "name" extra of this Intent.
                    Intent intent = new Intent();
                    String name = mName.getText().toString();
                    intent.putExtra("name",name);
                    setResult(RESULT_OK, intent);
                    hintKbTwo();
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Accepts names of 1 to 8 characters; for example "abcdefghi" (9 characters) shows the length
     * toast, returns false and keeps the screen open.
     */
    private Boolean checkEdit() {
        String name = mName.getText().toString();
        if(name.length() == 0 || "".equals(name)) {
            showShortToast( "请输入自定义项名称", true);
            return false;
        }


        if (name.length() > 8) {
            showShortToast("名称请输入不超过8个字", true);
            return false;
        }

        return true;
    }

    /**
     * Hides the keyboard only when the input method is active and a focused view with a window
     * token exists, otherwise does nothing, so getCurrentFocus() returning null is never
     * dereferenced.
     */
    private void hintKbTwo() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
}
