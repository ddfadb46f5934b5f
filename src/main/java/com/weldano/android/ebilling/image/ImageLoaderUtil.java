package com.weldano.android.ebilling.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * ImageUtil over Universal Image Loader, caching in memory and on disk.
 */
public class ImageLoaderUtil implements ImageUtil
{
    private DisplayImageOptions defaultOptions;

    @Override
    public void init(Context context)
    {
        init(context, 0);
    }

    @Override
    public void init(Context context, int defaultImageRes)
    {
        defaultOptions = getOptions(defaultImageRes);
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(defaultOptions)
                .build();
        ImageLoader.getInstance().init(config);
    }

    @Override
    public void load(String url, ImageView container)
    {
        ImageLoader.getInstance().displayImage(url, container, defaultOptions);
    }

    @Override
    public void load(String url, ImageView container, int defaultImageRes)
    {
        ImageLoader.getInstance().displayImage(url, container, getOptions(defaultImageRes));
    }

    @Override
    public void load(String url, ImageView container, DisplayImageOptions options)
    {
        ImageLoader.getInstance().displayImage(url, container, options);
    }

    @Override
    public DisplayImageOptions getOptions(int defaultImageRes)
    {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultImageRes)
                .showImageForEmptyUri(defaultImageRes)
                .showImageOnFail(defaultImageRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .build();
    }

    @Override
    public void clearAllCache()
    {
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
    }

    @Override
    public void destroy()
    {
        ImageLoader.getInstance().destroy();
    }
}
