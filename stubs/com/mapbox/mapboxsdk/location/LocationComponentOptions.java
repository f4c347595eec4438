/* Stand-in for Mapbox Maps SDK for Android (com.mapbox.mapboxsdk), whose renderer is native and cannot run here:
 * only the members that the app calls; it keeps what the app sets (camera, style, sources, layers, images) and draws
 * nothing but a plain background. */
package com.mapbox.mapboxsdk.location;

import android.content.Context;

/** The look of the user's location; kept, not drawn (the stand-in draws a plain dot). */
public class LocationComponentOptions {
    public final int foregroundDrawable;
    public final int gpsDrawable;
    public final int[] padding;

    LocationComponentOptions(int foregroundDrawable, int gpsDrawable, int[] padding) {
        this.foregroundDrawable = foregroundDrawable;
        this.gpsDrawable = gpsDrawable;
        this.padding = padding;
    }

    public static Builder builder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private int foregroundDrawable;
        private int gpsDrawable;
        private int[] padding = new int[4];

        public Builder foregroundDrawable(int drawable) { this.foregroundDrawable = drawable; return this; }
        public Builder gpsDrawable(int drawable) { this.gpsDrawable = drawable; return this; }
        public Builder padding(int[] padding) { this.padding = padding; return this; }
        public Builder accuracyAnimationEnabled(boolean enabled) { return this; }
        public Builder compassAnimationEnabled(boolean enabled) { return this; }
        public Builder accuracyAlpha(float alpha) { return this; }
        public Builder trackingInitialMoveThreshold(float threshold) { return this; }

        public LocationComponentOptions build() {
            return new LocationComponentOptions(foregroundDrawable, gpsDrawable, padding);
        }
    }
}
