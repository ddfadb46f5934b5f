/*
 * Base activity for the app's screens. onCreate registers the activity with MyApplication, sets
 * the layout from getContentResView, then runs initView and then initData. Toast helpers mostly
 * route through permission, which picks a custom-layout Toast or CToast. Several ProgressDialog
 * fields are created lazily, and most are nulled when dismissed so the next show builds a fresh
 * one. When a session expires, reLogin shows loginBar, waits one second, decrypts the stored
 * password and logs in again. If that login fails, backToLoginView waits one second, clears the
 * stored account and opens LoginActivity; start and finish transitions are also overridden.
 */
package com.weldano.android.ebilling;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.weldano.android.ebilling.http.request.ParseManager;
import com.weldano.android.ebilling.http.request.RequestManager;
import com.weldano.android.ebilling.image.ImageCacheUtil;
import com.weldano.android.ebilling.login.LoadingActivity;
import com.weldano.android.ebilling.login.LoginActivity;
import com.weldano.android.ebilling.login.model.UserAccount;
import com.weldano.android.ebilling.okhttp.callback.StringCallback;
import com.weldano.android.ebilling.publicview.OptionDialog;
import com.weldano.android.ebilling.publicview.OptionDialog.OnNegativeListener;
import com.weldano.android.ebilling.publicview.OptionDialog.OnPositiveListener;
import com.weldano.android.ebilling.swipefinish.widget.SwipeFinishLayout;
import com.weldano.android.ebilling.swipefinish.widget.SwipeFinishLayout.SwipeToCloseLayoutAction;
import com.weldano.android.ebilling.utils.Base64Utils;
import com.weldano.android.ebilling.utils.DebugLog;
import com.weldano.android.ebilling.utils.MIUIUtils;
import com.weldano.android.ebilling.utils.RSAUtils;
import com.weldano.android.ebilling.utils.SPUtil;
import com.weldano.android.ebilling.view.CToast;
import com.weldano.android.ebilling.view.CustomDialogAdapter;
import com.umeng.analytics.MobclickAgent;

import java.security.KeyPair;
import java.security.PrivateKey;
import java.util.List;

import okhttp3.Call;

/**
 * Subclasses provide the layout and the two init hooks. The class is registered as an
 * OnClickListener but does not define onClick, so every concrete subclass must implement
 * onClick(View).
 */
public abstract class BaseActivity extends FragmentActivity implements OnClickListener, SwipeToCloseLayoutAction {

    /**
     * When true, finish() plays the push_none/push_up_out exit transition; setAnimFinish(false)
     * turns it off for later finishes.
     */
    private boolean         isAnimFinish = true;

    /**
     * Set to this in onCreate and used as the context by toasts, dialogs and delayed runnables, so
     * none of them should run before onCreate.
     */
    protected Activity      mActivity;
    /**
     * mToast is reused by showToast, and mCustomerToast by customToast, whose view is replaced on
     * every call.
     */
    protected Toast         mToast, mCustomerToast;
    /**
     * bar is shared by showLoading and showProgressDia. Each checks for null first, so whichever
     * runs first wins until dismissProgressDia clears it.
     */
    protected ProgressDialog bar;
    /**
     * Shared by showTextDia and showTextRotateDia; either dismiss method closes whichever dialog
     * is up.
     */
    protected ProgressDialog textBar;
    protected ProgressDialog btTextBar;
    protected CToast mCToast;
    protected ProgressDialog loginBar;

