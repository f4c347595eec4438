/*
 * Runs a location proxy only while the service is bound. The proxy is created in onCreate from the
 * service and bus provider, started on bind and stopped on unbind. getLocationServiceProxy returns
 * null until onCreate has run.
 */
package com.garvetor.android.navigation.core.service.lifecycle;

import android.app.Service;

import com.garvetor.android.navigation.core.bus.BusProvider;
import com.garvetor.android.navigation.core.proxy.LocationServiceProxy;

/**
 * Used to start and stop the {@link LocationServiceProxy} on the {@link ServiceLifeCycle}.
 *
 */
public class LocationServiceLifeCycle extends ServiceLifeCycle {

  private LocationServiceProxy locationServiceProxy;
  private final BusProvider busProvider;

  public LocationServiceLifeCycle(BusProvider busProvider) {
    super();
    this.busProvider = busProvider;
  }

  public LocationServiceProxy getLocationServiceProxy() {
    return locationServiceProxy;
  }

  @Override public void onCreate(Service service) {
    super.onCreate(service);

    this.locationServiceProxy = new LocationServiceProxy(service, busProvider);
  }
  
  @Override
  public void onUnbind() {
    // The proxy is stopped before the parent's unbind, the reverse of onBind where the parent runs
    // first. Calling this before onCreate throws NullPointerException.
    locationServiceProxy.stop();
    super.onUnbind();
  }

  @Override public void onBind() {
    super.onBind();
    locationServiceProxy.start();
  }
}
