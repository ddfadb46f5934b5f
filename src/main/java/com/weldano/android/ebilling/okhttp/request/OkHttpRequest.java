package com.weldano.android.ebilling.okhttp.request;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * What every request shares: the URL, the tag and the headers. Subclasses supply the method and
 * the body.
 */
public abstract class OkHttpRequest
{
    protected String url;
    protected Object tag;
    protected Map<String, String> params;
    protected Map<String, String> headers;

    protected OkHttpRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers)
    {
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.headers = headers;
    }

    protected abstract Request buildRequest();

    public RequestCall build()
    {
        // The Request is built at once, so a malformed url throws here, on the caller's thread,
        // not in execute.
        return new RequestCall(buildRequest());
    }

    /**
     * A builder already holding the tag and the headers.
     */
    protected Request.Builder newRequestBuilder()
    {
        Request.Builder builder = new Request.Builder().tag(tag);
        if (headers != null)
        {
            for (Map.Entry<String, String> header : headers.entrySet())
            {
                // header() replaces an earlier value of the same name, so each name is sent once.
                builder.header(header.getKey(), header.getValue());
            }
        }
        return builder;
    }

    /**
     * The URL with the parameters added to its query string, each one encoded.
     */
    protected HttpUrl urlWithParams()
    {
        // HttpUrl.get throws IllegalArgumentException unless url is http or https. Parameters are
        // appended after any existing query, so "h?x=1" plus b=2 gives "h?x=1&b=2".
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        if (params != null)
        {
            for (Map.Entry<String, String> param : params.entrySet())
            {
                builder.addQueryParameter(param.getKey(), param.getValue());
            }
        }
        return builder.build();
    }
}
