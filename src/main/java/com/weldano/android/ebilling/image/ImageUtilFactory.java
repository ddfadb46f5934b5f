/*
 * Builds and initialises an ImageLoaderUtil and keeps it in one static field, so each create call
 * replaces the previous instance and get returns the latest one, or null before any create.
 */
package com.weldano.android.ebilling.image;

import android.content.Context;

public class ImageUtilFactory
{
    private static ImageUtil imageUtil;

    public static ImageUtil create(Context context)
    {
        imageUtil = new ImageLoaderUtil();
        imageUtil.init(context);
        return imageUtil;
    }

    public static ImageUtil create(Context context, int defaultImageRes)
    {
        imageUtil = new ImageLoaderUtil();
        imageUtil.init(context, defaultImageRes);
        return imageUtil;
    }

    public static ImageUtil get()
    {
        return imageUtil;
    }
}
