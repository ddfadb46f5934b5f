package com.weldano.android.ebilling.okhttp.callback;

import com.weldano.android.ebilling.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Saves the body to destDir/destName and hands over the File. While it is written, inProgress
 * gets the fraction done (when the length is known) on the main thread, and once it is complete
 * exactly one final progress of 1, which always comes before onResponse.
 */
public abstract class FileCallBack extends Callback<File>
{
    private String destFileDir;
    private String destFileName;

    public FileCallBack(String destFileDir, String destFileName)
    {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    /**
     * @param progress the fraction written, from 0 to 1
     * @param total    the length of the body, or -1 when the server did not send it
     */
    public abstract void inProgress(float progress, long total);

    @Override
    public File parseNetworkResponse(Response response) throws Exception
    {
        ResponseBody body = response.body();
        // -1 when unknown. Then, as with 0, no intermediate progress is posted, only the final 1.
        final long total = body.contentLength();
        File dir = new File(destFileDir);
        if (!dir.exists())
        {
            // If the directory cannot be made, the FileOutputStream below throws and the callback
            // gets onError.
            dir.mkdirs();
        }
        // An existing file with this name is overwritten.
        File file = new File(dir, destFileName);
        InputStream in = body.byteStream();
        FileOutputStream out = new FileOutputStream(file);
        try
        {
            byte[] buf = new byte[2048];
            long sum = 0;
            int len;
            while ((len = in.read(buf)) != -1)
            {
                out.write(buf, 0, len);
                sum += len;
                // For example, 4096 of 10240 bytes gives 0.4.
                final float progress = sum * 1.0f / total;
                // The 1 is kept for the end, so that it is posted only once.
                if (total > 0 && progress < 1f)
                {
                    postProgress(progress, total);
                }
            }
            out.flush();
        } finally
        {
            // Both streams are closed even when a read or write fails. The exception then goes on
            // to onError.
            out.close();
            in.close();
        }
        // This is posted before parseNetworkResponse returns, and RequestCall posts onResponse
        // afterwards. The handler runs posts in order, so inProgress(1) always precedes
        // onResponse.
        postProgress(1f, total);
        return file;
    }

    private void postProgress(final float progress, final long total)
    {
        OkHttpUtils.getInstance().getDelivery().post(new Runnable()
        {
            @Override
            public void run()
            {
                inProgress(progress, total);
            }
        });
    }
}