    /**
     * Created only by addSwipeFinishLayout; while it is null, setEnableGesture and
     * setActivityFullScreen do nothing.
     */
    private SwipeFinishLayout mSwipeToCloseLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with MyApplication.removeActivity in onDestroy.
        MyApplication.registActivity(this);
        mActivity = this;
        // 布局只支持资源id或View
        Object contentView = getContentResView();
        // An Integer is treated as a layout resource id; any other value, null included, throws
        // IllegalStateException.
        if (contentView instanceof Integer) {
            setContentView(((Integer) contentView).intValue());
        } else if (contentView instanceof View) {
            setContentView((View) contentView);
        } else {
            throw new IllegalStateException("getContentResView返回不是integer或者view类型");
        }
        // initView runs before initData, so data loading can use views already found.
        initView();
        initData();
    }

    public void toastUnKnown() {
        customShortToast(R.string.network_abnormal_toast);
    }

    /**
     * 检查网络
     * 
     * @param isSubmit
     *            true 为提交操作等需要重新尝试的
     * @return true为无网络,false 为有网络
     */
    public boolean checkNetWork(boolean isSubmit) {
        if (!isNetWorkConnected()) {
            if (isSubmit)
                // 当网络请求是提交操作时采用
                customShortToast(R.string.network_submit_toast);
            else
                customShortToast(R.string.network_unline_toast);
            return true;
        }
        return false;
    }

    /**
     * 用于新增调用手势滑动组件的界面
     */
    public void addSwipeFinishLayout() {
        // Until this runs, the gesture and full-screen setters below have no effect.
        mSwipeToCloseLayout = new SwipeFinishLayout(this);
        mSwipeToCloseLayout.attachToActivity(this);
        mSwipeToCloseLayout.setSwipeToCloseLayoutAction(this);
    }

    /**
     * 设置activity是否支持手势滑动
     *
     * @param enableGesture
     */
    public void setEnableGesture(boolean enableGesture) {
        if (mSwipeToCloseLayout != null) {
            mSwipeToCloseLayout.setEnableGesture(enableGesture);
        }
    }

    /**
     * 设置手势返回的activity是否全屏
     *
     * @param isFullScreen
     */
    public void setActivityFullScreen(boolean isFullScreen) {
        if (mSwipeToCloseLayout != null) {
            mSwipeToCloseLayout.setActivityFullScreen(isFullScreen);
        }
    }

    /**
     * 界面布局
     * 
     * @return only support resId or view
     */
    public abstract Object getContentResView();

    /**
     * 初始化控件
     */
    public abstract void initView();

    /**
     * 初始化数据
     */
    public abstract void initData();

    public void setAnimFinish(boolean animFinish) {
        isAnimFinish = animFinish;
    }

    @Override
    public boolean onScrollToClose() {
        return true;
    }

    @Override
    public boolean inChild(Rect child, Point point) {
        return false;
    }

    @Override
    public void onCloseAction() {
        // The caller's onActivityResult receives result code 998899, which lets it tell a swipe
        // close apart from other results.
        setResult(998899);
        this.finish();
    }


    @Override
    protected void onDestroy() {
        //清除当前界面的图片缓存
        ImageCacheUtil.removeCache(getClass().getName());
        MyApplication.removeActivity(this);
        super.onDestroy();
        // Clears the swipe layout's children and callback and drops the field, so the layout no
        // longer references this destroyed activity.
        if (mSwipeToCloseLayout != null) {
            mSwipeToCloseLayout.removeAllViews();
            mSwipeToCloseLayout.setSwipeToCloseLayoutAction(null);
            mSwipeToCloseLayout = null;
        }
    }

    /**
     * The finish animation V
     */
    public final void finish() {
        super.finish();
        if (isAnimFinish) {
            overridePendingTransition(R.anim.push_none, R.anim.push_up_out);
        }
    }

    /**
     * The start animation V
     * 
     * @param intent
     * @param isAnim
     *            是否有动画效果
     */
    public void startActivity(Intent intent, boolean isAnim) {
        // Both branches animate. true uses this class's push-up startActivity(Intent), while false
        // calls super and applies an alpha fade.
        if (isAnim) {
            startActivity(intent);
        } else {
            super.startActivity(intent);
            overridePendingTransition(R.anim.alpha_out, R.anim.alpha_in);
        }
    }

    /**
     * The start animation V
     * 
     * @param intent
     */
    public void startActivity(Intent intent) {
        // Every plain startActivity call, including those made by this class's dialogs, gets the
        // push_up_in entry transition.
        super.startActivity(intent);
        overridePendingTransition(R.anim.push_up_in, R.anim.push_none);
    }

    /**
     * The start animation V
     */
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.push_up_in, R.anim.push_none);
    }

    @Override
    protected void onPause() {
        // Push and analytics lifecycle hooks. The analytics page name is the simple class name,
        // matching the onPageStart call in onResume.
        JPushInterface.onPause(mActivity);
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        JPushInterface.onResume(mActivity);
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
        // Marks this activity as current on every resume.
        MyApplication.setCurrentActivity(this);

    }

    /**
     * 获取dimen资源的像素值
     * 
     * @param mRid
     * @return
     */
    protected int getDemonIntegerMethod(int mRid) {
        // getDimension returns pixels as a float, and the cast truncates; for example 12.75
        // becomes 12.
        return (int) getResources().getDimension(mRid);
    }

    /**
     * Cancels only mToast; it does not affect mCustomerToast or CToast.
     */
    public void toastDismis() {
        if (mToast != null) {
            mToast.cancel();
        }
    }

    /**
     * 自定义toast提示，6.0以上的MIUI使用自定义布局的toast，其余使用CToast
     * 注意:传入的是否居中显示参数无意义
     *
     * @param msg
     */
    public void showCToast(String msg) {
        permission(msg);
    }

    public void showCToast(int msg) {
        permission(msg);
    }

    public void showLongToast(String msg, boolean isCenter) {
        showCToast(msg);
    }

    public void showLongToast(int msg, boolean isCenter) {
        showCToast(msg);
    }

    /**
     * Only use for short toast
     * 
     * @param msg
     * @param isCenter
     */

    public void showShortToast(String msg, boolean isCenter) {
        showCToast(msg);
    }

    /**
     * The only helper that uses the system Toast, honours isCenter and passes the given duration
     * through.
     */
    public void showShortToast(String msg, boolean isCenter, int time) {
        showToast(msg, time, isCenter);
    }

    public void showShortToast(int msg, boolean isCenter) {
        showCToast(msg);
    }

    private void showToast(String msg, int duration, boolean isCenter) {
        // A single Toast is reused, so repeated calls update its text. Centre gravity is never
        // reset, so once set it stays for later calls.
        if (mToast == null) {
            mToast = Toast.makeText(mActivity, msg, duration);
        } else {
            mToast.setText(msg);
        }
        if (isCenter)
            mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }

    private void showToast(int msg, int duration, boolean isCenter) {
        if (mToast == null) {
            mToast = Toast.makeText(mActivity, msg, duration);
        } else {
            mToast.setText(msg);
        }
        if (isCenter)
            mToast.setGravity(Gravity.CENTER, 0, 0);

        mToast.show();
    }

    public void customLongToast(int msg) {
        showCToast(msg);
    }


    public void customShortToast(String msg) {
        showCToast(msg);
    }

    public void customShortToast(int msg) {
        showCToast(msg);
    }

    /**
     * Inflates a fresh toast_bg view on each call but reuses one Toast object, which is always
     * centred.
     */
    private void customToast(String msg, int duration) {
        // 获得LayoutInflater对象
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        // 由layout文件创建一个View对象
        View layout = inflater.inflate(R.layout.toast_bg, null);

        TextView text = (TextView) layout.findViewById(R.id.txt_toast);
        text.setText(msg);

        if (mCustomerToast == null) {
            mCustomerToast = new Toast(mActivity);
        }
        mCustomerToast.setGravity(Gravity.CENTER, 0, 0);
        mCustomerToast.setDuration(duration); // 设置显示时间
        mCustomerToast.setView(layout); // 设置布局
        mCustomerToast.show();
    }

    private void customToast(int msg, int duration) {
        // 获得LayoutInflater对象
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        // 由layout文件创建一个View对象
        View layout = inflater.inflate(R.layout.toast_bg, null);

        TextView text = (TextView) layout.findViewById(R.id.txt_toast);
        text.setText(msg);

        if (mCustomerToast == null) {
            mCustomerToast = new Toast(mActivity);
        }
        mCustomerToast.setGravity(Gravity.CENTER, 0, 0);
        mCustomerToast.setDuration(duration); // 设置显示时间
        mCustomerToast.setView(layout); // 设置布局
        mCustomerToast.show();
    }

    /**
     * 加载动画
     */
    public void showLoading() {
        // Does nothing while bar exists; dismissProgressDia is what clears it.
        if (bar == null) {
            bar = ProgressDialog
                    .show(this, null, null);
            bar.setProgressStyle(R.style.ProgressDialog);
            bar.setContentView(R.layout.taste_loading);
        }

    }

    /**
     * 加载转圈progressDia
     */
    public void showProgressDia() {
        if (bar == null) {
            // If ProgressDialog.show throws, the exception is logged, bar stays null, and a later
            // call tries again.
            try {
                bar = ProgressDialog.show(this, null, null);
                bar.setContentView(new ProgressBar(this));
            } catch (Exception e) {
                DebugLog.e("------dev-----");
            }
        }
    }

    /**
     * 关闭转圈progressDia
     */
    public void dismissProgressDia() {
        // Only a showing dialog is dismissed and cleared. The catch also nulls bar, so the next
        // show always builds a new dialog.
        if (bar != null && bar.isShowing()) {
            try {
                bar.dismiss();
                bar = null;
            } catch (Exception e) {
                bar = null;
            }

        }
    }

    /**
     * 网络加载
     */
    public void showTextDia(String message) {
        // Closes the plain spinner first so two loading dialogs do not stack.
        dismissProgressDia();
        // If textBar already exists, the new message is ignored until textBar is dismissed.
        if (textBar == null) {
            textBar = ProgressDialog
                    .show(this, null, null);
            View view = LayoutInflater.from(this).inflate(
                    R.layout.layout_progressview, null);
            final TextView textView = (TextView) view
                    .findViewById(R.id.progress_text);
            // Tapping the loading area dismisses the dialog, so the user can abandon the wait.
            view.findViewById(R.id.include_loading).setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissTextDia();
                        }
                    });
            textView.setText(message);
            textBar.setContentView(view);
        }

    }

    /**
     * 关闭网络加载
     */
    public void dismissTextDia() {
        if (textBar != null) {
            if (textBar.isShowing()) {
                textBar.dismiss();
                textBar = null;
            }
        }
    }

    /**
     * 蓝牙数据传输加载
     */
    public void showBtTextDia(String message) {
        dismissProgressDia();
        if (btTextBar == null) {
            btTextBar = ProgressDialog.show(this, null, null);
            View view = LayoutInflater.from(this).inflate(
                    R.layout.bt_progressview, null);
            final TextView textView = (TextView) view
                    .findViewById(R.id.progress_text);
            view.findViewById(R.id.include_loading).setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissBtTextDia();
                        }
                    });
            textView.setText(message);
            btTextBar.setContentView(view);
        }else{
        	if(!btTextBar.isShowing()) {
        		btTextBar.show();
        	}
        }

    }

    /**
     * 关闭蓝牙数据传输加载
     */
    public void dismissBtTextDia() {
        if (btTextBar != null) {
            if (btTextBar.isShowing()) {
                // cancel() hides the dialog but leaves the field set, so showBtTextDia re-shows it
                // instead of rebuilding it.
                btTextBar.cancel();
            }
        }
    }

    /**
     * 登录加载
     */
    public void showLoginDia() {
        // showLoginDia and showBackToLoginDia share loginBar, so whichever creates it first sets
        // the text until dismissLoginDia clears it.
        dismissProgressDia();
        if (loginBar == null) {
            loginBar = ProgressDialog.show(this, null, null);
            View view = LayoutInflater.from(this).inflate(R.layout.layout_progressview, null);
            final TextView textView = (TextView) view.findViewById(R.id.progress_text);
            textView.setText("登录状态已失效，正在重新登录...");
            loginBar.setContentView(view);
        }
    }

    public void showBackToLoginDia() {
        dismissProgressDia();
        if (loginBar == null) {
            loginBar = ProgressDialog.show(this, null, null);
            View view = LayoutInflater.from(this).inflate(R.layout.layout_progressview, null);
            final TextView textView = (TextView) view.findViewById(R.id.progress_text);
            textView.setText("登录状态已失效，请重新登录，页面即将跳转...");
            loginBar.setContentView(view);
        }
    }


    /**
     * 关闭登录加载
     */
    public void dismissLoginDia() {
        if (loginBar != null) {
            if (loginBar.isShowing()) {
                loginBar.dismiss();
                loginBar = null;
            }
        }
    }

    /**
     * <功能描述> 检查网络是否连接
     */
    protected boolean isNetWorkConnected() {
        // Returns true only when an active network exists and reports itself as connected.
        ConnectivityManager conn = (ConnectivityManager) getSystemService(BaseActivity.CONNECTIVITY_SERVICE);
        NetworkInfo net = conn.getActiveNetworkInfo();
        if (net != null) {
            if (net.isConnected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The dialog cannot be cancelled by touch or back. Its only button dismisses it and schedules
     * the return to login.
     */
    public void showOutdateDialog(String message) {
        final OptionDialog optionDialog = new OptionDialog(mActivity);
        optionDialog.setAnimationEnable(true);   
        optionDialog.setCanceledOnTouchOutside(false);
        optionDialog.setCancelable(false);
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_outdate, null);
        TextView textView = (TextView) view.findViewById(R.id.textView);
        textView.setText(message);
        optionDialog.setCustomView(view);
        optionDialog.setPositiveListener(getString(R.string.dialog_confirm), new OnPositiveListener() {
                    @Override
                    public void onClick(OptionDialog dialog) {
                        optionDialog.dismiss();
                        backToLoginView();
                    }
                });
        optionDialog.show();
    }

    /**
     * Same flow as showOutdateDialog, but with a fixed "确定" label.
     */
    public void showChangeDialog(String message) {
        final OptionDialog optionDialog = new OptionDialog(mActivity);
        optionDialog.setAnimationEnable(true);   
        optionDialog.setCanceledOnTouchOutside(false);
        optionDialog.setCancelable(false);
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_outdate, null);
        TextView textView = (TextView) view.findViewById(R.id.textView);
        textView.setText(message);
        optionDialog.setCustomView(view);
        optionDialog.setPositiveListener("确定", new OnPositiveListener() {
            @Override
            public void onClick(OptionDialog dialog) {
                optionDialog.dismiss();
                backToLoginView();
            }
        });
        optionDialog.show();
    }
    
    /**
     * The toast stays visible during the one-second delay before the login screen opens.
     */
    public void showOutToase(String message) {
        customShortToast(message);
        backToLoginView();
    }
    
    public void backToLoginView() {
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, such as the UI thread.
        Handler handler = new Handler();
        Runnable backRunnable = new Runnable() {
            @Override
            public void run() {
                // Order of steps: close the login dialog, let MyApplication restart to login,
                // clear the stored account info, then open LoginActivity.
                BaseActivity.this.dismissLoginDia();
                ((MyApplication) getApplication()).restartToLogin();
                SPUtil spUtil = new SPUtil(mActivity);
                spUtil.clearUserAccountInfo();
                Intent jumpIntent = new Intent(BaseActivity.this, LoginActivity.class);
                BaseActivity.this.startActivity(jumpIntent);
            }
        };
        handler.postDelayed(backRunnable, 1000L);
    }

    /**
     * Same as backToLoginView, except the stored account info is kept and LoadingActivity is
     * opened.
     */
    public void backToLoadingView() {
        Handler handler = new Handler();
        Runnable backRunnable = new Runnable() {
            @Override
            public void run() {
                BaseActivity.this.dismissLoginDia();
                ((MyApplication) getApplication()).restartToLogin();
                Intent jumpIntent = new Intent(BaseActivity.this, LoadingActivity.class);
                BaseActivity.this.startActivity(jumpIntent);
            }
        };
        handler.postDelayed(backRunnable, 1000L);
    }
    
    
    /**
     * A centred toast that shows only the success image, with no text.
     */
    public void showSuccessToast() {
        Toast toast = new Toast(this);
        toast.setGravity(Gravity.CENTER, 0, 0);
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.success);
        toast.setView(imageView);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * 自定义dialog
     */
    public void showCustomDialog(List<String> paramList, final CustomDialogAdapter.CustomDialogClickListener listener) {
        // The adapter receives the dialog and the listener so it can handle item taps. Unlike the
        // session dialogs, this one closes on an outside touch.
        final OptionDialog optionDialog = new OptionDialog(mActivity);
    	optionDialog.setAnimationEnable(true);
        View view = LayoutInflater.from(mActivity).inflate(R.layout.custom_dialog, null);   
        ListView listView = (ListView ) view.findViewById(R.id.dialog_listview);
        CustomDialogAdapter adapter = new CustomDialogAdapter(mActivity, paramList, optionDialog, listener);
        listView.setAdapter(adapter);
        optionDialog.setCustomView(view);
        optionDialog.setCanceledOnTouchOutside(true);
        optionDialog.show();
    }
    
    public void showGiveUpDialog() {
        final OptionDialog optionDialog = new OptionDialog(mActivity);
        optionDialog.setAnimationEnable(true);
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_giveup, null);
        optionDialog.setCustomView(view);

        optionDialog.setNegativeListener("取消", new OnNegativeListener() {
            @Override
            public void onClick(OptionDialog dialog) {
                optionDialog.dismiss();
            }
        });
        // Confirm closes the dialog and finishes this activity; cancel only closes the dialog.
        optionDialog.setPositiveListener("确定", new OnPositiveListener() {
            @Override
            public void onClick(OptionDialog dialog) {
                optionDialog.optionDialogDismiss();
                finish();
            }
        });
        optionDialog.show();
    }
    
    public void reLogin() {
        // The login dialog appears immediately, and the stored credentials are read one second
        // later on this thread's Looper.
        showLoginDia();
        Handler handler = new Handler();
        Runnable checkNetWeb = new Runnable() {
            @Override
            public void run() {
                SPUtil spUtil = new SPUtil(mActivity);
                UserAccount userAccount = spUtil.getUserAccount();
                KeyPair keyPair = null;
                try {
                    keyPair = spUtil.getKeyPair();
                } catch (Exception e) {
                    e.printStackTrace();
                    DebugLog.e("PublicKey&PrivateKey is error");
                }
                PrivateKey privateKey = keyPair.getPrivate();
                // The stored password is Base64 text of RSA ciphertext. It is decoded, decrypted
                // with the stored private key, and turned into a String using the platform default
                // charset.
                byte[] password_byte = RSAUtils.decryptData(Base64Utils.decode(userAccount.getPassword()), privateKey);
                String password = new String(password_byte);
                onLogin(userAccount.getUserAccount(), password);
            }
        };
        handler.postDelayed(checkNetWeb, 1000L);
    }

    private void onLogin(String account, String password) {

        // On a request error, or any status other than "1", the login dialog is closed and
        // backToLoginView runs; status "1" calls autoLoginDone.
        new RequestManager().requestLogin(account, password, new StringCallback() {

            @Override
            public void onError(Call call, Exception e) {
                dismissLoginDia();
                DebugLog.e("自动登录请求异常");
                backToLoginView();
            }

            @Override
            public void onResponse(String response) {
                dismissLoginDia();
                String status = (String) new ParseManager().parseUserInfo(response, false, mActivity).get("status");
                // A null or missing status counts as failure, because "1".equals(null) is false.
                if ("1".equals(status)) {
                    autoLoginDone();
                } else {
                    DebugLog.e("自动登录请求失败");
                    backToLoginView();
                }
            }
        });
    }

    /**
     * Hook for subclasses; the default shows a centred system toast reading 登录成功.
     */
    protected void autoLoginDone() {
        showShortToast("登录成功", true);
    }

	public void permission(int msg) {
		// Only on API 23 or higher with MIUI is the inflated custom toast used; every other case
		// creates a new CToast with duration 1500 and stores it in mCToast.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (MIUIUtils.isMIUI()) {
				customToast(msg, Toast.LENGTH_SHORT);
			} else {
				mCToast = CToast.makeText(mActivity, msg, 1500);
				mCToast.show();
			}
		} else {
			mCToast = CToast.makeText(mActivity, msg, 1500);
			mCToast.show();
		}
	}

	/**
	 * String version of the same branching as permission(int).
	 */
	public void permission(String msg) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (MIUIUtils.isMIUI()) {
				customToast(msg, Toast.LENGTH_SHORT);
			} else {
				mCToast = CToast.makeText(mActivity, msg, 1500);
				mCToast.show();
			}
		} else {
			mCToast = CToast.makeText(mActivity, msg, 1500);
			mCToast.show();
		}
	}




    /**
     * 提示弹出框
     *
     */
    public void showTrialInfo(String message) {
        // The message is set both as the content text and in the inflated trialdialog view. The
        // dialog cannot be cancelled, and confirm only dismisses it.
        final OptionDialog optionDialog = new OptionDialog(mActivity);
        optionDialog.setAnimationEnable(true);
        optionDialog.setContentText(message);
        optionDialog.setCanceledOnTouchOutside(false);
        optionDialog.setCancelable(false);
        View view = LayoutInflater.from(mActivity).inflate(R.layout.trialdialog, null);
        final TextView textView = (TextView) view.findViewById(R.id.tvContent);
        textView.setText(message);
        optionDialog.setCustomView(view);
        optionDialog.setPositiveListener(getString(R.string.pickerview_submit), new OnPositiveListener() {
            @Override
            public void onClick(OptionDialog dialog) {
                optionDialog.dismiss();

            }
        });
        optionDialog.show();

    }


	public void dialInfo(final String mTellNum){
    	 // Shows the number with three choices: call, text or cancel. The dialog closes only
    	 // through these buttons.
    	 final Dialog dialogInfo = new Dialog(mActivity);
		 dialogInfo.setCancelable(false);
		 // Tries to make the platform title divider white. If the id lookup returns 0,
		 // findViewById returns null, and the resulting exception is swallowed.
		 try{
			 int divierId = dialogInfo.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
			 View divider = dialogInfo.findViewById(divierId);
			 divider.setBackgroundColor(Color.WHITE);
		 }catch(Exception ex){}

		View tempView = getWindow().getDecorView().findViewById(android.R.id.content);
    	// ColorDrawable(0) is fully transparent, so only the layout's own background shows.
    	dialogInfo.getWindow().setBackgroundDrawable(new ColorDrawable(0));
    	dialogInfo.setCanceledOnTouchOutside(false);
    	dialogInfo.setContentView(R.layout.customer_tellselectpopupwindow);
    	TextView tellNum = (TextView) dialogInfo.findViewById(R.id.customer_pop_tellNum);
    	tellNum.setText(mTellNum);
    	dialogInfo.findViewById(R.id.customer_pop_ringUp).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogInfo.dismiss();

				Intent intent=new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+mTellNum));
				// On API 23 and above, CALL_PHONE must be granted at runtime. Without it, this tap
				// asks for the permission with request code 10 and does not place the call.
				if (Build.VERSION.SDK_INT >= 23) {
					int REQUEST_CODE=10;
					if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
						//进入到这里代表没有权限.
						requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE);
					}else{
						// Goes through the overridden startActivity, so the call screen also gets
						// the push_up_in transition.
						startActivity(intent);
					}
				}else{
					startActivity(intent);
				}

				
			}
		});
    	dialogInfo.findViewById(R.id.customer_pop_sendMessage).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogInfo.dismiss();
                // An smsto: URI opens a messaging app addressed to the number, with an empty body.
                Uri uri = Uri.parse("smsto:" + mTellNum);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                it.putExtra("sms_body", "");
                startActivity(it);
			}
		});
    	dialogInfo.findViewById(R.id.customer_pop_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogInfo.dismiss();
			}
		});
    	dialogInfo.show();
    }


	/**
	 * 加载转圈textBar
	 */
	public void showTextRotateDia(String message,boolean showProgressBar) {
		// Shares textBar with showTextDia and does nothing if it already exists. Unlike
		// showTextDia, it does not close the plain spinner first.
		if (textBar == null) {
			textBar = ProgressDialog
					.show(this, null, null);
			View view = LayoutInflater.from(this).inflate(
					R.layout.layout_progressviewup, null);
			final TextView textView = (TextView) view
					.findViewById(R.id.progress_text);
			final ProgressBar progressBar=(ProgressBar)view.findViewById(R.id.progressBar);
			// showProgressBar only decides whether the spinner is shown; the text appears either
			// way.
			if(showProgressBar){
				progressBar.setVisibility(View.VISIBLE);
			}else{
				progressBar.setVisibility(View.GONE);
			}
			// 拦截点击，避免点击穿透
			view.findViewById(R.id.include_loading).setOnClickListener(
					new OnClickListener() {
						// The empty listener takes the tap, so unlike showTextDia's dialog,
						// touching the loading area does not close this one.
						@Override
						public void onClick(View v) {

						}
					});
			textView.setText(message);
			textBar.setContentView(view);
		}

	}
	/**
	 * Same as dismissTextDia, since both act on textBar; it closes only a showing dialog and then
	 * clears the field.
	 */
	public void dismissTextRotateDia() {
		if (textBar != null) {
			if (textBar.isShowing()) {
				textBar.dismiss();
				textBar = null;
			}
		}
	}
}
