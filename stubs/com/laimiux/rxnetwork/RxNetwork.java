/* Stand-in for RxNetwork (com.laimiux.rxnetwork, not served by the registries reached here): a
 * stream of the device's connectivity, emitting the current state on subscription and again on
 * each connectivity change broadcast. Only the members that the code calls. */
package com.laimiux.rxnetwork;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import rx.Observable;
import rx.subscriptions.Subscriptions;

public final class RxNetwork {

    private RxNetwork() {
    }

    public static Observable<Boolean> stream(Context context) {
        final Context appContext = context.getApplicationContext();
        return Observable.create(subscriber -> {
            final BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    subscriber.onNext(isConnected(appContext));
                }
            };
            appContext.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            subscriber.add(Subscriptions.create(() -> appContext.unregisterReceiver(receiver)));
            subscriber.onNext(isConnected(appContext));
        });
    }

    private static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
