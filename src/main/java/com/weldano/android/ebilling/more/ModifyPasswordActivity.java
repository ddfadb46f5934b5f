/*
 * Lets the user change the account password through three fields for the old password, the new one
 * and the repeated new one, each with a clear icon and a pad view, plus a save action in the title
 * bar. Text watchers and focus listeners show the clear icon of the field being edited and hide
 * the other two, using the three has* flags to remember which fields hold text. Saving checks the
 * new and confirm fields locally, then posts the old and new passwords to AppConfig.MODIFYPASSWORD
 * and reacts to the returned status.
 */
package com.weldano.android.ebilling.more;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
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

public class ModifyPasswordActivity extends BaseActivity {
    private ImageButton img_left;
    private TextView eb_tv_title, eb_tv_right;
    private EditText edt_yuan, edt_new, edt_confirm;
    private ImageView img_cha, img_cha2, img_cha3;
    private TextView pad, pad2, pad3;
    /**
     * hasOldPassword, hasNewPassword and hasConfirmPassword record whether the old, new and
     * confirm fields are non-empty; the focus listeners read them to decide on showing the clear
     * icon.
     */
    private boolean hasOldPassword = false;
    private boolean hasNewPassword = false;
    private boolean hasConfirmPassword = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each clear icon empties its own field. setText("") fires that field's TextWatcher,
            // which sets the matching has* flag back to false.
            case R.id.img_cha:
                edt_yuan.setText("");
                break;
            case R.id.img_cha2:
                edt_new.setText("");
                break;
            case R.id.img_cha3:
                edt_confirm.setText("");
                break;
            case R.id.img_left:
                finish();
                break;
            case R.id.eb_tv_right:
                // The button is disabled first so a second tap cannot start a second save. Each
                // branch below that sends no request makes it clickable again, and the request
                // callbacks do the same.
                eb_tv_right.setClickable(false);
                // A true result from checkNetWork(true) ends the save here and nothing is sent.
                if (checkNetWork(true)) {
                    eb_tv_right.setClickable(true);
                    break;
                }
                // Both the new and confirm fields must be non-empty after trimming; otherwise
                // control falls through to the generic toast at the end of this case. The old
                // password field is not checked here.
                if (!"".equals(edt_confirm.getText().toString().trim()) && !"".equals(edt_new.getText().toString().trim())) {
                    int lenth = edt_new.getText().toString().trim().length();
                    int lenth2 = edt_confirm.getText().toString().trim().length();
                    // Lengths are taken after trimming, so "  abc  " counts as 3. A 21-character
                    // new password fails here, a 5-character one fails the next check, and 6 to 20
                    // characters in both fields passes.
                    if (lenth > 20 || lenth2 > 20) {
                        customShortToast("请输入6-20位英文、数字或组合");
                        eb_tv_right.setClickable(true);
                        break;
                    }
                    if (lenth < 6 || lenth2 < 6) {
                        customShortToast("请输入6-20位英文、数字或组合");
                        eb_tv_right.setClickable(true);
                        break;
                    }
                    // Once the lengths pass, the two values must match exactly, including case, so
                    // "abc123" and "ABC123" are rejected.
                    if (!edt_confirm.getText().toString().trim().equals(edt_new.getText().toString().trim())) {
                        customShortToast("两次密码不一致，请重新填写");
                        eb_tv_right.setClickable(true);
                        break;
                    }
                    // The button stays unclickable until the request's callback re-enables it.
                    requestModifyPost();
                    break;
                }
                // Reached when either the new field or the confirm field is blank.
                customShortToast("请输入6-20位英文、数字或组合");
                eb_tv_right.setClickable(true);
                break;
            default:
                break;
        }
    }

    @Override
    public Object getContentResView() {
        return R.layout.activity_modify_password;
    }

    @Override
    public void initView() {
        img_left = (ImageButton) findViewById(R.id.img_left);
        eb_tv_title = (TextView) findViewById(R.id.eb_tv_title);
        eb_tv_right = (TextView) findViewById(R.id.eb_tv_right);
        img_left.setVisibility(View.VISIBLE);
        eb_tv_right.setVisibility(View.VISIBLE);
        eb_tv_title.setVisibility(View.VISIBLE);
        eb_tv_title.setText("修改密码");
        eb_tv_right.setText(R.string.more_modify_save);

        edt_yuan = (EditText) findViewById(R.id.edt_yuan);
        img_cha = (ImageView) findViewById(R.id.img_cha);
        pad = (TextView) findViewById(R.id.view);

        img_cha2 = (ImageView) findViewById(R.id.img_cha2);
        pad2 = (TextView) findViewById(R.id.view2);

        img_cha3 = (ImageView) findViewById(R.id.img_cha3);
        pad3 = (TextView) findViewById(R.id.view3);
        edt_new = (EditText) findViewById(R.id.edt_new);
        edt_confirm = (EditText) findViewById(R.id.edt_confirm);

        eb_tv_right.setOnClickListener(this);
        img_left.setOnClickListener(this);
        img_cha.setOnClickListener(this);
        img_cha2.setOnClickListener(this);
        img_cha3.setOnClickListener(this);

        // Listeners are attached after all views are bound, because every callback touches the
        // icons and pad views of all three fields.
        listener();
    }

    private void listener() {
        edt_yuan.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing into this field shows its clear icon and pad, and sets the other two
                // icons to INVISIBLE and their pads to GONE. When the text becomes empty,
                // visibility is left unchanged here and only the flag is cleared.
                if (s.toString().length() > 0) {
                    img_cha.setVisibility(View.VISIBLE);
                    pad.setVisibility(View.VISIBLE);
                    img_cha3.setVisibility(View.INVISIBLE);
                    pad3.setVisibility(View.GONE);
                    img_cha2.setVisibility(View.INVISIBLE);
                    pad2.setVisibility(View.GONE);
                }
                // The focus listener reads this flag, so moving focus back to a field that still
                // holds text brings its clear icon back.
                if (s.toString().length() > 0) {
                    hasOldPassword = true;
                } else {
                    hasOldPassword = false;
                }
            }
        });

        edt_new.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Follows the same pattern as the old-password watcher, for the new field and
                // hasNewPassword.
                if (s.toString().length() > 0) {
                    img_cha2.setVisibility(View.VISIBLE);
                    pad2.setVisibility(View.VISIBLE);
                    img_cha.setVisibility(View.INVISIBLE);
                    pad.setVisibility(View.GONE);
                    img_cha3.setVisibility(View.INVISIBLE);
                    pad3.setVisibility(View.GONE);
                }
                if (s.toString().length() > 0) {
                    hasNewPassword = true;
                } else {
                    hasNewPassword = false;
                }
            }
        });
        edt_confirm.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    img_cha3.setVisibility(View.VISIBLE);
                    pad3.setVisibility(View.VISIBLE);
                    img_cha.setVisibility(View.INVISIBLE);
                    pad.setVisibility(View.GONE);
                    img_cha2.setVisibility(View.INVISIBLE);
                    pad2.setVisibility(View.GONE);
                }
                if (s.toString().length() > 0) {
                    hasConfirmPassword = true;
                } else {
                    hasConfirmPassword = false;
                }
            }
        });
        edt_yuan.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus while the field holds text shows this field's icon and hides the
                // others. Losing focus, or gaining it while the field is empty, hides only this
                // field's icon and pad.
                if (hasFocus && hasOldPassword) {
                    img_cha.setVisibility(View.VISIBLE);
                    pad.setVisibility(View.VISIBLE);
                    img_cha3.setVisibility(View.INVISIBLE);
                    pad3.setVisibility(View.GONE);
                    img_cha2.setVisibility(View.INVISIBLE);
                    pad2.setVisibility(View.GONE);
                } else {
                    img_cha.setVisibility(View.INVISIBLE);
                    pad.setVisibility(View.GONE);
                }
            }
        });
        edt_new.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Applies the old-password focus rule to the new field, using hasNewPassword.
                if (hasFocus && hasNewPassword) {
                    img_cha2.setVisibility(View.VISIBLE);
                    pad2.setVisibility(View.VISIBLE);
                    img_cha.setVisibility(View.INVISIBLE);
                    pad.setVisibility(View.GONE);
                    img_cha3.setVisibility(View.INVISIBLE);
                    pad3.setVisibility(View.GONE);
                } else {
                    img_cha2.setVisibility(View.INVISIBLE);
                    pad2.setVisibility(View.GONE);
                }
            }
        });
        edt_confirm.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Applies the same rule to the confirm field, using hasConfirmPassword.
                if (hasFocus && hasConfirmPassword) {
                    img_cha3.setVisibility(View.VISIBLE);
                    pad3.setVisibility(View.VISIBLE);
                    img_cha.setVisibility(View.INVISIBLE);
                    pad.setVisibility(View.GONE);
                    img_cha2.setVisibility(View.INVISIBLE);
                    pad2.setVisibility(View.GONE);
                } else {
                    img_cha3.setVisibility(View.INVISIBLE);
                    pad3.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void initData() {
        addSwipeFinishLayout();

    }

    public void requestModifyPost() {

        // Only the old password ("password") and the new one ("newPassword") are sent; the confirm
        // field serves only for the local match check. Both values are trimmed, in line with the
        // trimmed lengths checked in onClick.
        Map<String, String> params = new HashMap<String, String>();
        params.put("password", edt_yuan.getText().toString().trim());
        params.put("newPassword", edt_new.getText().toString().trim());
        MyOkHttpClient httpClient = new MyOkHttpClient();
        httpClient.doPost(AppConfig.MODIFYPASSWORD, params, new EBCallback() {
            @Override
            public void onEBResponse(String response) {
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    // getString throws JSONException when "status" is missing or the body is not
                    // JSON. That exception is only logged, and the button is still re-enabled
                    // after the catch.
                    String status = jsonObj.getString("status");
                    // Status "1" shows the success toast and closes the screen, "10020" shows an
                    // old-password error toast, and any other status shows the generic failure
                    // toast while the screen stays open.
                    if ("1".equals(status)) {
                        showShortToast("保存成功", true);
                        finish();
                    } else if ("10020".equals(status)) {
                        showShortToast("原密码输入错误，请重新填写", true);
                    } else {
                        showShortToast("保存失败，请稍侯重试", true);
                    }
                    dismissProgressDia();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                // Runs after the success branch, the failure branches and a parse exception alike,
                // so the button becomes usable again whenever the activity stays open.
                eb_tv_right.setClickable(true);
            }

            @Override
            public void onEBError(String errorMsg) {
                // The errorMsg text is ignored; the user sees the generic failure toast and can
                // tap save again.
                dismissProgressDia();
                showShortToast("保存失败，请稍侯重试", true);
                eb_tv_right.setClickable(true);
            }
        });


    }
}
