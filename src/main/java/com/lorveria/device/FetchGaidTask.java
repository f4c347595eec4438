package com.lorveria.device;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.lorveria.helper.LogManager;

/**
 * Reads the advertising id off the main thread (Play services block while they answer) and hands
 * it to the listener on the main thread: null and no ad tracking when it can't be had.
 */
class FetchGaidTask {

    interface OnGaidFetchedListener {
        void onGaidFetched(String gaid, boolean adTracking);
    }

    private final Context context;
    private final OnGaidFetchedListener listener;

    FetchGaidTask(Context context, OnGaidFetchedListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    void execute() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String gaid = null;
            boolean adTracking = false;
            try {
                AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                gaid = info.getId();
                adTracking = !info.isLimitAdTrackingEnabled();
            } catch (Exception e) {
                LogManager.logInternal("FetchGaidTask", "No advertising id: " + e, LogManager.Level.DEBUG);
            }
            final String fetchedGaid = gaid;
            final boolean fetchedAdTracking = adTracking;
            mainHandler.post(() -> listener.onGaidFetched(fetchedGaid, fetchedAdTracking));
        }, "FetchGaidTask").start();
    }
}
