/*
 * Wraps one OkHttp Call, created when the object is made, and routes its outcome through a
 * Callback. Parsing runs on OkHttp's worker thread, and only the finished result or the error is
 * posted to the main-thread handler. Each path of the enqueued callback posts either one
 * onResponse or one onError.
 */
package com.weldano.android.ebilling.okhttp.request;

import com.weldano.android.ebilling.okhttp.OkHttpUtils;
import com.weldano.android.ebilling.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One call of the shared client. execute runs it on OkHttp's threads and hands the outcome to the
 * callback on the main thread: onResponse with the parsed body, or onError for a failure, a
 * cancel, a non-2xx status or an exception while parsing.
 */
public class RequestCall
{
    private final Call call;

    public RequestCall(Request request)
    {
        // The request is fixed from here on; OkHttp refuses to enqueue the same Call twice, so
        // execute is meant to be called once per object.
        call = OkHttpUtils.getInstance().getOkHttpClient().newCall(request);
    }

    public <T> void execute(final Callback<T> callback)
    {
        call.enqueue(new okhttp3.Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                sendError(callback, call, e);
            }

            @Override
            public void onResponse(Call call, Response response)
            {
                try
                {
                    // A 404, for example, skips parsing and reaches onError as "request failed,
                    // response code is 404".
                    if (!response.isSuccessful())
                    {
                        sendError(callback, call, new IOException("request failed, response code is " + response.code()));
                        return;
                    }
                    // Parsed here, off the main thread, so that reading a large body or a file
                    // does not block the UI; it has to finish before the finally block closes the
                    // response.
                    final T result = callback.parseNetworkResponse(response);
                    OkHttpUtils.getInstance().getDelivery().post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            callback.onResponse(result);
                        }
                    });
                } catch (Exception e)
                {
                    sendError(callback, call, e);
                } finally
                {
                    // Releases the connection. It runs after parsing, so the value posted to
                    // onResponse no longer depends on the body stream.
                    response.close();
                }
            }
        });
    }

    public void cancel()
    {
        // A cancelled call fails with an IOException, so its callback still gets onError and never
        // onResponse.
        call.cancel();
    }

    private static void sendError(final Callback<?> callback, final Call call, final Exception e)
    {
        OkHttpUtils.getInstance().getDelivery().post(new Runnable()
        {
            @Override
            public void run()
            {
                callback.onError(call, e);
            }
        });
    }
}
