/*
 * Describes a stay at one place: position, accuracy, arrival and departure epochs, an optional
 * type and rank, consent flags, and the member samples in the locations list inherited from
 * VisitBase. toJson emits the scalar fields, a sha256 eventId from buildEventId and, when present,
 * each sample's own JSON. getCentroid derives a mean position from the samples. That mean is
 * independent of the stored latitude and longitude, which only the setters and setPositionFrom
 * change.
 */
package com.lorveria.geodata.model;

import android.location.Location;

import com.lorveria.helper.DateFormatHelper;
import com.lorveria.helper.LogManager;
import com.lorveria.helper.StringHelper;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SPTVisit extends VisitBase implements GeoDataItem, Serializable {

    private double latitude = 0.0;
    private double longitude = 0.0;
    private double accuracy = 0.0;
    private long departureTime = 0;
    private long arrivalTime = 0;
    private String visitType = "";
    /**
     * -1 means no rank; toJson omits typeRank for any negative value.
     */
    private int typeRank = -1;
    private boolean consentMedia;
    private boolean consentData;

    public enum SPTVisitFilter {
        None, Home, Work
    }

    // region VisitJSON
    //---------------------------------------------------------------------------------------------
    private JSONArray locationsAsJson(String userToken) {
        JSONArray locationsJson = new JSONArray();

        for (int j = 0; j < this.locations.size(); j++) {
            LocationSample currentLocation = this.locations.get(j);
            JSONObject currentLocationJson;
            // Null entries in the list are skipped rather than serialised.
            if (currentLocation != null) {
                currentLocationJson = currentLocation.toJson(userToken);
                locationsJson.put(currentLocationJson);
            }

        }

        return locationsJson;
    }

    @Override
    public JSONObject toJson(String userToken) {
        DateFormat format = DateFormatHelper.dateTimeWithZoneFormat;
        try {
            JSONObject json = new JSONObject();

            // An unset time of 0 is still formatted, giving the epoch origin in the formatter's
            // zone.
            json.put("localArrival", format.format(new Date(this.getArrivalTime())));
            json.put("localDeparture", format.format(new Date(this.getDepartureTime())));

            // Duration is departure minus arrival in milliseconds, sent as a string; for example
            // arrival 1000 and departure 61000 give "60000". It is negative when departure is 0
            // and arrival is not.
            json.put("duration", String.valueOf(this.getDepartureTime() - this.getArrivalTime()));

            json.put("latitude", this.getLatitude());
            json.put("longitude", this.getLongitude());
            json.put("accuracy", Math.round(this.getAccuracy()));

            json.put("eventId", buildEventId(userToken));
            json.put("consentMedia", isConsentMedia());
            json.put("consentData", isConsentData());

            if (this.getTypeRank() >= 0)
                json.put("typeRank", this.getTypeRank());

            if (this.getType() != null && this.getType().length() > 0)
                json.put("type", this.getType());

            if (this.getLocations().size() > 0)
                json.put("locations", locationsAsJson(userToken));

            return json;
        } catch (JSONException e) {
            LogManager.error("SPTVisit", "Could't get SPTVisit asJson: " + e);
        }
        return null;
    }

    public String buildEventId(String userToken) {
        // When arrival is 0, formatArrivalTime returns null and the concatenation adds the text
        // "null". Visits with the same token, position and accuracy then share one eventId.
        return StringHelper.sha256(userToken +";" + this.getLatitude() +";" + this.getLongitude() + ";" + this.getAccuracy() + ";" + formatArrivalTime());
    }

    public ArrayList<LocationSample> getLocations() {
        // Returns the live list, so callers that add to it change this visit.
        return locations;
    }

    public Location getCentroid() {
        Location centroid = new Location("");
        // With no samples, the returned Location keeps its default coordinates of 0.
        if (getLocations().size() == 0)
            return centroid;
        double latSum = 0;
        double lonSum = 0;

        for (final LocationSample loc : getLocations()) {
            latSum += loc.getLatitude();
            lonSum += loc.getLongitude();
        }

        // A plain arithmetic mean; for example latitudes 48.0 and 49.0 give 48.5.
        centroid.setLatitude(latSum / getLocations().size());
        centroid.setLongitude(lonSum / getLocations().size());

        return centroid;
    }

    private String formatArrivalTime() {
        if (this.arrivalTime == 0) {
            return null;
        }
        // DateFormat.format accepts the long as a Number and treats it as epoch milliseconds.
        return DateFormatHelper.dateTimeWithZoneFormat.format(this.arrivalTime);
    }

    public SPTVisit() {
        super();

        this.latitude = 0.0;
        this.longitude = 0.0;
        this.accuracy = 0.0;
        this.arrivalTime = 0;
        this.departureTime = 0;
        this.typeRank = -1;

        // Each new visit gets its own empty sample list, so getLocations and getCentroid work
        // without a setLocations call.
        locations = new ArrayList<>();
    }

    public SPTVisit(SPTVisit visit, boolean weakClone) {
        latitude = visit.latitude;
        longitude = visit.longitude;
        accuracy = visit.accuracy;
        arrivalTime = visit.arrivalTime;
        departureTime = visit.departureTime;
        visitType = visit.visitType;
        typeRank = visit.typeRank;
        consentData = visit.consentData;
        consentMedia = visit.consentMedia;

        // A weak clone gets a new empty list. Otherwise both visits share the same list instance,
        // so adding a sample to one shows in the other.
        if (weakClone)
            locations = new ArrayList<>();
        else
            locations = visit.locations;
    }

    public void setPositionFrom(LocationSample location) {
        // Copies the coordinates only; accuracy and times stay unchanged.
        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();
    }

    public void setLocations(ArrayList<LocationSample> locations) {
        this.locations = locations;
    }

    public void setAccuracy(double accuracy) {
        this.accuracy = accuracy;
    }

    public void setTypeRank(int type) {
        this.typeRank = type;
    }

    public void setArrivalTime(long epoch) {
        this.arrivalTime = epoch;
    }

    public void setConsentData(boolean consentData) {
        this.consentData = consentData;
    }

    @Override
    public boolean isConsentData() {
        return consentData;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setDepartureTime(long epoch) {
        this.departureTime = epoch;
    }

    public void setConsentMedia(boolean consentMedia) {
        this.consentMedia = consentMedia;
    }

    @Override
    public boolean isConsentMedia() {
        return consentMedia;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setType(String type) {
        this.visitType = type;
    }

    public double getAccuracy() {
        return accuracy;
    }

    public long getArrivalTime() {
        return arrivalTime;
    }

    public long getDepartureTime() {
        return departureTime;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getType() {
        return visitType;
    }

    public int getTypeRank() {
        return typeRank;
    }
}
