/*
 * Login screen that enables its button only when both fields hold non-blank text, sends the
 * trimmed credentials through LoginController, and handles the outcome in the LoginCallback
 * methods. A successful login passes the user id to setJPAlias, stores the account with its
 * password RSA-encrypted under a newly generated key pair, and opens IndexActivity; failure status
 * codes map to toasts. A trial login is offered through a TasteAccount dialog and runs three
 * seconds later on mHandler. Update prompts and permission results go to an UpdateNotice built
 * from the launching intent.
 */
package com.weldano.android.ebilling.login;

import android.content.Intent;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.MyApplication;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.UpdateNotice;
import com.weldano.android.ebilling.login.controller.LoginController;
import com.weldano.android.ebilling.login.model.UserAccount;
import com.weldano.android.ebilling.navigation.IndexActivity;
import com.weldano.android.ebilling.role.AccessManager;
import com.weldano.android.ebilling.utils.Base64Utils;
import com.weldano.android.ebilling.utils.DebugLog;
import com.weldano.android.ebilling.utils.RSAUtils;
import com.weldano.android.ebilling.utils.SPUtil;

import java.security.KeyPair;
import java.security.interfaces.RSAPublicKey;

public class LoginActivity extends BaseActivity implements LoginController.LoginCallback {
    private EditText mAccount;
    private EditText mPassword;
    private ImageView mClear;
    private Button mLogin;

    private LoginController mLoginController;
    private UpdateNotice updateNotice;


    @Override
    public Object getContentResView() {
        return R.layout.activity_login;
    }

    @Override
    public void initView() {
        // The launching intent is the one LoadingActivity filled with the isUpdate and
        // download_url extras.
        updateNotice = new UpdateNotice(this, getIntent());


        mAccount = (EditText) findViewById(R.id.edt_account);
        mPassword = (EditText) findViewById(R.id.edt_password);
        mClear = (ImageView) findViewById(R.id.clearPassword);
        mLogin = (Button) findViewById(R.id.btn_login);
        findViewById(R.id.tvTaste).setOnClickListener(this);

        // Starts disabled; textWatcher enables it once both fields contain non-blank text.
        mLogin.setEnabled(false);

        mLogin.setOnClickListener(this);
        mClear.setOnClickListener(this);
        mAccount.addTextChangedListener(textWatcher);
        mPassword.addTextChangedListener(textWatcher);
    }

    @Override
    public void initData() {
        setAnimFinish(false);
        mLoginController = new LoginController(this, mActivity);
    }

