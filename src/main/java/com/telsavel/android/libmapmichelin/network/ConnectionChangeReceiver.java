package com.telsavel.android.libmapmichelin.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Receives the connectivity changes (ConnectivityManager.CONNECTIVITY_ACTION) and tells its listener
 * when the network comes back after it was lost.
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {

	/**
	 * Listener of the return of the network.
	 */
	public interface ConnectionChangeListener {
		void onNetworkAvailable();
	}

	private ConnectionChangeListener listener;

	private boolean networkAvailable;

	/**
	 * The state of the network at this call is the starting point: only a later return of the network
	 * is reported.
	 */
	public void setConnectionChangeListener(ConnectionChangeListener listener, Context ctx) {
		this.listener = listener;
		this.networkAvailable = isNetworkAvailable(ctx);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		boolean lc_available = isNetworkAvailable(context);
		if (lc_available && !networkAvailable && listener != null) {
			listener.onNetworkAvailable();
		}
		networkAvailable = lc_available;
	}

	private static boolean isNetworkAvailable(Context ctx) {
		ConnectivityManager lc_manager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo lc_info = lc_manager != null ? lc_manager.getActiveNetworkInfo() : null;
		return lc_info != null && lc_info.isConnected();
	}
}
