package com.weldano.android.ebilling.okhttp.request;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A request with any other method (HEAD, PUT, DELETE, PATCH). The body is requestBody, or else
 * content sent as plain text, or none; the parameters go into the query string.
 */
public class OtherRequest extends OkHttpRequest
{
    private RequestBody requestBody;
    private String content;
    private String method;

    public OtherRequest(RequestBody requestBody, String content, String method, String url, Object tag,
                        Map<String, String> params, Map<String, String> headers)
    {
        super(url, tag, params, headers);
        this.requestBody = requestBody;
        this.content = content;
        this.method = method;
    }

    @Override
    protected Request buildRequest()
    {
        RequestBody body = requestBody;
        // requestBody wins over content. With neither, the body is null, which OkHttp accepts for
        // HEAD and DELETE but rejects for PUT and PATCH.
        if (body == null && content != null)
        {
            body = RequestBody.create(MediaType.parse("text/plain;charset=utf-8"), content);
        }
        return newRequestBuilder().url(urlWithParams()).method(method, body).build();
    }
}
