package com.telsavel.android.viamichelinmobile.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Utilitaire pour l'ouverture d'une application tierce
 * 
 * 
 */
public class OpenAppUtils {
    public static final String APP_MICHELIN_NAVIGATION = "com.telsavel.android.michelintraffic";

    /**
     * verifie si l'application Michelin Navigation est installée sur le telephone
     * 
     * @param context
     * @return true si l'application peut être lancée
     */
    public static boolean isMichelinNavigationIsInstalled(Context context) {
        // Installation is judged by the launch intent, so a package without a launcher activity
        // counts as not installed.
        return context.getPackageManager().getLaunchIntentForPackage(APP_MICHELIN_NAVIGATION) != null;
    }

    /**
     * affiche la page de l'application sur le market place
     * 
     * @param context
     */
    public static void startMichelinNavigationOnPlayStore(Context context) {
        final Intent intentForMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_MICHELIN_NAVIGATION));
        context.startActivity(intentForMarket);
    }

}
