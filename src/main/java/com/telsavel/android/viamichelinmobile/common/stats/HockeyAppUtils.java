package com.telsavel.android.viamichelinmobile.common.stats;

import android.app.Activity;

import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.global.AppCenterUtils;

import net.hockeyapp.android.UpdateManager;

/**
 * The older crash and update checks. Crash reports go through AppCenter, which followed HockeyApp
 * in the app (AppCenterUtils); the update checks are HockeyApp's UpdateManager, registered as the
 * oldest map screen registers it, when HockeyApp is enabled (is_hockeyapp_enabled).
 */
public final class HockeyAppUtils {

    private HockeyAppUtils() {
    }

    public static void checkForCrashes(Activity activity) {
        AppCenterUtils.checkForCrashes(activity);
    }

    public static void checkForUpdates(Activity activity) {
        if (activity.getResources().getBoolean(R.bool.is_hockeyapp_enabled)) {
            UpdateManager.register(activity, "HOCKEYAPP_APP_ID_PLACEHOLDER");
        }
    }

    public static void unregisterForUpdates(Activity activity) {
        UpdateManager.unregister();
    }
}
