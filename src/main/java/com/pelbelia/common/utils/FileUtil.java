/*
 * Small file-system helpers that create directories, test whether a path exists and delete a file
 * or a whole tree.
 */
package com.pelbelia.common.utils;

import java.io.File;

public class FileUtil {

    public static boolean mkdirs(String path) {
        File file = new File(path);
        // Returns true when the directory already exists or was just created, and false when the
        // path names a plain file.
        return file.isDirectory() || file.mkdirs();
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * Deletes a file, or a directory with all it holds.
     */
    public static boolean delete(String path) {
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        // listFiles returns null for a plain file, so the recursion stops there.
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                delete(f);
            }
        }
        // A file that is already gone still counts as deleted.
        return file.delete() || !file.exists();
    }
}
