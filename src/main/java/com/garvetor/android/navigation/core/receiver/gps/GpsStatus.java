/*
 * Two states of the GPS provider posted by GpsStatusChangedReceiver.
 */
package com.garvetor.android.navigation.core.receiver.gps;

public enum GpsStatus {
    GPS_ENABLE,
    GPS_DISABLE
}
