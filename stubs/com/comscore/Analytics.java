/* Stand-in for the comScore analytics SDK (com.comscore, an analytics SDK that the registries reached here don't
 * serve): only the members that the app calls. It keeps its configuration and whether the app is in the foreground,
 * and writes each event, with the application's name, to the Android log once started; it sends nothing. */
package com.comscore;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class Analytics {

    private static final String TAG = "comScore";
    private static final Configuration configuration = new Configuration();
    private static boolean started;
    private static int foreground;

    private Analytics() {
    }

    public static Configuration getConfiguration() {
        return configuration;
    }

    public static synchronized void start(Context context) {
        started = true;
        log("start", null);
    }

    public static synchronized void notifyEnterForeground() {
        foreground++;
        log("enter foreground", null);
    }

    public static synchronized void notifyExitForeground() {
        foreground = Math.max(0, foreground - 1);
        log("exit foreground", null);
    }

    public static synchronized void notifyViewEvent(Map<String, String> labels) {
        log("view", labels);
    }

    public static synchronized void notifyHiddenEvent(Map<String, String> labels) {
        log("hidden", labels);
    }

    private static void log(String event, Map<String, String> labels) {
        if (started) {
            Log.d(TAG, event + " " + configuration.applicationName + (labels == null ? "" : " " + labels)
                    + (foreground > 0 ? " (foreground)" : ""));
        }
    }
}
