/*
 * Edits the account's mobile number. The field is prefilled from the launching intent's
 * "stringphone" extra, and save posts the trimmed value to AppConfig.MODIFYINFO as "mobile". On a
 * "1" status, the new number goes back to the caller in a RESULT_OK result under "phone", and the
 * screen closes.
 */
package com.weldano.android.ebilling.more;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.weldano.android.ebilling.AppConfig;
import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.http.manager.EBCallback;
import com.weldano.android.ebilling.http.manager.MyOkHttpClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPhoneActivity extends BaseActivity {
    private ImageButton img_left;
    private TextView eb_tv_title, eb_tv_right;
    private EditText phone;
    private String stringphone = "";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_left:
                finish();
                break;
            case R.id.eb_tv_right:
                int lenth = phone.getText().toString().trim().length();
                // Only lengths 1 to 10 are rejected. For example, "1380013" (7 characters) shows
                // the check toast, while an empty field (0) and any length of 11 or more go on to
                // the request.
                if (lenth < 11 && lenth > 0) {
                    customShortToast(R.string.more_phone_check);
                    break;
                }
                // A true result from checkNetWork(true) ends the save and nothing is sent.
                if (checkNetWork(true)) {
                    break;
                }
                requestModifyPost();
                break;
            default:
                break;
        }
    }

    @Override
    public Object getContentResView() {
        return R.layout.activity_modifyphone;
    }

    @Override
    public void initView() {
        // The extra replaces the "" default, and getStringExtra returns null when the caller sent
        // no "stringphone".
        stringphone = getIntent().getStringExtra("stringphone");
        img_left = (ImageButton) findViewById(R.id.img_left);
        eb_tv_title = (TextView) findViewById(R.id.eb_tv_title);
        eb_tv_right = (TextView) findViewById(R.id.eb_tv_right);
        img_left.setVisibility(View.VISIBLE);
        eb_tv_right.setVisibility(View.VISIBLE);
        eb_tv_title.setVisibility(View.VISIBLE);
        eb_tv_title.setText("手机号码");
        eb_tv_right.setText(R.string.more_modify_save);
        phone = (EditText) findViewById(R.id.phone);
        phone.setText(stringphone);
        eb_tv_right.setOnClickListener(this);
        img_left.setOnClickListener(this);

    }

    @Override
    public void initData() {
        addSwipeFinishLayout();

    }

    public void requestModifyPost() {

        Map<String, String> params = new HashMap<String, String>();
        // The sent value is trimmed, matching the length that onClick checked.
        params.put("mobile", phone.getText().toString().trim());
        MyOkHttpClient httpClient = new MyOkHttpClient();
        httpClient.doPost(AppConfig.MODIFYINFO, params, new EBCallback() {
            @Override
            public void onEBResponse(String response) {
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    String status = jsonObj.getString("status");
                    if ("1".equals(status)) {

                        showShortToast("保存成功", true);
                        // The intent that started this activity is reused as the result data, so
                        // the caller gets back its own extras plus "phone".
                        Intent intent = getIntent();
                        intent.putExtra("phone", phone.getText().toString().trim());
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        showShortToast("保存失败，请稍侯重试", true);
                    }
                    // Runs for both the "1" status and any other status. A JSONException from a
                    // missing "status" is only logged.
                    dismissProgressDia();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onEBError(String errorMsg) {
                dismissProgressDia();
                showShortToast("保存失败，请稍侯重试", true);
            }
        });
    }
}
