/* Stand-in for the Accengage (A4S) SDK's geofence store (the SDK is served by no registry; the SDK keeps them in its
 * content provider): the geofences of the process, by client id. */
package com.ad4screen.sdk.provider;

import android.content.Context;

import com.ad4screen.sdk.plugins.model.Geofence;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class A4SGeofenceResolver {

    private static final Map<String, Geofence> GEOFENCES = new HashMap<>();

    public A4SGeofenceResolver(Context context) {
    }

    public Geofence getGeofenceByClientId(String clientId) {
        synchronized (GEOFENCES) {
            return GEOFENCES.get(clientId);
        }
    }

    public void updateGeofences(List<Geofence> geofences) {
        synchronized (GEOFENCES) {
            for (Geofence geofence : geofences) {
                GEOFENCES.put(geofence.getClientId(), geofence);
            }
        }
    }
}
