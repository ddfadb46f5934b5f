package com.weldano.android.ebilling.okhttp.callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import okhttp3.Response;

/**
 * Decodes the body as an image; onResponse gets null when it cannot be decoded.
 */
public abstract class BitmapCallback extends Callback<Bitmap>
{
    @Override
    public Bitmap parseNetworkResponse(Response response) throws Exception
    {
        // The whole stream is read here, on OkHttp's thread. A body that is not an image yields
        // null, not an exception.
        return BitmapFactory.decodeStream(response.body().byteStream());
    }
}
