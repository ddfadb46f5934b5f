package com.weldano.android.ebilling.login;

import android.Manifest;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldano.android.ebilling.AppConfig;
import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.MyApplication;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.login.controller.LoginController;
import com.weldano.android.ebilling.login.model.UserAccount;
import com.weldano.android.ebilling.navigation.IndexActivity;
import com.weldano.android.ebilling.publicview.OptionDialog;
import com.weldano.android.ebilling.role.AccessManager;
import com.weldano.android.ebilling.utils.Base64Utils;
import com.weldano.android.ebilling.utils.DebugLog;
import com.weldano.android.ebilling.utils.RSAUtils;
import com.weldano.android.ebilling.utils.SPUtil;
import com.weldano.android.ebilling.version.update.InstallAPK;
import com.weldano.android.ebilling.version.update.NotifyUtil;

import java.io.File;
import java.security.KeyPair;
import java.security.interfaces.RSAPublicKey;

import okhttp3.Call;

public class LoginActivity extends BaseActivity implements LoginController.LoginCallback {
    private EditText mAccount;
    private EditText mPassword;
    private ImageView mClear;
    private Button mLogin;

    private LoginController mLoginController;
    private Dialog dialog;

    private UpdateUIBroadcastReceiver broadcastReceiver;

    private TextView updateTextView;
    private TextView downloadTextView;
    private TextView downloadUnusualTextView;
    private String saveFileName = "yikaidan.apk";
    String apkPath;
    String download_url = AppConfig.URL + "mobile/login";
    private String ACTION_UPDATEUI = "action.updateDialog";
    private boolean isUpdate = false;


