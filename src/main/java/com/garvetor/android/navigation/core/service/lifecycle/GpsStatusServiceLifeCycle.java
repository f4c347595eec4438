/*
 * Keeps a GPS status receiver registered on the service while it is bound. The receiver is built
 * once in onCreate with the bus provider, registered on each bind and unregistered on each unbind.
 * onCreate must therefore run before onBind.
 */
package com.garvetor.android.navigation.core.service.lifecycle;

import android.app.Service;
import android.content.Context;
import android.os.Build;

import com.garvetor.android.navigation.core.bus.BusProvider;
import com.garvetor.android.navigation.core.receiver.gps.GpsStatusChangedReceiver;

/**
 * Used to register and unregister {@link GpsStatusChangedReceiver} on the {@link ServiceLifeCycle}.
 *
 */
public class GpsStatusServiceLifeCycle extends ServiceLifeCycle {

  private final BusProvider busProvider;
  private GpsStatusChangedReceiver gpsStatusChangedReceiver;

  public GpsStatusServiceLifeCycle(BusProvider busProvider) {
    super();
    this.busProvider = busProvider;
  }

  @Override public void onCreate(Service service) {
    super.onCreate(service);

    this.gpsStatusChangedReceiver = new GpsStatusChangedReceiver(busProvider);
  }

  @Override public void onUnbind() {
    super.onUnbind();
    // unregisterReceiver throws IllegalArgumentException for a receiver that is not registered.
    // Swallowing it makes an unbind without a matching registration harmless.
    try {
      getService().unregisterReceiver(gpsStatusChangedReceiver);
    } catch (IllegalArgumentException e) {
    }
  }

  @Override public void onBind() {
    super.onBind();
    // The flags overload exists from API level 26 (O). With it the receiver is marked not
    // exported, so other apps cannot send broadcasts to it; older versions use the two-argument
    // form.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      getService().registerReceiver(gpsStatusChangedReceiver,
          GpsStatusChangedReceiver.getIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
    } else {
      getService().registerReceiver(gpsStatusChangedReceiver,
          GpsStatusChangedReceiver.getIntentFilter());
    }
  }
}
