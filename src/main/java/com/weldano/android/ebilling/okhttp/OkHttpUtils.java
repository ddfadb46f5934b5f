package com.weldano.android.ebilling.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.weldano.android.ebilling.okhttp.builder.GetBuilder;
import com.weldano.android.ebilling.okhttp.builder.PostFormBuilder;
import com.weldano.android.ebilling.okhttp.cookie.CookieJarImpl;
import com.weldano.android.ebilling.okhttp.cookie.store.CookieStore;
import com.weldano.android.ebilling.okhttp.cookie.store.HasCookieStore;
import com.weldano.android.ebilling.okhttp.cookie.store.MemoryCookieStore;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * Owns the one OkHttpClient of the app. All requests share its cookie jar, so the login session
 * cookie is sent with every later request, and every callback is delivered on the main thread.
 */
public class OkHttpUtils
{
    private static OkHttpUtils mInstance;

    private final OkHttpClient mOkHttpClient;
    private final Handler mDelivery;

    private OkHttpUtils()
    {
        mOkHttpClient = new OkHttpClient.Builder()
                .cookieJar(new CookieJarImpl(new MemoryCookieStore()))
                .build();
        mDelivery = new Handler(Looper.getMainLooper());
    }

    /**
     * synchronized because RequestCall and FileCallBack call this from OkHttp's threads as well as
     * the main thread.
     */
    public static synchronized OkHttpUtils getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new OkHttpUtils();
        }
        return mInstance;
    }

    /**
     * Each call returns a fresh builder, so builders are never shared.
     */
    public static GetBuilder get()
    {
        return new GetBuilder();
    }

    public static PostFormBuilder post()
    {
        return new PostFormBuilder();
    }

    public OkHttpClient getOkHttpClient()
    {
        return mOkHttpClient;
    }

    /**
     * Handler of the main looper; callbacks and download progress are posted through it.
     */
    public Handler getDelivery()
    {
        return mDelivery;
    }

    public CookieStore getCookieStore()
    {
        // The cast holds because the constructor always installs a CookieJarImpl.
        return ((HasCookieStore) mOkHttpClient.cookieJar()).getCookieStore();
    }

    /**
     * Cancels the queued and running calls whose request carries this tag; their callbacks get
     * onError.
     */
    public void cancelTag(Object tag)
    {
        // tag must not be null. It is compared with equals.
        for (Call call : mOkHttpClient.dispatcher().queuedCalls())
        {
            if (tag.equals(call.request().tag()))
            {
                call.cancel();
            }
        }
        // Running calls are checked too, since a call may already have left the queue.
        for (Call call : mOkHttpClient.dispatcher().runningCalls())
        {
            if (tag.equals(call.request().tag()))
            {
                call.cancel();
            }
        }
    }
}
