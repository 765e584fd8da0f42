/*
 * Reports how big Glide's photo disk cache is and clears both of Glide's caches. The size is a
 * recursive byte sum of the cache directory, formatted in megabytes. Clearing empties the memory
 * cache on the calling thread, then deletes the disk directory on a new thread.
 */
package com.pelbelia.common.utils;

import com.bumptech.glide.Glide;
import com.pelbelia.common.CommonAppContext;

import java.io.File;
import java.util.Locale;

/**
 * Size and clearing of Glide's disk and memory caches.
 */
public class GlideCatchUtil {

    private static GlideCatchUtil sInstance;

    public static GlideCatchUtil getInstance() {
        if (sInstance == null) {
            sInstance = new GlideCatchUtil();
        }
        return sInstance;
    }

    private File getCacheDir() {
        return Glide.getPhotoCacheDir(CommonAppContext.sInstance);
    }

    /**
     * The disk cache's size, e.g. "0.00MB".
     */
    public String getCacheSize() {
        // The byte total is divided by 1024 twice: 3,145,728 bytes prints "3.00MB". Locale.US
        // keeps the dot as the decimal separator.
        return String.format(Locale.US, "%.2fMB", getFolderSize(getCacheDir()) / 1024f / 1024f);
    }

    public void clearImageAllCache() {
        // Glide requires clearMemory on the main thread, so this call stays on the caller's
        // thread.
        Glide.get(CommonAppContext.sInstance).clearMemory();
        final File dir = getCacheDir();
        // The recursive file deletion runs on its own thread so the caller does not wait on disk
        // I/O. The call returns before the files are gone.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (dir != null) {
                    FileUtil.delete(dir.getAbsolutePath());
                }
            }
        }).start();
    }

    /**
     * Sums file lengths depth-first. A missing or null file counts as 0, so an empty or absent
     * cache reports "0.00MB".
     */
    private long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getFolderSize(f);
            }
        }
        return size;
    }
}