    /**
     * 升级异常
     */
    public void setUpdateUnusual() {
        updateNotice.setUpdateUnusual();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are forwarded so the update flow can continue after the user answers.
        updateNotice.onRequestPermissionsResult(requestCode, grantResults);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clearPassword://清空密码输入框
                mPassword.setText("");
                break;
            case R.id.btn_login://登录
                // The request is sent only when checkNetWork(true) returns false, and the progress
                // dialog shown here is dismissed in the result callbacks.
                if (!checkNetWork(true)) {
                    showProgressDia();
                    mLoginController.onLogin(mAccount.getText().toString().trim(), mPassword.getText().toString().trim());
                }
                break;
            case R.id.tvTaste://立即体验
                // The dialog calls back into listener, which starts the delayed trial login.
                TasteAccount newFragment = new TasteAccount(mActivity);
                newFragment.setListener(listener);
                newFragment.showDialog();
                break;
        }

    }

    /**
     * Shared by both fields, so an edit in either one re-evaluates the clear icon and the login
     * button together.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Checks the trimmed password, so a password of only spaces keeps the clear icon
            // hidden.
            if (mPassword.getText().toString().trim().length() > 0) {
                if (mClear.getVisibility() == View.GONE) {
                    mClear.setVisibility(View.VISIBLE);
                }
            } else {
                if (mClear.getVisibility() == View.VISIBLE) {
                    mClear.setVisibility(View.GONE);
                }
            }

            // Both fields must be non-empty after trimming; for example, an account of "  " with
            // any password keeps the button disabled.
            if (mAccount.getText().toString().trim().length() > 0 && mPassword.getText().toString().trim().length() > 0) {
                if (!mLogin.isEnabled()) {
                    mLogin.setEnabled(true);
                }
            } else {
                if (mLogin.isEnabled()) {
                    mLogin.setEnabled(false);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * 登录结果回调
     */
    @Override
    public void onSuccessed(String status, String statusMsg) {
        if ("1".equals(status)) {

            //极光推送
            int uid = AccessManager.getInstance().getmUser().getUserBean().getId();
            MyApplication.getInstance().setJPAlias(String.valueOf(uid));

            // Reads the fields as they are now, so the saved credentials are the text still in the
            // boxes.
            saveAccountInfo();
            startActivity(new Intent(this, IndexActivity.class));
            dismissProgressDia();
            finish();
        } else {
            // 10001 reports a wrong username or password, 10030 shows nothing, 10031 reports an
            // expired service period, 10032 reports a login on another device, 10033 and 11111
            // both report an unknown username, and any other code shows a generic load failure.
            if ("10001".equals(status)) {
                customShortToast("用户名或密码错误\n请重新输入");
            } else if ("10030".equals(status)) {
                // 此状态不提示
            } else if ("10031".equals(status)) {
                customShortToast("您所登录的账号已超出服务期限\n请联系客服续费后使用");
            } else if ("10032".equals(status)) {
                customShortToast("您的账号已在其他设备登录\n请重新输入信息登录");
            } else if ("10033".equals(status)) {
                customShortToast("用户名不存在\n请检查输入是否正确");
            } else if ("11111".equals(status)) {
                customShortToast("用户名不存在\n请检查输入是否正确");
            } else {
                showShortToast("加载失败，请稍候重试", true);
            }
        }

        // Runs on every path, so the dialog closes whether the login succeeded or not.
        dismissProgressDia();
    }

    @Override
    public void onFailed(String errorMsg) {
        dismissProgressDia();
        showShortToast("加载失败，请稍候重试", true);
    }

    @Override
    public void onTasteSuccessed(String status, String statusMsg) {
        dismissProgressDia();
        // A trial login with status "1" goes straight to IndexActivity without saving any account.
        if ("1".equals(status)) {
            startActivity(new Intent(this, IndexActivity.class));
            finish();
        } else {
            showCToast("加载异常，请稍后再试");
        }
    }

    @Override
    public void onTasteFailed(String errorMsg) {
        dismissProgressDia();
        showCToast("加载异常，请稍后再试");
    }

    TasteAccount.TasteListener listener = new TasteAccount.TasteListener() {
        @Override
        public void tasteLogin() {
            showLoading();
            // Posted on mHandler so that onDestroy can cancel the pending trial login if the
            // screen closes during the three-second wait.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mLoginController.onTasteLogin();
                }
            }, 3000);
        }
    };

    /**
     * 保存登录后的账号和密码
     */
    private void saveAccountInfo() {
        // Creates a new RSA key pair on every save and encrypts the trimmed password with its
        // public key; LoadingActivity later decodes the Base64 text and decrypts it with the
        // stored private key.
        SPUtil spUtil = new SPUtil(this);
        KeyPair keyPair = RSAUtils.generateRSAKeyPair();
        String account = mAccount.getText().toString().trim();
        //利用公钥加密原密码
        byte[] pass_byte = RSAUtils.encryptData(mPassword.getText().toString().trim().getBytes(),
                (RSAPublicKey) keyPair.getPublic());
        String password = Base64Utils.encode(pass_byte);

        // The key pair is stored before the account, so the saved ciphertext always has the
        // matching private key beside it.
        spUtil.setKeyPair(keyPair);

        UserAccount userAccount = new UserAccount();
        userAccount.setUserAccount(account);
        userAccount.setPassword(password);

        DebugLog.e("账号：" + account.toString());
        spUtil.setAccountInfo(userAccount);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this instance with the application on every resume.
        MyApplication.getInstance().setLoginActivity(this);
    }

    Handler mHandler = new Handler();

    @Override
    protected void onDestroy() {
        // Drops the pending trial-login runnable before the activity is torn down.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        updateNotice.unregister();
    }
}
