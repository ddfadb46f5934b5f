package com.weldano.android.ebilling.view;

import android.content.Context;
import android.os.Handler;

/**
 * A centred toast that stays for the given number of milliseconds. It shows through
 * {@link CustomToast} in its LENGTH_MAX mode and hides it once the time is up.
 */
public class CToast {

    private Handler mHandler;
    private CustomToast mToast;
    private String mText;
    private int mDuration;

    private CToast(Context context, String text, int duration) {
        // The Handler binds to the calling thread's Looper, as CustomToast's own one does.
        mHandler = new Handler();
        // Both share mHandler, so the hide runs on the thread that showed the toast.
        mToast = new CustomToast(context, mHandler);
        mText = text;
        mDuration = duration;
    }

    /**
     * @param duration how long the toast shows, in ms
     */
    public static CToast makeText(Context context, String text, int duration) {
        return new CToast(context, text, duration);
    }

    public static CToast makeText(Context context, int resId, int duration) {
        return new CToast(context, context.getString(resId), duration);
    }

    public void show() {
        // LENGTH_MAX keeps the toast up. Only the delayed hide below ends it, after mDuration ms.
        mToast.show(mText, CustomToast.LENGTH_MAX);
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                mToast.hide();
            }
        }, mDuration);
    }
}
