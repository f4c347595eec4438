/*
 * Keeps the service registered on the bus while it is bound: it registers on each bind and
 * unregisters on unbind.
 */
package com.garvetor.android.navigation.core.service.lifecycle;

import android.app.Service;

import com.garvetor.android.navigation.core.bus.BusProvider;

/**
 * Used to register and unregister {@link BusProvider} on the {@link ServiceLifeCycle}.
 *
 */
public class BusServiceLifeCycle extends ServiceLifeCycle {

  private BusProvider busProvider;

  public BusServiceLifeCycle(BusProvider busProvider) {
    super();
    this.busProvider = busProvider;
  }

  @Override public void onUnbind() {
    super.onUnbind();
    Service service = getService();
    // Both checks are needed because unregistering is skipped when there is no service or it is
    // not registered, so an unbind without a matching bind does nothing.
    if (service != null && busProvider.isRegistered(service)) {
      busProvider.unregister(getService());
    }
  }

  @Override public void onBind() {
    super.onBind();
    // Registration is unconditional on every bind.
    busProvider.register(getService());
  }
}
