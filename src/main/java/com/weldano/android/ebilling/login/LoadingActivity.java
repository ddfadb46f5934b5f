/*
 * Splash screen that starts an app-version check, waits three seconds, then decides where the user
 * goes. On first launch it shows a four-page image guide whose last page reveals a button to the
 * login screen. Otherwise it opens the login screen when offline or when no account is saved, and
 * when an account is saved it decrypts the stored password and logs in automatically. The
 * version-check callback sets isUpdate and download_url, and every route onward except onFailed
 * forwards them as intent extras.
 */
package com.weldano.android.ebilling.login;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.login.controller.LoadingController;
import com.weldano.android.ebilling.login.controller.LoginController;
import com.weldano.android.ebilling.login.model.UserAccount;
import com.weldano.android.ebilling.login.view.GuideViewAdapter;
import com.weldano.android.ebilling.navigation.IndexActivity;
import com.weldano.android.ebilling.utils.Base64Utils;
import com.weldano.android.ebilling.utils.DebugLog;
import com.weldano.android.ebilling.utils.RSAUtils;
import com.weldano.android.ebilling.utils.SPUtil;

import java.security.KeyPair;
import java.security.PrivateKey;

public class LoadingActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
LoginController.LoginCallback,LoadingController.LoadingCallback {

    /**
     * Value of Message.what for the one delayed message that ends the splash wait.
     */
    private static final int SUCCESS = 100;

    /**
     * Set to true only by the version-check callback when the server version sorts above the
     * installed one; it is read when the user is sent onward.
     */
    private boolean isUpdate = false;

    private LoginController mLoginController;
    private Button mButton;

    private LoadingController mLoadingController;




    private SPUtil spUtil;
    private Bitmap[] bitmaps;
    /**
     * One guide page per drawable; bitmaps is sized from this array, so its length also decides
     * which page counts as last in onPageSelected.
     */
    private int[] mImgIds = {
            R.drawable.guide_one,
            R.drawable.guide_two,
            R.drawable.guide_three,
            R.drawable.guide_four
    };
    private ViewPager mViewPager;

    /**
     * Splash delay in milliseconds before the routing message is handled.
     */
    private static final long LOADINGTIME = 3000;

    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    // First launch shows the guide, and leaving happens only through the button on
                    // the last guide page.
                    if (mLoadingController.isFirst()) {
                        loadGuideView();
                    } else {
                        UserAccount userAccount = spUtil.getUserAccount();

                        // Without a network there is no auto-login attempt; the method returns
                        // early so the saved-account branch below is skipped.
                        if (!isNetWorkConnected()) {
                            Intent intent = new Intent(mActivity, LoginActivity.class);
                            if (isUpdate)
                                intent.putExtra("download_url", download_url);
                            intent.putExtra("isUpdate", isUpdate);
                            startActivity(intent);
                            finish();
                            return false;
                        }

                        // A non-empty saved account triggers an automatic login, and its result
                        // comes back through onSuccessed(status, statusMsg) or onFailed.
                        if (!"".equals(userAccount.getUserAccount())) {

                            KeyPair keyPair = null;
                            try {
                                keyPair = spUtil.getKeyPair();
                            } catch (Exception e) {
                                e.printStackTrace();
                                DebugLog.e("PublicKey&PrivateKey is error");
                            }

                            //得到私钥
                            PrivateKey privateKey = keyPair.getPrivate();

                            // The stored password is Base64 text of RSA ciphertext written by
                            // LoginActivity.saveAccountInfo, so it is decoded first and then
                            // decrypted with the private key saved with it.
                            byte[] password_byte = RSAUtils.decryptData(Base64Utils.decode(userAccount.getPassword()), privateKey);

                            // Uses the platform default charset, the same one String.getBytes()
                            // used when the password was encrypted.
                            final String password = new String(password_byte);

                            mLoginController.onLogin(userAccount.getUserAccount(), password);

                        } else {
                            Intent intent = new Intent(mActivity, LoginActivity.class);
                            if (isUpdate)
                                intent.putExtra("download_url", download_url);
                            intent.putExtra("isUpdate", isUpdate);
                            startActivity(intent);
                            finish();
                        }
                    }
                    break;
            }
            return false;
        }
    });

    @Override
    public Object getContentResView() {
        return R.layout.activity_loading;
    }

    @Override
    public void initView() {
        DebugLog.e("getIntent().getFlags()" + getIntent().getFlags());
        DebugLog.e("Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT" + Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        // A launch intent carrying FLAG_ACTIVITY_BROUGHT_TO_FRONT makes the activity finish right
        // away instead of running the splash.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        }
    }

    @Override
    public void initData() {
        spUtil = new SPUtil(this);
        mLoadingController = new LoadingController(this, this);
        // Starts the version check; its answer arrives in the five-argument onSuccessed, which may
        // fill isUpdate and download_url before the routing message fires.
        mLoadingController.getversionUpdate(String.valueOf(1));

        mLoginController = new LoginController(this, mActivity);

        // The routing decision waits for this message, so nothing leaves the splash screen earlier
        // than LOADINGTIME.
        mHandler.sendEmptyMessageDelayed(SUCCESS, LOADINGTIME);
    }


    /**
     * Returns the installed versionName, or null when the package lookup throws
     * NameNotFoundException.
     */
    public String getVerCode() {
        String verCode = null;
        try {
            //获取packagemanager的实例
            PackageManager packageManager = getPackageManager();

            //getPackageName()是你当前类的包名，0代表不获取任何元数据
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);

            //版本号
            verCode = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            DebugLog.e(e.getMessage());
        }
        return verCode;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Decodes every guide image through the controller and hands the array to the pager;
     * registering this activity as page listener drives the button logic in onPageSelected.
     */
    private void loadGuideView() {
        mViewPager = (ViewPager) findViewById(R.id.guideView4);
        mButton = (Button) findViewById(R.id.btn);

        bitmaps = new Bitmap[mImgIds.length];
        for (int i = 0; i < mImgIds.length; i++) {
            bitmaps[i] = mLoadingController.readBitMap(this, mImgIds[i]);
        }
        mViewPager.setAdapter(new GuideViewAdapter(this, bitmaps));

        mViewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only the last page shows and enables the button; for four images that is position 3.
        if (position == bitmaps.length - 1) {
            mButton.setVisibility(View.VISIBLE);
            mButton.setEnabled(true);
            mButton.setFocusable(true);
            mButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The controller records the guide step before the login screen opens.
                    mLoadingController.setLogin();
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    if (isUpdate)
                        intent.putExtra("download_url", download_url);
                    intent.putExtra("isUpdate", isUpdate);
                    startActivity(intent);
                    finish();
                }
            });
        } else {
            // Earlier pages hide the button, and disabling it stops a click while it is not shown.
            mButton.setVisibility(View.GONE);
            if (mButton.isEnabled()) {
                mButton.setEnabled(false);
                mButton.setFocusable(false);
            }
        }
    }

    @Override
    public void onSuccessed(String status, String statusMsg) {
        // Auto-login status "1" opens IndexActivity; any other status falls back to the login
        // screen, and both carry the update extras.
        if ("1".equals(status)) {
            Intent intent = new Intent(mActivity, IndexActivity.class);
            if (isUpdate)
                intent.putExtra("download_url", download_url);
            intent.putExtra("isUpdate", isUpdate);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(mActivity, LoginActivity.class);
            if (isUpdate)
                intent.putExtra("download_url", download_url);
            intent.putExtra("isUpdate", isUpdate);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onFailed(String errorMsg) {
        // A failed auto-login request opens the login screen with no extras.
        startActivity(new Intent(mActivity, LoginActivity.class));
        finish();
    }

    /**
     * Download address from the version check; it is forwarded only when isUpdate is true.
     */
    String download_url;

    @Override
    public void onSuccessed(String version, String url, String nowTime, String statusDes, String status) {
        DebugLog.e("版本：" + version + "-----地址----" + url);
        // The result is used only when status is "1" and statusDes is "SUCCESS"; otherwise
        // isUpdate stays false.
        if ("1".equals(status) && "SUCCESS".equals(statusDes)) {
            String serverVersion = version;// 新版本版本号
            String clientVersion = getVerCode();//旧版本版本号
            download_url = url;//下载地址
            // Compares the two strings character by character, so a server "1.3" against a client
            // "1.2" gives a positive result and sets isUpdate.
            if (serverVersion.compareTo(clientVersion) > 0)//服务器版本大于客户端版本
            {
                isUpdate = true;
            }
        }
    }

    @Override
    public void onTasteSuccessed(String status, String statusMsg) {

    }

    @Override
    public void onTasteFailed(String errorMsg) {

    }


}
