/*
 * Callback receiving the list of locations a decode produces.
 */
package com.mapbox.navigator;

import java.util.List;

public interface DecodeCallback {
  void run(List locations);
}
