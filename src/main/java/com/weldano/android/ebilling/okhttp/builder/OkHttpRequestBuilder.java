package com.weldano.android.ebilling.okhttp.builder;

import com.weldano.android.ebilling.okhttp.request.RequestCall;

import java.util.Map;

/**
 * Collects what a request is made of; build() turns it into a RequestCall ready to execute.
 */
public abstract class OkHttpRequestBuilder
{
    protected String url;
    protected Object tag;
    protected Map<String, String> headers;
    /**
     * Null until params or addParams is called. Requests treat null as no parameters.
     */
    protected Map<String, String> params;

    public abstract OkHttpRequestBuilder url(String url);

    public abstract RequestCall build();
}
