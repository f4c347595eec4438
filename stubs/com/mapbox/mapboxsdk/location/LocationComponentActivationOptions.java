/* Stand-in for Mapbox Maps SDK for Android (com.mapbox.mapboxsdk), whose renderer is native and cannot run here:
 * only the members that the app calls; it keeps what the app sets (camera, style, sources, layers, images) and draws
 * nothing but a plain background. */
package com.mapbox.mapboxsdk.location;

import android.content.Context;

import com.mapbox.mapboxsdk.maps.Style;

public class LocationComponentActivationOptions {
    public final Style style;
    public final boolean useDefaultLocationEngine;

    LocationComponentActivationOptions(Style style, boolean useDefaultLocationEngine) {
        this.style = style;
        this.useDefaultLocationEngine = useDefaultLocationEngine;
    }

    public static Builder builder(Context context, Style style) {
        return new Builder(style);
    }

    public static class Builder {
        private final Style style;
        private boolean useDefaultLocationEngine = true;

        Builder(Style style) {
            this.style = style;
        }

        public Builder useDefaultLocationEngine(boolean use) {
            this.useDefaultLocationEngine = use;
            return this;
        }

        public LocationComponentActivationOptions build() {
            return new LocationComponentActivationOptions(style, useDefaultLocationEngine);
        }
    }
}
