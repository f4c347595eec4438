package com.garvetor.android.crossapp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Map;

/**
 * Hands a destination over to the navigation application: a "geo:" link to its coordinates, opened by
 * the application that shows such links; with options, each option goes with it as an extra of the
 * intent (the destination's name, the itinerary options of the navigation).
 */
public class AddressActions {

    private final Context context;
    private final double latitude;
    private final double longitude;

    private AddressActions(Builder builder) {
        context = builder.context;
        latitude = builder.latitude;
        longitude = builder.longitude;
    }

    public void navigateTo() {
        context.startActivity(navigationIntent());
    }

    public void navigateToWithOptions(Map<String, String> options) {
        Intent intent = navigationIntent();
        for (Map.Entry<String, String> option : options.entrySet()) {
            intent.putExtra(option.getKey(), option.getValue());
        }
        context.startActivity(intent);
    }

    private Intent navigationIntent() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + latitude + "," + longitude));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static class Builder {
        private Context context;
        private double latitude;
        private double longitude;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setCoordinates(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
            return this;
        }

        public AddressActions build() {
            return new AddressActions(this);
        }
    }
}
