// Stand-in for AgentWeb's AgentWebConfig (com.just.library, not served here): clears the files
// that WebViews of this app keep in its cache folder.
package com.just.library;

import android.content.Context;

import java.io.File;

public class AgentWebConfig {

    public static void clearDiskCache(Context context) {
        File[] entries = context.getCacheDir().listFiles();
        if (entries == null) {
            return;
        }
        for (File entry : entries) {
            String name = entry.getName().toLowerCase();
            if (name.contains("webview") || name.contains("chromium")) {
                delete(entry);
            }
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
