/*
 * Callback contract for reporting that a location search ran past its time limit.
 */
package com.garvetor.android.navigation.core.location;

public interface LocationChangedWithTimeoutListener {
  void onLocationSearchTimeout();
}
