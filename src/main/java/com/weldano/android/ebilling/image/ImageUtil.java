/*
 * Contract for an image loader: initialise with a context and an optional placeholder resource,
 * load URLs into an ImageView with default or custom DisplayImageOptions, clear caches and release
 * resources.
 */
package com.weldano.android.ebilling.image;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public interface ImageUtil
{
    void init(Context context);

    void init(Context context, int defaultImageRes);

    void load(String url, ImageView container);

    void load(String url, ImageView container, int defaultImageRes);

    void load(String url, ImageView container, DisplayImageOptions options);

    DisplayImageOptions getOptions(int defaultImageRes);

    void clearAllCache();

    void destroy();
}
