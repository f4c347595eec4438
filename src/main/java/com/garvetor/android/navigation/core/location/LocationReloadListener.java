/*
 * Single-method callback interface whose implementer reacts to onReloadLocation; it carries no
 * data.
 */
package com.garvetor.android.navigation.core.location;

public interface LocationReloadListener {
  void onReloadLocation();
}
