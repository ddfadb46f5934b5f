package com.weldano.android.ebilling.customercropcrop;

import android.graphics.Bitmap;

import com.weldano.android.ebilling.utils.DebugLog;

import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

    /** Writes the bitmap to path as a JPEG of the given quality (0-100), replacing the file. */
    public void writeImage(Bitmap bitmap, String path, int quality) {
        try {
            FileOutputStream out = new FileOutputStream(path);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            } finally {
                // Closed in finally, so the file is released even when compress throws.
                out.close();
            }
        } catch (IOException e) {
            // Failures to open or close the file are logged and not rethrown, so the method
            // returns normally.
            DebugLog.e("保存图片失败：" + path);
        }
    }
}
