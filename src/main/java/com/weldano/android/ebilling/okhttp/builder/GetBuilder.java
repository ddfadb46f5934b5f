/*
 * Collects the URL and query parameters of a GET and hands them to GetRequest, which produces a
 * call on the shared client.
 */
package com.weldano.android.ebilling.okhttp.builder;

import com.weldano.android.ebilling.okhttp.request.GetRequest;
import com.weldano.android.ebilling.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds a GET request; the parameters are encoded into the query string of the URL.
 */
public class GetBuilder extends OkHttpRequestBuilder implements HasParamsable
{
    @Override
    public GetBuilder url(String url)
    {
        this.url = url;
        return this;
    }

    @Override
    public GetBuilder params(Map<String, String> params)
    {
        // Keeps the caller's map itself, so later addParams calls write into that map.
        this.params = params;
        return this;
    }

    @Override
    public GetBuilder addParams(String key, String val)
    {
        if (params == null)
        {
            // Insertion order is kept, so addParams("a","1").addParams("b","2") ends the URL with
            // ?a=1&b=2.
            params = new LinkedHashMap<>();
        }
        // A repeated key replaces the earlier value instead of adding a second parameter.
        params.put(key, val);
        return this;
    }

    @Override
    public RequestCall build()
    {
        // The request is built now; later changes to this builder do not affect the returned call.
        return new GetRequest(url, tag, params, headers).build();
    }
}
