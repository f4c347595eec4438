/* Stand-in for the Accengage (A4S) SDK's geofence model (the SDK is served by no registry): a watched area (centre)
 * and what the device last detected of it. Only the members that GeofenceMessageJobService and the stand-ins call. */
package com.ad4screen.sdk.plugins.model;

import java.util.Date;

public class Geofence {

    /** The transitions, as Play Services' geofencing numbers them. */
    public static final int GEOFENCE_TRANSITION_ENTER = 1;
    public static final int GEOFENCE_TRANSITION_EXIT = 2;

    private final String clientId;
    private final double latitude;
    private final double longitude;
    private int detectedCount;
    private double deviceLatitude;
    private double deviceLongitude;
    private double distance;
    private Date detectedTime;
    private String lastTransition;

    public Geofence(String clientId, double latitude, double longitude) {
        this.clientId = clientId;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getClientId() {
        return clientId;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getDetectedCount() {
        return detectedCount;
    }

    public void setDetectedCount(int detectedCount) {
        this.detectedCount = detectedCount;
    }

    public void setDeviceLatitude(double deviceLatitude) {
        this.deviceLatitude = deviceLatitude;
    }

    public void setDeviceLongitude(double deviceLongitude) {
        this.deviceLongitude = deviceLongitude;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setDetectedTime(Date detectedTime) {
        this.detectedTime = detectedTime;
    }

    public void setLastTransition(String lastTransition) {
        this.lastTransition = lastTransition;
    }
}
