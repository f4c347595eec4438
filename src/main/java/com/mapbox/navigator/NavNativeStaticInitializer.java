/*
 * Loads the navigator-android native library with System.loadLibrary while the volatile flag is
 * still false, then sets the flag, so later calls skip the load; the static method just forwards
 * to Companion.
 */
package com.mapbox.navigator;

public final class NavNativeStaticInitializer {

  private static volatile boolean isLoaded = false;

  public static final NavNativeStaticInitializer.Companion Companion =
      new NavNativeStaticInitializer.Companion();

  public static final void loadRequiredDependencies() {
    NavNativeStaticInitializer.Companion.loadRequiredDependencies();
  }

  public static final class Companion {
    public final void loadRequiredDependencies() {
      if (!isLoaded) {
        System.loadLibrary("navigator-android");
      }
      isLoaded = true;
    }

    private Companion() {
    }
  }
}
