/*
 * Shows the signed-in user's profile fetched from the server and keeps the shown phone number in
 * step with the phone editor. initView looks up the views and wires the back button and the two
 * rows to onClick. requestPersonal's callback writes into those views, so initView has to have run
 * before it. The number it stores in phone is what the phone row passes on, and an OK result from
 * that editor replaces both the field and the label.
 */
package com.weldano.android.ebilling.more;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldano.android.ebilling.AppConfig;
import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.http.manager.EBCallback;
import com.weldano.android.ebilling.http.manager.MyOkHttpClient;
import com.weldano.android.ebilling.image.ImageUtilFactory;
import com.weldano.android.ebilling.publicview.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user's own details: avatar, name, account, post and phone. The phone row opens
 * ModifyPhoneActivity and shows the number it returns; the password row opens
 * ModifyPasswordActivity.
 */
public class PersonalActivity extends BaseActivity {
    /**
     * Request code for the phone editor, matched again in onActivityResult to pick out its result.
     */
    private static final int REQUEST_PHONE = 100;
    private ImageButton img_left;
    private TextView eb_tv_title;
    private CircleImageView img_head;
    private TextView tv_name, tv_account, tv_post, tv_phone;
    private RelativeLayout rl_phone, rl_password;
    /**
     * The phone number shown, handed to ModifyPhoneActivity as "stringphone".
     */
    private String phone = "";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_left:
                finish();
                break;
            case R.id.rl_phone:
                // Started for a result, unlike the password row, so the edited number comes back
                // through onActivityResult.
                Intent intent = new Intent(this, ModifyPhoneActivity.class);
                intent.putExtra("stringphone", phone);
                startActivityForResult(intent, REQUEST_PHONE);
                break;
            case R.id.rl_password:
                // Nothing comes back from the password screen, so a plain start is enough.
                startActivity(new Intent(this, ModifyPasswordActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public Object getContentResView() {
        return R.layout.activity_personal;
    }

    @Override
    public void initView() {
        img_left = (ImageButton) findViewById(R.id.img_left);
        eb_tv_title = (TextView) findViewById(R.id.eb_tv_title);
        img_left.setVisibility(View.VISIBLE);
        eb_tv_title.setVisibility(View.VISIBLE);
        eb_tv_title.setText("个人信息");
        img_head = (CircleImageView) findViewById(R.id.img_head);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_account = (TextView) findViewById(R.id.tv_account);
        tv_post = (TextView) findViewById(R.id.tv_post);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        rl_phone = (RelativeLayout) findViewById(R.id.rl_phone);
        rl_password = (RelativeLayout) findViewById(R.id.rl_password);
        img_left.setOnClickListener(this);
        rl_phone.setOnClickListener(this);
        rl_password.setOnClickListener(this);
    }

    @Override
    public void initData() {
        addSwipeFinishLayout();
        requestPersonal();
    }

    /**
     * GET mobile/user/get for the session's own user: "user" holds logo, staffname and username,
     * "userInfo" holds position and mobile.
     */
    public void requestPersonal() {
        // Each branch of the callback below dismisses this dialog again: a good status, any other
        // status, a JSON error and a network error.
        showProgressDia();
        new MyOkHttpClient().doGet(AppConfig.PERSONNALINFO, new EBCallback() {

            @Override
            public void onEBResponse(String response) {
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    String status = jsonObj.getString("status");
                    // Only the status "1" counts as success; any other value shows the failure
                    // toast and leaves the views as they were.
                    if ("1".equals(status)) {
                        // getJSONObject and getString throw when a key is missing, which jumps to
                        // the catch: for example, no "userInfo" fails at the next line before any
                        // view is set, and the dialog closes with no toast.
                        JSONObject user = jsonObj.getJSONObject("user");
                        JSONObject userInfo = jsonObj.getJSONObject("userInfo");
                        ImageUtilFactory.get().load(user.getString("logo"), img_head, R.drawable.home_header_circular);
                        tv_name.setText(user.getString("staffname"));
                        tv_account.setText(user.getString("username"));
                        tv_post.setText(userInfo.getString("position"));
                        // Kept in the field as well as the label, because the phone row hands this
                        // value to the editor.
                        phone = userInfo.getString("mobile");
                        tv_phone.setText(phone);
                    } else {
                        showShortToast("加载失败，请稍侯重试", true);
                    }
                    dismissProgressDia();
                } catch (JSONException e) {
                    dismissProgressDia();
                    e.printStackTrace();
                }
            }

            @Override
            public void onEBError(String errorMsg) {
                dismissProgressDia();
                showShortToast("加载失败，请稍侯重试", true);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A back press from the editor returns RESULT_CANCELED, so the number shown stays
        // unchanged; only an OK result, carrying the new number as "phone", replaces it.
        if (requestCode == REQUEST_PHONE && resultCode == RESULT_OK) {
            phone = data.getStringExtra("phone");
            tv_phone.setText(phone);
        }
    }
}
