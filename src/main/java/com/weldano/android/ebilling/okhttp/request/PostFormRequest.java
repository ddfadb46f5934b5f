/*
 * Builds the POST for PostFormBuilder and chooses the body by whether any file part was given.
 * With none, the parameters become a url-encoded form; with at least one, they become multipart
 * text fields followed by the file parts in the order they were added.
 */
package com.weldano.android.ebilling.okhttp.request;

import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Posts the parameters url-encoded, or as multipart form data together with the file parts.
 */
public class PostFormRequest extends OkHttpRequest
{
    private List<MultipartBody.Part> files;

    public PostFormRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers,
                           List<MultipartBody.Part> files)
    {
        super(url, tag, params, headers);
        this.files = files;
    }

    @Override
    protected Request buildRequest()
    {
        RequestBody body;
        // files must not be null; PostFormBuilder always passes its own list, empty when no file
        // was added. With no files and no parameters the result is still a POST, with an empty
        // form body.
        if (files.isEmpty())
        {
            FormBody.Builder builder = new FormBody.Builder();
            if (params != null)
            {
                for (Map.Entry<String, String> param : params.entrySet())
                {
                    builder.add(param.getKey(), param.getValue());
                }
            }
            body = builder.build();
        } else
        {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (params != null)
            {
                for (Map.Entry<String, String> param : params.entrySet())
                {
                    builder.addFormDataPart(param.getKey(), param.getValue());
                }
            }
            for (MultipartBody.Part file : files)
            {
                builder.addPart(file);
            }
            body = builder.build();
        }
        // The parameters already travel in the body, so the URL is used as given rather than
        // through urlWithParams.
        return newRequestBuilder().url(url).post(body).build();
    }
}
