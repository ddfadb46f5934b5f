/*
 * Shows centered toasts, including a LENGTH_MAX mode that keeps a toast on screen until hide is
 * called. In that mode the toast is re-shown every second on the given Handler, and the loop stops
 * once mCanceled is true. show(String, int) builds a new Toast on each call. show(int, int) reuses
 * whichever Toast the last String call built.
 */
package com.weldano.android.ebilling.view;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.weldano.android.ebilling.R;

public class CustomToast {

    /**
     * A sentinel duration outside Toast's own constants. It selects the repeat-until-hide mode.
     */
    public final static int LENGTH_MAX = -1;

    private Context mContext;

    private Handler mHandler;

    private Toast mToast;

    /**
     * True means no repeating toast is active. It starts true, and hide sets it back.
     */
    private boolean mCanceled = true;

    public CustomToast( Context context, Handler h ){
        mContext = context;
        mHandler = h;
    }

    public CustomToast( Context context ){
        // new Handler() binds to the calling thread's Looper, so this constructor must run on a
        // thread that has one, such as the UI thread.
        this( context, new Handler() );
    }

    public void show( int resId, int duration ){
        mToast.setText(resId);
        if( duration != LENGTH_MAX ){
            mToast.setDuration(duration);
            mToast.show();
        }else{
            // While a repeating toast is active, another LENGTH_MAX request does not start a
            // second loop.
            if( mCanceled ){
                mToast.setDuration(Toast.LENGTH_SHORT);
                mCanceled = false;
                showUntilCancel();
            }
        }
    }

    public void show( String text, int duration ){// 显示居中toast

        // The toast is built before the duration is checked, so every call replaces mToast,
        // including one made while a repeat loop is running.
        mToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.CENTER, 0, 0);

        if( duration != LENGTH_MAX ){
            mToast.setText(text);
            mToast.setDuration(duration);
            mToast.show();
        }else{
            if( mCanceled ){

                LayoutInflater inflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                mToast.setText(text);
                // Only the repeating mode uses the custom common_toast_layout view. Timed toasts
                // keep the default view, centered.
                View layout = inflater.inflate(R.layout.common_toast_layout, null);
                mToast.setView(layout);

                TextView textView = (TextView)layout.findViewById(R.id.tvForToast);
                textView.setText(text);

                mToast.setDuration(Toast.LENGTH_SHORT);

                mCanceled = false;
                showUntilCancel();
            }
        }
    }

    public void hide(){
        mToast.cancel();
        // Setting the flag stops the loop: the pending repost runs once more, sees mCanceled, and
        // does not re-show.
        mCanceled = true;
    }

    public boolean isShowing(){
        return !mCanceled;
    }

    // 每秒重新显示一次，直到调用 hide()
    private void showUntilCancel(){
        if( !mCanceled ){
            mToast.show();
            // LENGTH_SHORT lasts about two seconds, so re-showing every 1000 ms keeps the toast
            // visible without a gap.
            mHandler.postDelayed( new Runnable() {

                @Override
                public void run() {
                    showUntilCancel();
                }
            }, 1000);
        }
    }
}
