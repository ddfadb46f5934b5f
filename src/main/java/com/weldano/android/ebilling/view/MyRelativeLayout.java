package com.weldano.android.ebilling.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldano.android.ebilling.imagepager.EditPageActivity;

/**
 * The editor's frame, resized when the keyboard shows or hides. While it is being resized the
 * done button ignores taps (the tap that closes the keyboard must not also confirm the text).
 */
public class MyRelativeLayout extends RelativeLayout {

    private EditPageActivity mActivity;

    public MyRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextView(TextView done, EditPageActivity activity) {
        mActivity = activity;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // oldh 0 is the first layout, not a keyboard change, so it is skipped.
        if (mActivity != null && oldh != 0) {
            mActivity.setClickTag(1);
            // The posted reset runs after the current layout pass, so the tag stays 1 only while
            // this resize is handled.
            post(new Runnable() {
                @Override
                public void run() {
                    mActivity.setClickTag(0);
                }
            });
        }
    }
}
