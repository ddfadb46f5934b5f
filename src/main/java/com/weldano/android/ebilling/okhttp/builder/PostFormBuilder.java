package com.weldano.android.ebilling.okhttp.builder;

import com.weldano.android.ebilling.okhttp.request.PostFormRequest;
import com.weldano.android.ebilling.okhttp.request.RequestCall;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Builds a POST of the parameters as a form, or as a multipart form once a file has been added.
 */
public class PostFormBuilder extends OkHttpRequestBuilder implements HasParamsable
{
    /**
     * Once non-empty, the request becomes multipart. While empty, the form stays url-encoded.
     */
    private List<MultipartBody.Part> files = new ArrayList<>();

    @Override
    public PostFormBuilder url(String url)
    {
        this.url = url;
        return this;
    }

    @Override
    public PostFormBuilder params(Map<String, String> params)
    {
        this.params = params;
        return this;
    }

    @Override
    public PostFormBuilder addParams(String key, String val)
    {
        if (params == null)
        {
            params = new LinkedHashMap<>();
        }
        params.put(key, val);
        return this;
    }

    /**
     * Adds the file as the part called name; its content type is guessed from filename.
     */
    public PostFormBuilder addFile(String name, String filename, File file)
    {
        // Guessed from the extension of filename, not from the file's bytes. For example, "a.png"
        // gives image/png, and an unknown extension gets application/octet-stream.
        String contentType = URLConnection.getFileNameMap().getContentTypeFor(filename);
        if (contentType == null)
        {
            contentType = "application/octet-stream";
        }
        // The file is read when the request is sent, not here, so it must still exist then.
        RequestBody body = RequestBody.create(MediaType.parse(contentType), file);
        files.add(MultipartBody.Part.createFormData(name, filename, body));
        return this;
    }

    @Override
    public RequestCall build()
    {
        return new PostFormRequest(url, tag, params, headers, files).build();
    }
}
