/*
 * Empties the app's cache directory once, on a background thread, when static preferences report
 * the first launch of version 7.0. The preference flag is only marked done when every file and
 * folder was deleted, so a partial failure makes the clean-up run again on the next call.
 */
package com.telsavel.android.viamichelinmobile.common;

import android.content.Context;

import com.garvetor.android.utils.MLog;
import com.telsavel.android.viamichelinmobile.common.preferences.StaticPreferencesManager;

import java.io.File;

public class CacheCleaner {

    public static void clearCacheIfNeeded(final Context context) {
        // Clear Android's cache when the application is launched for the first 7.0 version
        StaticPreferencesManager staticPreferencesManager = new StaticPreferencesManager(context);
        if (staticPreferencesManager.isFirst70Launch()) {
            // The deletion runs on its own thread, so the caller returns at once and file I/O
            // stays off the calling thread.
            Thread t = new Thread() {
                @Override
                public void run() {
                    MLog.v("VMNavigationApplication", "First launch of 7.0 version, clear cache");
                    File file = context.getCacheDir();
                    File[] fileArray = file.listFiles();
                    // Combined with the non-short-circuit &=, every entry is still tried after one
                    // fails, while a single failure keeps success false.
                    boolean success = true;
                    for (File fileDeletion : fileArray) {
                        if (fileDeletion.isDirectory()) {
                            success &= deleteDir(fileDeletion);
                        } else {
                            success &= fileDeletion.delete();
                        }
                    }
                    if (success) {
                        MLog.v("VMNavigationApplication", "Cache has been cleared");
                        new StaticPreferencesManager(context).set70HasBeenLaunched();
                    }
                }
            };
            t.start();
        }
    }

    /**
     * Deletes a directory and its content
     */
    private static boolean deleteDir(File dir) {
        boolean success = false;
        if (dir != null && dir.isDirectory()) {
            boolean cleared = true;
            File[] fileArray = dir.listFiles();
            if (fileArray != null) {
                for (File fileDeletion : fileArray) {
                    if (fileDeletion.isDirectory()) {
                        cleared &= deleteDir(fileDeletion);
                    } else {
                        cleared &= fileDeletion.delete();
                    }
                }
            }
            // The && skips deleting the folder itself once any child could not be removed.
            if (cleared && dir.delete()) {
                success = true;
            }
        }
        return success;
    }

}
