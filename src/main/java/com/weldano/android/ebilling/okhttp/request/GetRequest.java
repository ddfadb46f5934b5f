/*
 * A bodiless GET whose URL carries the encoded parameters, on a builder that already holds the tag
 * and headers.
 */
package com.weldano.android.ebilling.okhttp.request;

import java.util.Map;

import okhttp3.Request;

public class GetRequest extends OkHttpRequest
{
    public GetRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers)
    {
        super(url, tag, params, headers);
    }

    @Override
    protected Request buildRequest()
    {
        return newRequestBuilder().url(urlWithParams()).get().build();
    }
}
