/*
 * Tracks cached image files per screen and deletes them from disk: by screen, one file at a time,
 * or the whole cache directory. registNewImageFile records a path under a class name in a shared
 * static map, and removeCache later deletes those files and drops the entry. Every deletion goes
 * through isDeletable, which only allows paths that begin with Constants.IMG_CACHE and are not
 * exactly Constants.IMG_CACHE_RESEIZE.
 */
package com.weldano.android.ebilling.image;

import com.weldano.android.ebilling.Constants;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;

public class ImageCacheUtil {

    /**
     * Keyed by class name; the TreeSet collapses repeated registrations of the same path.
     */
    private static Map<String, TreeSet<String>> pathMap = new HashMap<String, TreeSet<String>>();

    public static void registNewImageFile(String activityClassName, String name) {
        TreeSet<String> pathArray = pathMap.get(activityClassName);
        if (pathArray == null) {
            pathArray = new TreeSet<String>();
            pathMap.put(activityClassName, pathArray);
        }
        pathArray.add(name);
    }

    /**
     * Does nothing for an unregistered name; the entry is dropped even if some file deletes fail.
     */
    public static void removeCache(String className) {
        TreeSet<String> pathArray = pathMap.get(className);
        if (pathArray != null) {
            Iterator<String> it = pathArray.iterator();
            while (it.hasNext()) {
                String key = it.next();
                File delFile = new File(key);
                if (isDeletable(delFile)) {
                    delFile.delete();
                }
            }
            pathMap.remove(className);
        }
    }


    public static void removeCacheImage(String name) {
        if (name != null) {
            File delFile = new File(name);
            if (delFile.exists()) {
                if (isDeletable(delFile))
                    delFile.delete();
            }
        }
    }

    /**
     * Only the directory's direct children are examined; a null listing, as for a missing
     * directory, leaves everything untouched.
     */
    public static void clearAll() {
        File dir = new File(Constants.IMG_CACHE);
        File[] files = dir.listFiles();
        if (files != null && files.length > 0) {
            for (int i = files.length - 1; i >= 0; i--) {
                if (isDeletable(files[i]) && files[i].exists()) {
                    files[i].delete();
                }
            }
        }
    }

    /**
     * Null or missing files count as deletable so callers need no existence check; the cache match
     * is a plain string prefix on the path.
     */
    private static boolean isDeletable(File f) {
        if (f == null || !f.exists())
            return true;
        if (f.getPath().equals(Constants.IMG_CACHE_RESEIZE)) {
            return false;
        }
        if (f.getPath().startsWith(Constants.IMG_CACHE)) {
            return true;
        }
        return false;
    }
}
