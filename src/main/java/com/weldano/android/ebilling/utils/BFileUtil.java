package com.weldano.android.ebilling.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Reads and writes whole files on the device's storage.
 */
public class BFileUtil {

    /**
     * Writes data to path, making its folder; an existing file is replaced only when overwrite is
     * true.
     */
    public static void writeIMageToSD(String path, byte[] data, boolean overwrite) {
        File file = new File(path);
        // Null data writes nothing. An existing file is kept unless overwrite is true.
        if (data == null || (file.exists() && !overwrite)) {
            return;
        }
        file.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(data);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // The failure is only logged. The file may be left partly written.
            DebugLog.e("写入图片失败：" + path);
        }
    }

    /** The file's bytes, or null when it cannot be read. */
    public static byte[] getByteArrayFromSD(String path) {
        File file = new File(path);
        // A file over Integer.MAX_VALUE bytes overflows this cast. A missing file gives length 0
        // and then fails to open, answering null.
        byte[] data = new byte[(int) file.length()];
        try {
            FileInputStream in = new FileInputStream(file);
            try {
                int read = 0;
                // read may return fewer bytes than asked, so it loops until the array is full.
                while (read < data.length) {
                    int n = in.read(data, read, data.length - read);
                    // If the file is shorter than its length at the start, the rest of the array
                    // stays zero.
                    if (n < 0) {
                        break;
                    }
                    read += n;
                }
            } finally {
                in.close();
            }
            return data;
        } catch (IOException e) {
            DebugLog.e("读取图片失败：" + path);
            return null;
        }
    }
}
