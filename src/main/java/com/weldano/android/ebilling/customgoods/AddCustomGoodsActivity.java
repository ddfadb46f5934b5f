/*
 * Form for adding or editing a top-level custom goods category. initData sets the title and, for
 * "edit", reads the id and current name from the intent. The save button validates the name and
 * sends it through CustomCateraySaveController with an empty parent id. The tag field blocks a
 * second save while one is pending. The callback finishes with result code 2 on status "1" and
 * otherwise allows saving again. initView must run before initData, which writes to mTitle, mName
 * and mTvRight.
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
 * 添加自定义商品类别
 * */
public class AddCustomGoodsActivity extends BaseActivity {
    private EditText mName; //名称
    private TextView mTvRight,mTitle;//保存按钮
    /**
     * "edit" switches to edit mode; any other value, including null, means add.
     */
    private String type="";
    private String id = "";
    /**
     * Set to 1 while a save request is in flight; reset to 0 by any reply other than success.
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
            // The save path continues only when checkNetWork(true) returns false.
            if(!checkNetWork(true)){
                Boolean result = checkEdit();
                if(result){
                    if(tag!=1){
                        saveDates();//保存数据
                    }
                }
            }
            break;
        }
    }

    // 数据保存
    private void saveDates() {
        if(!checkNetWork(true)){
            tag=1;
            // The empty second argument is the parent id; id stays "" when adding, so the
            // controller gets no id for a new category.
            customCateraySaveController.onSave(mName.getText().toString(),"",id);
        }
    }

    public Object getContentResView() {
        return R.layout.activity_addcustomgoods;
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

        customCateraySaveController = new CustomCateraySaveController(customCateraySaveCallback);

    }

    public void initData() {
        Intent intent=getIntent();
        type=intent.getStringExtra("type");
        if("edit".equals(type)){

            mTitle.setText(getResources().getString(R.string.editcustomgoodscategory));
            // The category's own id is read from the "pId" extra here.
            id = intent.getStringExtra("pId");
            mName.setText(intent.getStringExtra("name"));
        }else{

            mTitle.setText(getResources().getString(R.string.addcustomgoodscategory));
        }
        mTvRight.setText("保存");
    }
    // 数据检查
    private Boolean checkEdit() {
        String name = mName.getText().toString();
        // A name of spaces only, such as "   ", is cleared and rejected. A name of 9 or more
        // characters, such as "abcdefghi", is rejected by the length check below.
        if (!"".equals(name) && "".equals(name.trim())) {
            mName.setText("");
            showShortToast("请输入商品类别名称",true);
        } else if (name.length() == 0 || "".equals(name)) {
            showShortToast( "请输入商品类别名称",true);
        } else if (name.length() > 8) {
            showShortToast("名称不得超过8个字",true);
        } else {
            return true;
        }
        return false;
    }
}
