package com.garvetor.android.crossapp;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;

import com.garvetor.android.crossapp.model.MSBItinerary;

/**
 * Hands a destination or an itinerary over to the maps application: a destination as a "geo:" link
 * (the departure, when known, in its saddr parameter), an itinerary as the "itinerary" extra of the maps
 * application's launch intent, which its cross-app life cycle shows.
 */
public class ItineraryActions {

    /** Package of the maps application. */
    static final String MAPS_APPLICATION = "com.telsavel.android.viamichelinmobile";

    private final Context context;
    private final Location departure;
    private final Location arrival;
    private final MSBItinerary itinerary;

    private ItineraryActions(Builder builder) {
        context = builder.context;
        departure = builder.departure;
        arrival = builder.arrival;
        itinerary = builder.itinerary;
    }

    /** Opens the arrival in the application that shows "geo:" links. */
    public void navigateTo() {
        StringBuilder geo = new StringBuilder("geo:").append(arrival.getLatitude()).append(",").append(arrival.getLongitude());
        if (departure != null) {
            geo.append("?saddr=").append(departure.getLatitude()).append(",").append(departure.getLongitude());
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(geo.toString()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Opens the itinerary in the maps application, when it is installed. */
    public void navigateToItinerary() {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(MAPS_APPLICATION);
        if (intent != null) {
            intent.putExtra("itinerary", itinerary);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static class Builder {
        private Context context;
        private Location departure;
        private Location arrival;
        private MSBItinerary itinerary;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setCoordinates(Location departure, Location arrival) {
            this.departure = departure;
            this.arrival = arrival;
            return this;
        }

        public Builder setItinerary(MSBItinerary itinerary) {
            this.itinerary = itinerary;
            return this;
        }

        public ItineraryActions build() {
            return new ItineraryActions(this);
        }

        public ItineraryActions buildItinerary() {
            return new ItineraryActions(this);
        }
    }
}
