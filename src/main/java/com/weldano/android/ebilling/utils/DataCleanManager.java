package com.weldano.android.ebilling.utils;

import java.io.File;

/**
 * Measures the app's cache folders.
 */
public class DataCleanManager {

    /**
     * The size in bytes of everything under the folder, counting sub-folders.
     */
    public static long getFolderSize(File file) throws Exception {
        long size = 0;
        File[] files = file.listFiles();
        for (int i = 0; i < files.length; i++) {
            // Sub-folders are summed by recursion. A file adds its length in bytes, and a folder
            // itself adds nothing.
            size += files[i].isDirectory() ? getFolderSize(files[i]) : files[i].length();
        }
        return size;
    }
}
