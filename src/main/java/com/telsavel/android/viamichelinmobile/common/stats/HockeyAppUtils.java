package com.telsavel.android.viamichelinmobile.common.stats;

import android.app.Activity;

import com.telsavel.android.viamichelinmobile.global.AppCenterUtils;

/**
 * The older crash and update checks. Crash reports go through AppCenter, which followed HockeyApp
 * in the app (AppCenterUtils); the app's updates come from the store, so there is no update
 * manager to register or unregister.
 */
public final class HockeyAppUtils {

    private HockeyAppUtils() {
    }

    public static void checkForCrashes(Activity activity) {
        AppCenterUtils.checkForCrashes(activity);
    }

    public static void checkForUpdates(Activity activity) {
    }

    public static void unregisterForUpdates(Activity activity) {
    }
}
