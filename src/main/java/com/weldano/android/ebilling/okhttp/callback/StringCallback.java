package com.weldano.android.ebilling.okhttp.callback;

import okhttp3.Response;

/**
 * Hands over the whole body as a string.
 */
public abstract class StringCallback extends Callback<String>
{
    @Override
    public String parseNetworkResponse(Response response) throws Exception
    {
        // The whole body is held in memory. The charset comes from Content-Type, or UTF-8 when
        // there is none.
        return response.body().string();
    }
}
