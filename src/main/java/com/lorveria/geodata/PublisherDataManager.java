/*
 * Buffers geodata batches that were reported to the server and hands them to the publisher's
 * GeoDataHandler, keeping the buffers in SharedPreferences so they survive restarts. The
 * constructor restores the three arrays and the collect flag. onDataSent appends a sent batch to
 * the matching buffer only once collection is active, persists it, then calls postAndClear.
 * postAndClear delivers each non-empty buffer to the handler and empties it, so without a handler
 * data accumulates until setGeoDataHandler supplies one and flushes the backlog.
 */
package com.lorveria.geodata;

import android.content.Context;

import com.lorveria.LorveRia;
import com.lorveria.helper.LogManager;
import com.lorveria.helper.SharedPrefHelper;
import com.lorveria.metadata.DataReportManager;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;

class PublisherDataManager {

    private final static String TAG = "PublisherDataManager";
    private LorveRia.GeoDataHandler geoDataHandler;
    private JSONArray locations;
    private JSONArray visits;
    private JSONArray traces;
    private Context context;
    /**
     * Gate for onDataSent, persisted across restarts. It turns true when a non-null handler is
     * set, and nothing here sets it back, so clearing the handler later keeps batches buffering.
     */
    private boolean collectActivated;

    //---------------------------------------------------------------------------------------------
    // region Init

    PublisherDataManager(Context context) {
        // Buffers and flag are read from the same keys the save methods write.
        this.context = context;

        locations = SharedPrefHelper.getJsonArray(this.context, "SPT_PUBLISHER_LOCATIONS");
        visits = SharedPrefHelper.getJsonArray(this.context, "SPT_PUBLISHER_VISITS");
        traces = SharedPrefHelper.getJsonArray(this.context, "SPT_PUBLISHER_TRACES");

        collectActivated = SharedPrefHelper.getFlag(this.context, "SPT_PUBLISHER_COLLECT_ACTIVATED");
    }
    // endregion


    // region SharedPref
    //---------------------------------------------------------------------------------------------

    private void saveLocations() {
        // A null buffer is not written, so the value already stored under that key stays as it is.
        if (locations == null)
            return;
        SharedPrefHelper.putJson(this.context, "SPT_PUBLISHER_LOCATIONS", locations);
    }

    private void saveTraces() {
        if (traces == null)
            return;
        SharedPrefHelper.putJson(this.context, "SPT_PUBLISHER_TRACES", traces);
    }

    private void saveVisits() {
        if (visits == null)
            return;
        SharedPrefHelper.putJson(this.context, "SPT_PUBLISHER_VISITS", visits);
    }

    void setGeoDataHandler(LorveRia.GeoDataHandler geoDataHandler) {
        if (geoDataHandler != null) {
            collectActivated = true;
            SharedPrefHelper.putBoolean2(this.context, "SPT_PUBLISHER_COLLECT_ACTIVATED", true);
        }
        // The handler is stored before postAndClear so that any backlog gathered while no handler
        // was set is delivered at once. Passing null only stops delivery.
        this.geoDataHandler = geoDataHandler;
        postAndClear();
    }

    private void postAndClear() {
        LogManager.logInternal(TAG, " ******** Post And Clear ******** ", LogManager.Level.DEBUG);

        // Each list is handed over whole, then replaced by a fresh empty array and persisted, so
        // the same items are never delivered twice. A null or empty list, or a missing handler,
        // leaves the buffer untouched.
        if (locations != null && locations.length() != 0 && geoDataHandler != null) {
            geoDataHandler.onLocationsGathered(locations);
            LogManager.logInternal(TAG, "  - posted locations : " + locations.length(), LogManager.Level.DEBUG);
            locations = new JSONArray();
            saveLocations();
        }

        if (visits != null && visits.length() != 0 && geoDataHandler != null) {
            geoDataHandler.onVisitsGathered(visits);
            LogManager.logInternal(TAG, "  - posted visits : " + visits.length(), LogManager.Level.DEBUG);
            visits = new JSONArray();
            saveVisits();
        }
        if (traces != null && traces.length() != 0 && geoDataHandler != null) {
            geoDataHandler.onTracesGathered(traces);
            LogManager.logInternal(TAG, "  - posted traces : " + traces.length(), LogManager.Level.DEBUG);
            traces = new JSONArray();
            saveTraces();
        }
    }

    void onDataSent(JSONArray array, DataReportManager.ReportEventType type) {
        LogManager.logInternal(TAG, " ************ process Data Sent To Server ************", LogManager.Level.DEBUG);
        LogManager.logInternal(TAG, "  - data type   : " + type, LogManager.Level.DEBUG);
        // array must not be null, since its length is read before any check.
        LogManager.logInternal(TAG, "  - data length : " + array.length(), LogManager.Level.DEBUG);

        if (!collectActivated) return;
        // A batch of any other type, or one whose buffer is null, is dropped rather than stored.
        if (type == DataReportManager.ReportEventType.visits && visits != null) {
            LogManager.logInternal(TAG, "  - saved data length : " + visits.length(), LogManager.Level.DEBUG);
            copyObjects(visits, array);
            saveVisits();
        } else if (type == DataReportManager.ReportEventType.locations && locations != null) {
            LogManager.logInternal(TAG, "  - saved data length : " + locations.length(), LogManager.Level.DEBUG);
            copyObjects(locations, array);
            saveLocations();
        } else if (type == DataReportManager.ReportEventType.traces && traces != null) {
            LogManager.logInternal(TAG, "  - saved data length : " + traces.length(), LogManager.Level.DEBUG);
            copyObjects(traces, array);
            saveTraces();
        }


        // Runs after the append, so with a handler set the batch just stored is forwarded and the
        // buffer emptied again.
        postAndClear();
    }

    private void copyObjects(JSONArray destination, JSONArray source) {
        for (int i = 0; i < source.length(); i++) {
            // An entry that is not a JSONObject throws here and is logged and skipped, and the
            // loop goes on; for example 3 entries with one bad entry copy 2.
            try {
                destination.put(source.getJSONObject(i));
            } catch (JSONException e) {
                LogManager.logInternal(TAG, Arrays.toString(e.getStackTrace()), LogManager.Level.ERROR);
                e.printStackTrace();
            }
        }
    }

}
