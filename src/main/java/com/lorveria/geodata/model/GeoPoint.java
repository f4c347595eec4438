/*
 * Holds a coordinate pair plus a JSONObject and measures distances from it to other points,
 * samples and visits. Each distance method copies coordinates into android.location.Location
 * objects and lets Location.distanceTo compute the result in meters.
 */
package com.lorveria.geodata.model;

import android.location.Location;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class GeoPoint implements Serializable {

    private double latitude = 0.0;
    private double longitude = 0.0;

    public JSONObject getJson() {
        return json;
    }

    public void setJson(JSONObject json) {
        this.json = json;
    }

    /**
     * toJson writes into this object itself, so keys added through setJson survive and callers get
     * the shared instance, not a copy.
     */
    private JSONObject json = new JSONObject();

    public JSONObject toJson() {
        try {
            // A coordinate is written when its key is absent or its stored value differs; for
            // example a stored longitude of 2.0 with a field of 2.35 becomes 2.35.
            if (!json.has("longitude")) {
                json.put("longitude", this.longitude);
            } else if (json.getDouble("longitude") != this.longitude) {
                json.put("longitude", this.longitude);
            }

            if (!json.has("latitude")) {
                json.put("latitude", this.latitude);
            } else if (json.getDouble("latitude") != this.latitude) {
                json.put("latitude", this.latitude);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public float distanceToEvent(LocationSample loc) {
        // Only the sample's coordinates are used; its accuracy and time play no part.
        GeoPoint geopoint2 = new GeoPoint();
        geopoint2.setLatitude(loc.getLatitude());
        geopoint2.setLongitude(loc.getLongitude());
        return distanceTo(geopoint2);
    }

    public float distanceToVisit(SPTVisit loc) {
        GeoPoint geopoint2 = new GeoPoint();
        geopoint2.setLatitude(loc.getLatitude());
        geopoint2.setLongitude(loc.getLongitude());
        return distanceTo(geopoint2);
    }

    public float distanceTo(GeoPoint point) {
        Location loc1 = new Location("");
        loc1.setLatitude(this.latitude);
        loc1.setLongitude(this.longitude);

        Location loc2 = new Location("");
        loc2.setLatitude(point.latitude);
        loc2.setLongitude(point.longitude);

        return loc1.distanceTo(loc2);
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

}
