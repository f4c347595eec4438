package com.garvetor.android.michelinlocation.listener;

/**
 * Receives the orientation of the device, in degrees.
 */
public interface SensorChangedListener {

    void onSensorChanged(int azimuth, int roll);
}
