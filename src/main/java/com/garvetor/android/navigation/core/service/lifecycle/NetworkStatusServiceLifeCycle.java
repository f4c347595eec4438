/*
 * Keeps a network status receiver registered on the service for as long as it is bound. onCreate
 * builds one receiver with the bus provider, and that same instance is registered on every bind
 * and unregistered on every unbind. onCreate has to come before the first bind.
 */
package com.garvetor.android.navigation.core.service.lifecycle;

import android.app.Service;
import android.content.Context;
import android.os.Build;

import com.garvetor.android.navigation.core.bus.BusProvider;
import com.garvetor.android.navigation.core.receiver.network.NetworkStatusChangedReceiver;

/**
 * Used to register and unregister {@link NetworkStatusChangedReceiver} on the {@link ServiceLifeCycle}.
 *
 */
public class NetworkStatusServiceLifeCycle extends ServiceLifeCycle {

  private final BusProvider busProvider;
  private NetworkStatusChangedReceiver networkStatusChangedReceiver;

  public NetworkStatusServiceLifeCycle(BusProvider busProvider) {
    super();
    this.busProvider = busProvider;
  }

  @Override public void onCreate(Service service) {
    super.onCreate(service);

    this.networkStatusChangedReceiver = new NetworkStatusChangedReceiver(busProvider);
  }

  @Override public void onUnbind() {
    super.onUnbind();
    try {
      // Android throws IllegalArgumentException when the receiver is not currently registered. The
      // exception is ignored, so an unbind that follows no registration passes quietly.
      getService().unregisterReceiver(networkStatusChangedReceiver);
    } catch (IllegalArgumentException e) {
    }
  }

  @Override public void onBind() {
    super.onBind();
    // On API level 26 (O) and above, the three-argument overload marks the receiver not exported,
    // so broadcasts from other apps are not delivered to it. Earlier versions fall back to the
    // two-argument call.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      getService().registerReceiver(networkStatusChangedReceiver,
          NetworkStatusChangedReceiver.getIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
    } else {
      getService().registerReceiver(networkStatusChangedReceiver,
          NetworkStatusChangedReceiver.getIntentFilter());
    }
  }
}
