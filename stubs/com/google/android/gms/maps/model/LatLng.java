/* Stand-in for Google Play services Maps' LatLng (com.google.android.gms:play-services-maps, not served by the
 * build's registry): only the members that the app calls. */
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
