/*
 * Downloads a file with OkHttpUtils while showing its progress in a single system notification.
 * The notification is built from one shared NotificationCompat.Builder and posted under the ID
 * given to the constructor. notify_progress first configures the builder, then starts the
 * download. Progress and completion callbacks update the same builder and repost it through sent,
 * so the notification is replaced in place. Success and failure are passed to the listener
 * argument of that call.
 */
package com.weldano.android.ebilling.version.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.weldano.android.ebilling.okhttp.OkHttpUtils;
import com.weldano.android.ebilling.okhttp.callback.FileCallBack;

import java.io.File;

import okhttp3.Call;

public class NotifyUtil {

    public interface DownLoadListener{
        void OnSuccess(File file);
        void onFailure(Call call, Exception e);
    }
    private NotificationManager nm = null;
    private NotificationCompat.Builder cBuilder = null;
    /**
     * Every post from this instance uses this ID. Re-notifying with it replaces the earlier
     * notification instead of adding a new one.
     */
    private int NOTIFICATION_ID;
    DownLoadListener listener;
    private Notification notification = null;

    private Context mContext;

    public NotifyUtil(Context context, int ID) {
        NOTIFICATION_ID = ID;
        mContext = context;
        nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        cBuilder = new NotificationCompat.Builder(mContext);
    }

    private void setCompatBuilder(PendingIntent pendingIntent, int smallIcon, String ticker, String title, String content, boolean sound, boolean vibrate, boolean lights) {
        cBuilder.setContentIntent(pendingIntent);//设置通知的内容点击时用于跳转
        cBuilder.setSmallIcon(smallIcon);//设置状态栏的通知图标
        cBuilder.setTicker(ticker);//在Android 4.4 以下版本，通知刚刚出现会短暂的在状态栏显示，然后消失。
        cBuilder.setContentTitle(title);//设置通知的标题
        cBuilder.setContentText(content);//通知显示的内容

        cBuilder.setWhen(System.currentTimeMillis());//设置通知时间，时间为：System.currentTimeMillis()
        // An ongoing notification stays while the download runs, even though auto-cancel is also
        // set.
        cBuilder.setOngoing(true);//获取是否是正在进行中的通知，该属性为true时，点击通知不会消失
        cBuilder.setAutoCancel(true);//点击通知后通知是否消失
        cBuilder.setPriority(Notification.PRIORITY_MAX);//设置该通知的优先级
        // Builds a bitmask of the chosen defaults. For example, sound and lights with no vibrate
        // gives DEFAULT_SOUND | DEFAULT_LIGHTS.
        int defaults = 0;//音效、振动、LED灯
        if(sound) defaults |= Notification.DEFAULT_SOUND;//通知时发出默认的声音
        if(vibrate) defaults |= Notification.DEFAULT_VIBRATE;//振动
        if(lights) defaults |= Notification.DEFAULT_LIGHTS;
        cBuilder.setDefaults(defaults);//设置通知方式
    }

    public void notify_progress(PendingIntent pendingIntent,
                                int smallIcon,
                                String ticker,
                                String title,
                                String content,
                                boolean sound,
                                boolean vibrate,
                                boolean lights,
                                String download_url,
                                String savePath, String saveFile,
                                DownLoadListener listener) {
        setCompatBuilder(pendingIntent, smallIcon, ticker, title, content, sound, vibrate, lights);
        // Only the builder is set up here. Nothing is shown until the first progress callback
        // calls sent.
        getRemoteFile(download_url, savePath, saveFile, listener);
    }
    private void getRemoteFile(String download_url, String path, String name, final DownLoadListener listener) {
        OkHttpUtils
                .get()
                .url(download_url)
                .build()
                .execute(new FileCallBack(path, name) {
                    @Override
                    public void onResponse(File response) {
                        // setProgress(0, 0, false) removes the progress bar, so the finished
                        // notification shows only the text.
                        cBuilder.setContentText("下载完成").setProgress(0, 0, false);
                        sent();
                        // The completion notification is posted before the listener is told about
                        // the file.
                        listener.OnSuccess(response);
                    }
                    @Override
                    public void onError(Call call, Exception e) {
                        // On error the notification is not updated, so it keeps its last progress
                        // value.
                        listener.onFailure(call, e);
                    }
                    @Override
                    public void inProgress(float progress, long total) {
                        // Reads progress as a fraction of one and truncates it. For example, 0.457
                        // × 100 = 45.7, which becomes a bar at 45 of 100.
                        int mprogress = (int) (100*progress);
                        cBuilder.setProgress(100, mprogress, false);
                        sent();
                    }
                });
    }
    private void sent(){
        notification = cBuilder.build();//4.1以及以上
        nm.notify(NOTIFICATION_ID, notification);
    }

    /**
     * Cancels every notification this app has posted, not only the one for NOTIFICATION_ID.
     */
    public void clear() { nm.cancelAll(); }
    public void setOnDownLoadListener(DownLoadListener l){
        listener = l;
    }
}
