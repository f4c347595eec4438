/*
 * Owns a tree locator for a service. The factory methods choose whether it allows backtracking,
 * and onCreate builds it with the bus provider and that choice. Bind starts then registers it, and
 * unbind unregisters then stops it. onCreate must run before bind, unbind or clean.
 */
package com.garvetor.android.navigation.core.service.lifecycle;

import android.app.Service;

import com.garvetor.android.navigation.core.bus.BusProvider;
import com.garvetor.android.navigation.core.mapmatching.TreeLocator;

/**
 * Used to start/stop and register/unregister {@link TreeLocator} for services.
 *
 */
public class TreeLocatorLifeCycle extends ServiceLifeCycle{

  private TreeLocator treeLocator;
  private BusProvider busPoster;
  private boolean allowBacktracking;

  /**
   * The constructor is private, so these two factories are the only way to choose the backtracking
   * setting.
   */
  public static TreeLocatorLifeCycle createWithBackTracking (BusProvider busPoster) {
    return new TreeLocatorLifeCycle(busPoster, true);
  }

  public static TreeLocatorLifeCycle createWithNoBacktracking (BusProvider busPoster) {
    return new TreeLocatorLifeCycle(busPoster, false);
  }

  private TreeLocatorLifeCycle(BusProvider busPoster, boolean allowBacktracking){
    super();
    this.busPoster = busPoster;
    this.allowBacktracking = allowBacktracking;
  }

  @Override public void onCreate(Service service) {
    super.onCreate(service);
    this.treeLocator = new TreeLocator(busPoster, allowBacktracking);
  }

  @Override public void onUnbind() {
    super.onUnbind();
    // Unbind reverses the bind order, unregistering before stopping.
    treeLocator.unregister();
    treeLocator.stop();
  }

  @Override public void onBind() {
    super.onBind();
    treeLocator.start();
    treeLocator.register();
  }

  /**
   * Clean the state of the treeLocator
   */
  public void clean(){
    // Delegates to the locator, so calling it before onCreate throws NullPointerException.
    treeLocator.clean();
  }
}
