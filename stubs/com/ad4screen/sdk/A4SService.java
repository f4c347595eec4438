/* Stand-in for the Accengage (A4S) SDK's service and its context (the SDK is served by no registry; its classes are
 * obfuscated, and these are the names that its own geofence job calls): the context exists only while the SDK's
 * service runs, and nothing starts that service here, so getA4SContext answers null. Only the members that
 * GeofenceMessageJobService calls. */
package com.ad4screen.sdk;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

public class A4SService {

    private static g a4sContext;

    public static g getA4SContext() {
        return a4sContext;
    }

    /**
     * The running SDK's context: its Android context, last location, geofence messages and the
     * geofences it watches.
     */
    public static class g {

        private final Context context;
        private final LocationModule locationModule = new LocationModule();
        private final MessageModule messageModule = new MessageModule();
        private final GeofenceModule geofenceModule = new GeofenceModule();

        g(Context context) {
            this.context = context;
        }

        public Context h() {
            return context;
        }

        public LocationModule g() {
            return locationModule;
        }

        public MessageModule i() {
            return messageModule;
        }

        public GeofenceModule f() {
            return geofenceModule;
        }
    }

    /** Keeps the last location that the SDK was given. */
    public static class LocationModule {
        private Location location;

        public void a(Location location) {
            this.location = location;
        }
    }

    /** Keeps the extras of the last geofence message. */
    public static class MessageModule {
        private Bundle extras;

        public void a(Bundle extras) {
            this.extras = extras;
        }
    }

    /** Counts the requests to recalculate the nearest geofences. */
    public static class GeofenceModule {
        private int recalculations;

        public void a(boolean force, boolean fromBoot) {
            recalculations++;
        }
    }
}
