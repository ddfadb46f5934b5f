/*
 * Fetches an image over HTTP on a new background thread and delivers the result to a
 * caller-supplied Handler. getBitmap stores the URL in a field, and the worker's upLodeBitmap
 * reads that field. On success it posts what 0 with the Bitmap as obj; on any handled failure it
 * posts what 1. getDrawable is a separate static, blocking download that returns null on I/O
 * errors.
 */
package com.weldano.android.ebilling.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class UrlBitmapController {
    private Handler mHandler;
    /**
     * Message codes the receiving Handler must switch on: 0 carries the decoded Bitmap in obj, and
     * 1 carries no object.
     */
    private int MSG_SUCCESS = 0;
    private int MSG_FAILURE = 1;
    private String imageUri;


    public UrlBitmapController(Handler handler) {
        mHandler = handler;
    }

    public void getBitmap(String url) {
        imageUri = url;
        // Each call starts a new thread running the same shared Runnable.
        new Thread(networkTask).start();
    }

    Runnable networkTask = new Runnable() {

        @Override
        public void run() {
            upLodeBitmap();
        }
    };

    public void upLodeBitmap() {
        Log.e("===", "upLodeBitmap()");
        Bitmap bitmap = null;
        try {
            // A malformed URL throws MalformedURLException, which is an IOException, so it takes
            // the failure path below.
            URL myFileUrl = new URL(imageUri);
            HttpURLConnection conn = (HttpURLConnection) myFileUrl
                    .openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            // decodeStream returns null for data it cannot decode. That result also ends in the
            // failure message.
            bitmap = BitmapFactory.decodeStream(is);

            is.close();
            Log.v("", "image download finished." + imageUri);
        } catch (OutOfMemoryError e1) {
            bitmap = null;
            e1.printStackTrace();
        } catch (IOException e1) {
            bitmap = null;
            e1.printStackTrace();
            Log.v("", "getbitmap bmp fail---");
        }
        if (null != bitmap) {
            Log.e("===", "null != bitmap");
            // sendToTarget queues the message on the Handler's own thread, so UI code can use the
            // Bitmap directly.
            mHandler.obtainMessage(MSG_SUCCESS, bitmap).sendToTarget();
            return;
        }
        mHandler.obtainMessage(MSG_FAILURE).sendToTarget();
    }

    /**
     * Runs on the calling thread and blocks until the stream is read. It returns null on
     * IOException, and also when createFromStream cannot build a drawable.
     */
    public static Drawable getDrawable(String urlpath) {
        Drawable d = null;
        try {
            URL url = new URL(urlpath);
            URLConnection conn = url.openConnection();
            conn.connect();
            d = Drawable.createFromStream(conn.getInputStream(), "background.jpg");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return d;
    }
}
