/*
 * Holds a list of bus users, registers each unregistered one sticky when the service is created,
 * and unregisters each registered one when it is destroyed. Users must be added before onCreate to
 * be registered by it.
 */
package com.garvetor.android.navigation.core.service.lifecycle;

import android.app.Service;

import com.garvetor.android.navigation.core.bus.BusUser;
import com.garvetor.android.navigation.core.utils.Preconditions;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Used to register and unregister {@link BusUser} on the {@link ServiceLifeCycle}.
 *
 */
public class BusUserLifeCycle extends ServiceLifeCycle {

  /**
   * ArrayList keeps duplicates. A user added twice is stored twice, and removeBusUser drops only
   * one occurrence.
   */
  Collection<BusUser> busUsers = new ArrayList<>();

  @Override public void onCreate(Service service) {
    super.onCreate(service);
    for (BusUser busUser : busUsers) {
      // Users that are already registered are skipped, so a repeated onCreate never registers them
      // twice.
      if (!busUser.isRegistered()) {
        busUser.registerSticky();
      }
    }
  }

  @Override public void onDestroy() {
    super.onDestroy();
    for (BusUser busUser : busUsers) {
      if (busUser.isRegistered()) {
        busUser.unregister();
      }
    }
  }

  public void addBusUser(BusUser busUser) {
    // Nulls are rejected here, so the loops never meet a null entry.
    Preconditions.checkNotNull(busUser, "user");
    this.busUsers.add(busUser);
  }

  public void removeBusUser(BusUser busUser) {
    this.busUsers.remove(busUser);
  }
}
