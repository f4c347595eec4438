package com.sylario.adinapps.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connectivity utils.
 */
public class ConnectivityUtils {

    /** The manager. */
    private ConnectivityManager mManager;

    /** The Constant TYPE_MOBILE. */
    private static final int TYPE_MOBILE = 0;

    /** The Constant TYPE_WIFI. */
    private static final int TYPE_WIFI = 1;

    /**
     * Instantiates a new connectivity utils.
     *
     * @param context the context
     */
    public ConnectivityUtils(final Context context) {
        // The context is used only here; the manager is kept for later checks.
        mManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Checks if is connected.
     *
     * @return true, if is connected
     */
    public boolean isConnected() {
        // The constants 0 and 1 equal ConnectivityManager.TYPE_MOBILE and TYPE_WIFI. Other network
        // types never count as connected.
        final NetworkInfo wifi = mManager.getNetworkInfo(TYPE_WIFI);
        final NetworkInfo mobile = mManager.getNetworkInfo(TYPE_MOBILE);
        return (wifi != null && wifi.isConnected()) || (mobile != null && mobile.isConnected());
    }

}
