/*
 * Stand-in for MapLibre Android's MapLibre (the served SDK can't start here: getInstance needs its
 * native renderer library). It keeps the application context, as the SDK's entry point does.
 */
package org.maplibre.android;

import android.content.Context;

public final class MapLibre {

    private static MapLibre instance;
    private final Context context;

    private MapLibre(Context context) {
        this.context = context;
    }

    public static synchronized MapLibre getInstance(Context context) {
        if (instance == null) {
            instance = new MapLibre(context.getApplicationContext());
        }
        return instance;
    }

    public static Context getApplicationContext() {
        return instance == null ? null : instance.context;
    }
}
