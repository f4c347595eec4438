/*
 * Read-only contract exposing a position's longitude and latitude as doubles.
 */
package com.telsavel.android.libvmapiclient.business;

public interface APIGeoPosition {
  public double getLongitude ();
  public double getLatitude();
}
