package com.weldano.android.ebilling.publicview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The ImageView that the older hub screens show the user's picture in.
 */
public class SimpleTagImageView extends ImageView {

    public SimpleTagImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