    @Override
    public Object getContentResView() {
        return R.layout.activity_login;
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        isUpdate = intent.getBooleanExtra("isUpdate", false);
        download_url = intent.getStringExtra("download_url");
        if (isUpdate) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_UPDATEUI);
            broadcastReceiver = new UpdateUIBroadcastReceiver();
            LoginActivity.this.registerReceiver(broadcastReceiver, intentFilter);
            showNoticeDialog();
        }


        mAccount = (EditText) findViewById(R.id.edt_account);
        mPassword = (EditText) findViewById(R.id.edt_password);
        mClear = (ImageView) findViewById(R.id.clearPassword);
        mLogin = (Button) findViewById(R.id.btn_login);
        findViewById(R.id.tvTaste).setOnClickListener(this);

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
        if (updateTextView != null && downloadTextView != null && downloadUnusualTextView != null) {
            updateTextView.setVisibility(View.VISIBLE);
            downloadTextView.setVisibility(View.GONE);
            downloadUnusualTextView.setVisibility(View.VISIBLE);
            //三秒字体消失
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    downloadUnusualTextView.setVisibility(View.INVISIBLE);
                }
            }, 3000);

            updateTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isNetWorkConnected()) {
                        updateTextView.setVisibility(View.GONE);
                        downloadTextView.setVisibility(View.VISIBLE);
                        downloadUnusualTextView.setVisibility(View.INVISIBLE);
                        getPermission();
                    } else {
                        updateTextView.setVisibility(View.VISIBLE);
                        downloadTextView.setVisibility(View.GONE);
                        downloadUnusualTextView.setVisibility(View.VISIBLE);
                        //三秒字体消失
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                downloadUnusualTextView.setVisibility(View.INVISIBLE);
                            }
                        }, 3000);
                    }

                }
            });
        }
    }

    /**
     * 升级弹窗
     */
    public void showNoticeDialog() {
        LayoutInflater inflaterDl = LayoutInflater.from(mActivity);
        View layout = inflaterDl.inflate(R.layout.dialog_update, null);
        dialog = new Dialog(mActivity, R.style.OptionDialog);
        dialog.setContentView(layout);
        updateTextView = (TextView) layout.findViewById(R.id.dialog_update_popupwindow_imageButton_new);
        downloadTextView = (TextView) layout.findViewById(R.id.dialog_update_popupwindow_downloading_new);
        downloadUnusualTextView = (TextView) layout.findViewById(R.id.dialog_update_popupwindow_download_unusual_new);
        updateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetWorkConnected()) {
                    getPermission();
                } else {
                    updateTextView.setVisibility(View.VISIBLE);
                    downloadTextView.setVisibility(View.GONE);
                    downloadUnusualTextView.setVisibility(View.VISIBLE);
                    //三秒字体消失
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            downloadUnusualTextView.setVisibility(View.INVISIBLE);
                        }
                    }, 3000);
                }
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    private void getPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                start_service();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 66);
            }
        } else {
            start_service();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 66) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                start_service();
            } else {
                if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE) || !shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    giveUpShow_readexternal();
                }
            }
        }
    }

    /**
     * 再次提示对话框
     */
    private void giveUpShow_readexternal() {
        OptionDialog optionDialog = new OptionDialog(this);
        optionDialog.setAnimationEnable(true);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_promess_readexternal, null);
        optionDialog.setPositiveListener("确定", new OptionDialog.OnPositiveListener() {
            @Override
            public void onClick(OptionDialog dialog) {
                dialog.optionDialogDismiss();
                dialog.dismiss();
            }
        });
        optionDialog.setCustomView(view);
        optionDialog.show();
    }


    /**
     * 升级下载开始
     */
    public void start_service() {
        updateTextView.setVisibility(View.GONE);
        downloadTextView.setVisibility(View.VISIBLE);
        downloadUnusualTextView.setVisibility(View.GONE);
        File file = new File(Environment.getExternalStorageDirectory(), "ebilling/download/");
        if (!file.exists())
            file.mkdirs();
        apkPath = file.getPath();
        Intent intent_noti = new Intent();
        intent_noti.setAction(Intent.ACTION_VIEW);
        intent_noti.addCategory(MyApplication.getInstance().getPackageName());
        int requestCode = (int) SystemClock.uptimeMillis();
        PendingIntent rightPendIntent = PendingIntent.getActivity(this, requestCode, intent_noti, PendingIntent.FLAG_UPDATE_CURRENT);
        int smallIcon = R.drawable.ic_launcher;
        String ticker = "正在更新易开单";

        NotifyUtil notify7 = new NotifyUtil(this, 7);
        notify7.notify_progress(rightPendIntent, smallIcon, ticker, "易开单升级程序", "正在下载中",
                false, false, false, download_url, apkPath, saveFileName, new NotifyUtil.DownLoadListener() {
            @Override
            public void OnSuccess(File file) {
                Intent intent = new Intent();
                intent.setAction(ACTION_UPDATEUI);
                LoginActivity.this.sendBroadcast(intent);
            }

            @Override
            public void onFailure(Call call, Exception e) {

            }
        });
    }

    private class UpdateUIBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            dialog.dismiss();
            InstallAPK.install(LoginActivity.this, apkPath, saveFileName);
            finish();

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clearPassword://清空密码输入框
                mPassword.setText("");
                break;
            case R.id.btn_login://登录
                if (!checkNetWork(true)) {
                    showProgressDia();
                    mLoginController.onLogin(mAccount.getText().toString().trim(), mPassword.getText().toString().trim());
                }
                break;
            case R.id.tvTaste://立即体验
                TasteAccount newFragment = new TasteAccount(mActivity);
                newFragment.setListener(listener);
                newFragment.showDialog();
                break;
        }

    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (mPassword.getText().toString().trim().length() > 0) {
                if (mClear.getVisibility() == View.GONE) {
                    mClear.setVisibility(View.VISIBLE);
                }
            } else {
                if (mClear.getVisibility() == View.VISIBLE) {
                    mClear.setVisibility(View.GONE);
                }
            }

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

            saveAccountInfo();
            startActivity(new Intent(this, IndexActivity.class));
            dismissProgressDia();
            finish();
        } else {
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
        SPUtil spUtil = new SPUtil(this);
        KeyPair keyPair = RSAUtils.generateRSAKeyPair();
        String account = mAccount.getText().toString().trim();
        //利用公钥加密原密码
        byte[] pass_byte = RSAUtils.encryptData(mPassword.getText().toString().trim().getBytes(),
                (RSAPublicKey) keyPair.getPublic());
        String password = Base64Utils.encode(pass_byte);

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
        MyApplication.getInstance().setLoginActivity(this);
    }

    Handler mHandler = new Handler();

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        if (isUpdate)
            unregisterReceiver(broadcastReceiver);
    }
}
