/* Stand-in for the Accengage (A4S) SDK's location store (the SDK is served by no registry; a and its members are the
 * obfuscated names that its geofence job calls): the last location of the device, one store a process. */
package com.ad4screen.sdk.w;

import android.content.Context;
import android.location.Location;

public class a {

    private static final a INSTANCE = new a();

    private Location location;

    public static a a(Context context) {
        return INSTANCE;
    }

    public void a(Location location) {
        this.location = location;
    }
}
