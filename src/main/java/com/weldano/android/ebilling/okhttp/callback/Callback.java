package com.weldano.android.ebilling.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Receives the outcome of a request. parseNetworkResponse runs on OkHttp's thread with a 2xx
 * response; onResponse and onError run on the main thread.
 */
public abstract class Callback<T>
{
    /**
     * An exception thrown here reaches onError. The response is closed once this returns, so the
     * body must be read here.
     */
    public abstract T parseNetworkResponse(Response response) throws Exception;

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(T response);
}
