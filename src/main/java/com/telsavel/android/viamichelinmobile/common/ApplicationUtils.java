package com.telsavel.android.viamichelinmobile.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.telsavel.android.viamichelinmobile.common.rating.MailSender;

/**
 * Application, device and store helpers of the main version.
 */
public final class ApplicationUtils {

    private static final String TAG = "ApplicationUtils";

    private ApplicationUtils() {
    }

    /**
     * Opens the app's page in the store.
     */
    public static void launchMarket(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        context.startActivity(intent);
    }

    /**
     * Opens a mail to the app's contact address, prefilled with the device details.
     */
    public static void launchContact(Context context) {
        MailSender.sendMailIntent(context);
    }

    /**
     * @return the manufacturer and model, the manufacturer left out when the model starts with it
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        }
        return capitalize(manufacturer) + " " + model;
    }

    /**
     * @return the app's version code as a decimal string, or null when the package can't be read
     */
    public static String getApplicationVersionCode(Context context) {
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, e);
            return null;
        }
    }

    private static String capitalize(String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        return Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }

    /**
     * The older drawer's rating item: the app's page in the store, where it is rated.
     */
    public static void launchSurvey(Activity activity) {
        launchMarket(activity);
    }
}
