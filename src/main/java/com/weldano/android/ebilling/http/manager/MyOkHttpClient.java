/*
 * Builds GET, form POST and multipart upload requests through OkHttpUtils and runs each one with
 * the caller's callback. Each method makes a fresh builder, copies the params into it and executes
 * the request. Only uploadFiles stores its RequestCall, so clearBuild can cancel the latest
 * upload.
 */
package com.weldano.android.ebilling.http.manager;

import android.util.Pair;

import com.weldano.android.ebilling.okhttp.OkHttpUtils;
import com.weldano.android.ebilling.okhttp.builder.GetBuilder;
import com.weldano.android.ebilling.okhttp.builder.PostFormBuilder;
import com.weldano.android.ebilling.okhttp.callback.Callback;
import com.weldano.android.ebilling.okhttp.request.RequestCall;

import java.io.File;
import java.util.List;
import java.util.Map;

public class MyOkHttpClient {
    /**
     * Each uploadFiles call overwrites this field, so clearBuild cancels only the most recent
     * upload.
     */
    private RequestCall build;

    public void doGet(String url, Callback<String> callback) {
        GetBuilder builder = OkHttpUtils.get().url(url);
        builder.build().execute(callback);
    }

    public void doGet(String url, Map<String, String> params, Callback<String> callback) {
        GetBuilder builder = OkHttpUtils.get().url(url);
        // A null map sends the URL with no added query parameters.
        if (params != null) {
            for (String key : params.keySet()) {
                builder.addParams(key, params.get(key));
            }
        }
        builder.build().execute(callback);
    }

    public void doPost(String url, Map<String, String> params, Callback<String> callback) {
        PostFormBuilder builder = OkHttpUtils.post().url(url);
        // A null map posts a form with no fields.
        if (params != null) {
            for (String key : params.keySet()) {
                builder.addParams(key, params.get(key));
            }
        }
        builder.build().execute(callback);
    }

    public void uploadFiles(String url, Map<String, String> params, List<Pair<String, File>> files, Callback<String> callback) {
        PostFormBuilder builder = OkHttpUtils.post().url(url);
        for (String key : params.keySet()) {
            builder.addParams(key, params.get(key));
        }
        for (Pair<String, File> pair : files) {
            // The pair's first value is the form field name, and the file's own name is sent as
            // the filename.
            builder.addFile(pair.first, pair.second.getName(), pair.second);
        }
        build = builder.build();
        build.execute(callback);
    }

    public void clearBuild() {
        // Does nothing if no upload has been started yet.
        if (build != null)
            build.cancel();
    }

}
