/*
 * Form for adding or editing a second-level category under a parent given by the pId extra. It
 * follows the same save flow as the top-level form but sends pId as the parent and allows up to 10
 * characters. The save button validates the name and clears id unless editing. It calls
 * CustomCateraySaveController only when no request is pending and checkNetWork(true) returns
 * false. The callback returns result code 2 and finishes on status "1", and otherwise allows
 * another save.
 */
package com.weldano.android.ebilling.customgoods;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.customgoods.controller.CustomCateraySaveController;

/**
 * 添加２级分类
 * */
public class AddTwoLevelClassificationActivity extends BaseActivity {
    private EditText mName; // 名称
    private TextView mTvRight,mTitle; // 保存按钮
    private String type="";
    private String id = "";
    private String pId = "";
    /**
     * Set to 1 just before onSave and back to 0 on failure or a non-"1" status, so repeated taps
     * send one request.
     */
    private int tag = 0;
    private CustomCateraySaveController customCateraySaveController;
    CustomCateraySaveController.CustomCateraySaveCallback customCateraySaveCallback =
            new CustomCateraySaveController.CustomCateraySaveCallback() {
                @Override
                public void onSuccessed(String status) {
                    if("1".equals(status)){
                        setResult(2);
                        finish();
                    }else{
                        tag=0;
                    }
                }

                @Override
                public void onFailed(String errorMsg) {
                    tag=0;
                }
            };
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_left:
                finish();
                break;
            case R.id.eb_tv_right:
                if(!checkNetWork(true)){
                    Boolean result = checkEdit();
                    if(result){
                        // Outside edit mode the id is forced to empty, so onSave receives no id
                        // when adding.
                        if(!"edit".equals(type)){
                            id="";
                        }
                        if(tag!=1){
                            if(!checkNetWork(true)){
                                tag=1;
                                customCateraySaveController.onSave(mName.getText().toString(),pId,id);
                            }
                        }
                    }
                }
                break;
        }
    }

    public Object getContentResView() {

        return R.layout.activity_addtwolevelclassication;
    }

    public void initView() {

        mTvRight = (TextView) findViewById(R.id.eb_tv_right);
        mTitle= (TextView) findViewById(R.id.eb_tv_title);
        mName = (EditText) findViewById(R.id.mEditText_id);
        //返回
        ImageButton mImgLeft = (ImageButton) findViewById(R.id.img_left);
        mTvRight.setOnClickListener(this);
        mImgLeft.setVisibility(View.VISIBLE);
        mImgLeft.setOnClickListener(this);

    }

    public void initData() {
        // The controller is created here rather than in initView, so initData must run before any
        // save click.
        customCateraySaveController = new CustomCateraySaveController(customCateraySaveCallback);
        Intent intent=getIntent();
        type=intent.getStringExtra("type");
        if("edit".equals(type)){

            mTitle.setText(getResources().getString(R.string.editlevelclassification));
            // Edit mode reads both the class's own id and its parent id; add mode needs only the
            // parent id.
            id = intent.getStringExtra("id");
            pId = intent.getStringExtra("pId");
            mName.setText(intent.getStringExtra("name"));
        }else{
            pId = intent.getStringExtra("pId");
            mTitle.setText(getResources().getString(R.string.addtwolevelclassification));
        }
        mTvRight.setText("保存");
    }
    // 数据检查
    private Boolean checkEdit() {
        String name = mName.getText().toString();
        // Whitespace-only input such as "  " is cleared and rejected, and empty input is rejected.
        // A name over 10 characters, for example one of 11, fails the length check.
        if (!"".equals(name) && "".equals(name.trim())) {
            // 只输入了空格时清空
            mName.setText("");
            showShortToast("请输入类别名称",true);
        } else if (name.length() == 0 || "".equals(name)) {
            showShortToast( "请输入类别名称",true);
        } else if (name.length() > 10) {
            showShortToast("名称不得超过10个字",true);
        } else {
            return true;
        }
        return false;
    }
}
