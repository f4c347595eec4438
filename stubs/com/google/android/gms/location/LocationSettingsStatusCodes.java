/* Stand-in for Play services location (com.google.android.gms.location): the served package needs the Play services
 * app, which a device has and this host has not. Only the members that the app calls; locations come from Android's
 * LocationManager (its GPS and network providers). Task and ApiException come from the served play-services packages. */
package com.google.android.gms.location;

import com.google.android.gms.common.api.CommonStatusCodes;

public final class LocationSettingsStatusCodes extends CommonStatusCodes {
    public static final int SETTINGS_CHANGE_UNAVAILABLE = 8502;
}
