/*
 * Models movement between two visits: weak copies of the start and end visits, plus the ordered
 * samples recorded in between, held in the locations list inherited from VisitBase. Consent is
 * read from the first sample, and toJson nests both visits and every sample. filterTraces picks
 * which traces of a list are returned, judging the final entry by different rules from the rest.
 */
package com.lorveria.geodata.model;

import android.content.Context;

import com.lorveria.helper.LogManager;
import com.lorveria.metadata.remoteParams.RemoteParams;
import com.lorveria.metadata.remoteParams.contracts.DataLogsSettings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Trace extends VisitBase implements Serializable, GeoDataItem {

    private SPTVisit startVisit = null;
    private SPTVisit endVisit = null;

    public void setEndVisit(SPTVisit endVisit) {
        // Stored as a weak clone: the fields are copied into a new visit with an empty sample
        // list. The trace therefore does not follow later changes to the caller's object, and the
        // end visit serialises without nested locations.
        this.endVisit = new SPTVisit(endVisit, true);
        ArrayList<LocationSample> locArray = this.endVisit.getLocations();
        if (locArray.size() > 0)
            this.locations.add(locArray.get(0));
    }

    public void setStartVisit(SPTVisit startVisit) {
        this.startVisit = new SPTVisit(startVisit, true);
    }

    public Trace() {
        this.startVisit = null;
        this.endVisit = null;
        locations =  new ArrayList<>();
    }

    public LocationSample getLastLocation() {
        if (locations.size() == 0)
            return null;
        // Samples are kept in insertion order, so this is the most recently added one; null when
        // there are none.
        return locations.get(locations.size() - 1);
    }

    @Override
    public boolean isConsentMedia() {
        if (locations.size() == 0)
            return false;

        // The first sample's consent stands for the whole trace; later samples are not consulted.
        return locations.get(0).isConsentMedia();
    }

    @Override
    public boolean isConsentData() {
        if (locations.size() == 0)
            return false;

        return locations.get(0).isConsentData();
    }

    public JSONArray locationsAsJson(String userToken) {
        JSONArray locationsJson = new JSONArray();

        for (int j = 0; j < this.locations.size(); j++) {
            LocationSample currentLocation = this.locations.get(j);
            JSONObject currentLocationJson;
            if (currentLocation != null) {
                currentLocationJson = currentLocation.toJson(userToken);
                locationsJson.put(currentLocationJson);
            }
        }

        return locationsJson;
    }

    public Trace(Trace trace) {
        // A shallow copy: both traces share the visit objects and the sample list.
        this.startVisit = trace.getStartVisit();
        this.endVisit = trace.getEndVisit();
        this.locations = trace.locations;
    }

    public void addLocation(LocationSample loc) {
        locations.add(loc);
    }

    public SPTVisit getEndVisit() {
        return endVisit;
    }

    public SPTVisit getStartVisit() {
        return startVisit;
    }

    @Override
    public JSONObject toJson(String userToken) {
        SPTVisit start = getStartVisit();
        SPTVisit end = getEndVisit();
        try {
            JSONObject trace = new JSONObject();

            // A missing visit is written as an empty string instead of an object.
            trace.put("startVisit", start != null ? start.toJson(userToken) : "");
            trace.put("endVisit", end != null ? end.toJson(userToken) : "");

            trace.put("locations", locationsAsJson(userToken));

            return trace;
        } catch (JSONException e) {
            LogManager.error("SPTTrace", "Couldn't get SPTTraces asJson: " + e);
        }
        return null;
    }

    public static ArrayList<GeoDataItem> filterTraces(Context context, ArrayList<GeoDataItem> items) {
        if (items == null)
            return new ArrayList<>();
        ArrayList<GeoDataItem> traces = new ArrayList<GeoDataItem>();

        int size = items.size();
        for (int i = 0; i < size; ++i) {
            // Every non-null item must be a Trace, or the cast throws ClassCastException.
            Trace trace = (Trace) items.get(i);
            // Null entries are dropped. A trace with no start visit is kept only when it has an
            // end visit, wherever it sits in the list.
            if (trace == null || trace.getStartVisit() == null) {
                if (trace != null && trace.getEndVisit() != null) {
                    traces.add(trace);
                }
                continue;
            }
            // Every trace with a start visit, except the last one, is kept unconditionally.
            if (i != size - 1) {
                traces.add(trace);
                continue;
            }
            // The last trace with a start visit is returned only when its end visit is still null
            // and its newest sample is older than twice the remote pause setting. If it has an end
            // visit, or no samples, it is left out.
            if (trace.getEndVisit() == null) {
                DataLogsSettings dls = RemoteParams.RemoteParamsHolder.getInstance(context).getDataLogsSettings();
                // For example, a delay of 5 minutes gives 300000 ms, and the time elapsed since
                // the last sample's timestamp is compared with 600000.
                long traceFinalizeTimeMillis = TimeUnit.MINUTES.toMillis(dls.getTraceMaxPauseTime());
                LocationSample lastLocation = trace.getLastLocation();
                if (lastLocation != null && System.currentTimeMillis() - lastLocation.getTimestamp() > traceFinalizeTimeMillis * 2) {
                    traces.add(trace);
                }
            }
        }
        return traces;
    }
}
