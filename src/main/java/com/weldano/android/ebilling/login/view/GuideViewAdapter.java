package com.weldano.android.ebilling.login.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.weldano.android.ebilling.billing.util.MyViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The guide pages: one full-screen picture per page.
 */
public class GuideViewAdapter extends MyViewPagerAdapter {

    public GuideViewAdapter(Context context, Bitmap[] bitmaps) {
        super(toViews(context, bitmaps), false);
    }

    private static List<View> toViews(Context context, Bitmap[] bitmaps) {
        List<View> views = new ArrayList<View>();
        for (Bitmap bitmap : bitmaps) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageBitmap(bitmap);
            views.add(imageView);
        }
        return views;
    }
}
