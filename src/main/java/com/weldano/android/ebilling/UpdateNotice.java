/*
 * The notice appears only when the intent's isUpdate extra is true. In that case the constructor
 * registers a receiver for action.updateDialog and opens a dialog that cannot be cancelled.
 * Tapping update checks the network, asks for the storage permissions on API 23 and later, and
 * then start_service downloads the APK while showing a progress notification. A successful
 * download sends action.updateDialog, whose receiver dismisses the dialog, installs the APK and
 * finishes the screen. A failed download brings back the retry state. onRequestPermissionsResult
 * is a plain method, not an Activity callback, so the host screen has to pass its permission
 * results to it.
 */
package com.weldano.android.ebilling;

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
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.weldano.android.ebilling.publicview.OptionDialog;
import com.weldano.android.ebilling.version.update.InstallAPK;
import com.weldano.android.ebilling.version.update.NotifyUtil;

import java.io.File;

import okhttp3.Call;

/**
 * 升级提示: the notice of a newer version that the loading screen found (the extras isUpdate and
 * download_url), the storage permission request, the download with its notification and the
 * install. The login screen and the hub show it.
 */
public class UpdateNotice {
    private final BaseActivity activity;
    private Dialog dialog;

    private UpdateUIBroadcastReceiver broadcastReceiver;

    private TextView updateTextView;
    private TextView downloadTextView;
    private TextView downloadUnusualTextView;
    private String saveFileName = "yikaidan.apk";
    String apkPath;
    /**
     * The constructor overwrites this default with the download_url extra, which is null when the
     * extra is absent.
     */
    String download_url = AppConfig.URL + "mobile/login";
    private String ACTION_UPDATEUI = "action.updateDialog";
    private boolean isUpdate = false;

    public UpdateNotice(BaseActivity activity, Intent intent) {
        this.activity = activity;
        isUpdate = intent.getBooleanExtra("isUpdate", false);
        download_url = intent.getStringExtra("download_url");
        // The receiver is registered only when isUpdate is set, which is why unregister checks the
        // same flag.
        if (isUpdate) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_UPDATEUI);
            broadcastReceiver = new UpdateUIBroadcastReceiver();
            activity.registerReceiver(broadcastReceiver, intentFilter);
            showNoticeDialog();
        }
    }

    /**
     * 升级异常
     */
    public void setUpdateUnusual() {
        // These views exist only after showNoticeDialog has run, so a failure reported with no
        // dialog shown does nothing.
        if (updateTextView != null && downloadTextView != null && downloadUnusualTextView != null) {
            showUnusual();

            // This replaces the dialog's first listener: a retry shows the downloading text before
            // asking for the permissions again.
            updateTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activity.isNetWorkConnected()) {
                        updateTextView.setVisibility(View.GONE);
                        downloadTextView.setVisibility(View.VISIBLE);
                        downloadUnusualTextView.setVisibility(View.INVISIBLE);
                        getPermission();
                    } else {
                        showUnusual();
                    }

                }
            });
        }
    }

    /** The update button back, with the download-failed hint for three seconds. */
    private void showUnusual() {
        updateTextView.setVisibility(View.VISIBLE);
        downloadTextView.setVisibility(View.GONE);
        downloadUnusualTextView.setVisibility(View.VISIBLE);
        //三秒字体消失
        Handler handler = new Handler();
        // new Handler() binds to the calling thread's looper, so this must run on the UI thread;
        // onFailure moves there with runOnUiThread first.
        handler.postDelayed(new Runnable() {
            public void run() {
                downloadUnusualTextView.setVisibility(View.INVISIBLE);
            }
        }, 3000);
    }

    /**
     * 升级弹窗
     */
    public void showNoticeDialog() {
        LayoutInflater inflaterDl = LayoutInflater.from(activity);
        View layout = inflaterDl.inflate(R.layout.dialog_update, null);
        dialog = new Dialog(activity, R.style.OptionDialog);
        dialog.setContentView(layout);
        updateTextView = (TextView) layout.findViewById(R.id.dialog_update_popupwindow_imageButton_new);
        downloadTextView = (TextView) layout.findViewById(R.id.dialog_update_popupwindow_downloading_new);
        downloadUnusualTextView = (TextView) layout.findViewById(R.id.dialog_update_popupwindow_download_unusual_new);
        updateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.isNetWorkConnected()) {
                    getPermission();
                } else {
                    showUnusual();
                }
            }
        });
        // The dialog cannot be cancelled; its only dismiss is in the receiver after a successful
        // download.
        dialog.setCancelable(false);
        dialog.show();
    }

    private void getPermission() {
        // Before API 23 the permissions are granted at install, so the download starts at once.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                start_service();
            } else {
                // Request code 66 is the one onRequestPermissionsResult matches; the results come
                // back in this order, read then write.
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 66);
            }
        } else {
            start_service();
        }
    }

    public void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        // An empty result means the permission request was interrupted, and nothing happens.
        if (grantResults.length == 0) {
            return;
        }
        if (requestCode == 66) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                start_service();
            } else {
                // After a refusal, false means the user chose not to be asked again, so the
                // explaining dialog appears; a plain refusal leaves the update button as it is.
                if (!activity.shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE) || !activity.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    giveUpShow_readexternal();
                }
            }
        }
    }


    /**
     * 再次提示对话框
     */
    private void giveUpShow_readexternal() {
        OptionDialog optionDialog = new OptionDialog(activity);
        optionDialog.setAnimationEnable(true);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_promess_readexternal, null);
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
        // The folder is created with its parents if it is missing; apkPath keeps the folder and
        // saveFileName the file name, and the installer uses both again.
        File file = new File(Environment.getExternalStorageDirectory(), "ebilling/download/");
        if (!file.exists())
            file.mkdirs();
        apkPath = file.getPath();
        Intent intent_noti = new Intent();
        intent_noti.setAction(Intent.ACTION_VIEW);
        intent_noti.addCategory(MyApplication.getInstance().getPackageName());
        // uptimeMillis gives each download its own request code; the int cast keeps only its low
        // 32 bits.
        int requestCode = (int) SystemClock.uptimeMillis();
        PendingIntent rightPendIntent = PendingIntent.getActivity(activity, requestCode, intent_noti, PendingIntent.FLAG_UPDATE_CURRENT);
        int smallIcon = R.drawable.ic_launcher;
        String ticker = "正在更新易开单";

        NotifyUtil notify7 = new NotifyUtil(activity, 7);
        notify7.notify_progress(rightPendIntent, smallIcon, ticker, "易开单升级程序", "正在下载中",
                false, false, false, download_url, apkPath, saveFileName, new NotifyUtil.DownLoadListener() {
            @Override
            public void OnSuccess(File file) {
                // Success is reported through the broadcast, so the UI work happens in the
                // receiver registered in the constructor.
                Intent intent = new Intent();
                intent.setAction(ACTION_UPDATEUI);
                activity.sendBroadcast(intent);
            }

            @Override
            public void onFailure(Call call, Exception e) {
                // The failure is moved onto the UI thread before any view is touched.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setUpdateUnusual();
                    }
                });
            }
        });
    }

    private class UpdateUIBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            dialog.dismiss();
            // The install is started from the saved folder and name, and then the screen finishes.
            InstallAPK.install(activity, apkPath, saveFileName);
            activity.finish();

        }
    }

    /** Stops listening for the finished download, when the notice was shown. */
    public void unregister() {
        // Without isUpdate no receiver was ever registered, so there is nothing to unregister.
        if (isUpdate)
            activity.unregisterReceiver(broadcastReceiver);
    }
}
