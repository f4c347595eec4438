/*
 * Handles a scheduled job that carries a geofence event: it rebuilds the triggering Location from
 * a JSON string in the job's transient extras, updates the stored record of each geofence named in
 * the event, and then hands the location and the extras onward. onStartJob reads the SDK context
 * first and ends the job if it is absent; the context is kept in a field so that handleGeofences
 * can build its resolver and trigger the nearest-geofence step. Every jobFinished call passes
 * false, so no finished job is rescheduled.
 */
package com.ad4screen.sdk.jobs;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.location.Location;
import android.os.Bundle;

import com.ad4screen.sdk.A4SService;
import com.ad4screen.sdk.Log;
import com.ad4screen.sdk.plugins.model.Geofence;
import com.ad4screen.sdk.provider.A4SGeofenceResolver;
import com.ad4screen.sdk.s.i;
import com.ad4screen.sdk.service.modules.inapp.t;
import com.ad4screen.sdk.w.a;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GeofenceMessageJobService extends JobService {
    private static final String TAG = "GeofenceMessageJobService";

    /**
     * Assigned from the static context at the start of each onStartJob; handleGeofences reads it,
     * so it must be set before that helper runs.
     */
    private A4SService.g a4sContext;
    /**
     * Extras of the current job, passed whole to handleGeofences and later to the context's i()
     * collaborator.
     */
    private Bundle transientExtras;

    @Override
    public boolean onStartJob(JobParameters params) {
        Log.debug(TAG + "|started");

        a4sContext = A4SService.getA4SContext();
        // Without the context nothing downstream can run, so the job ends without rescheduling and
        // false tells the scheduler no work is pending.
        if (a4sContext == null) {
            Log.warn(TAG + "|A4SContext is null. Cancelling job");
            jobFinished(params, false);
            return false;
        }

        transientExtras = params.getTransientExtras();
        // The location JSON sits in this nested bundle, while the geofence ids and transition are
        // read from the outer extras.
        Bundle geofenceBundle = transientExtras.getBundle("com.ad4screen.sdk.extra.GEOFENCE_PAYLOAD");

        // A missing payload only finishes the job; both later branches test for null, so nothing
        // else runs.
        if (geofenceBundle == null) {
            Log.warn(TAG + "|Geofence bundle is null. Cannot process geofence message");
            Log.debug(TAG + "|finishing");
            jobFinished(params, false);
        }

        // A payload without triggeringLocation takes the else branch and just finishes.
        if (geofenceBundle != null && geofenceBundle.containsKey("triggeringLocation")) {
            try {
                JSONObject locationJSON = new JSONObject(geofenceBundle.getString("triggeringLocation"));
                // Starts with provider "fused" and default fields; isNull is true for both absent
                // keys and JSON null, so the default stays in either case, e.g.
                // {"latitude":48.8,"longitude":2.3} yields zero altitude and time.
                Location location = new Location("fused");
                if (!locationJSON.isNull("provider")) {
                    location.setProvider(locationJSON.getString("provider"));
                }
                if (!locationJSON.isNull("latitude")) {
                    location.setLatitude(locationJSON.getDouble("latitude"));
                }
                if (!locationJSON.isNull("longitude")) {
                    location.setLongitude(locationJSON.getDouble("longitude"));
                }
                if (!locationJSON.isNull("altitude")) {
                    location.setAltitude(locationJSON.getDouble("altitude"));
                }
                if (!locationJSON.isNull("accuracy")) {
                    location.setAccuracy((float) locationJSON.getDouble("accuracy"));
                }
                if (!locationJSON.isNull("bearing")) {
                    location.setBearing((float) locationJSON.getDouble("bearing"));
                }
                if (!locationJSON.isNull("speed")) {
                    location.setSpeed((float) locationJSON.getDouble("speed"));
                }
                if (!locationJSON.isNull("time")) {
                    location.setTime(locationJSON.getLong("time"));
                }
                // The location goes first to the a.a(...) collaborator, then geofences are
                // updated, then g() gets the location and i() the raw extras; a JSONException in
                // this block skips every later step.
                a.a(a4sContext.h()).a(location);

                handleGeofences(transientExtras, location);
                a4sContext.g().a(location);

                a4sContext.i().a(transientExtras);

                Log.debug(TAG + "|finishing");
                jobFinished(params, false);

            } catch (JSONException e) {
                Log.error(TAG + "|Error while parsing triggeringLocation information, aborting...");
                jobFinished(params, false);
            }
        } else if (geofenceBundle != null) {
            Log.debug(TAG + "|finishing");
            jobFinished(params, false);
        }
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Log.debug(TAG + "|stopped");
        // Returning true asks the scheduler to retry the job when it is stopped before finishing.
        return true;
    }

    /**
     * Updates every listed geofence that the resolver already stores and writes the batch back in
     * one call; unknown ids and the LIMIT marker are skipped, and nothing happens when the extras
     * hold no ids array.
     */
    private void handleGeofences(Bundle bundle, Location location) {
        String[] geofencesIDs = bundle.getStringArray("ids");
        // A missing transition key reads as 0.
        int transition = bundle.getInt("transition");

        if (geofencesIDs != null) {
            // This one Date becomes the detected time of every geofence in the batch.
            Date now = i.f().d();
            List<Geofence> geofences = new ArrayList<>(geofencesIDs.length);

            final A4SGeofenceResolver resolver = new A4SGeofenceResolver(a4sContext.h());

            List<String> geofencesIDsList = Arrays.asList(geofencesIDs);

            for (String geofenceClientID : geofencesIDsList) {
                // LIMIT is a marker, not a stored geofence; after the loop it only decides whether
                // the recalculation runs.
                if (geofenceClientID.equals("LIMIT")) {
                    continue;
                }

                Log.debug(TAG + "|handleGeofences id=" + geofenceClientID);

                Geofence geofence = resolver.getGeofenceByClientId(geofenceClientID);

                if (geofence == null) {
                    Log.info(TAG + "|handleGeofences geofence(" + geofenceClientID + ") is not yet in DB, ignore it");
                    continue;
                }

                // The value from t.a is logged with two decimals and stored as the geofence's
                // distance.
                double distance = t.a(location, geofence);

                Log.debug(TAG + "|handleGeofences geofence(" + geofenceClientID + ") distance: " + String.format("%.02f", distance) + ", lat: " + location.getLatitude() + ", long: " + location.getLongitude());
                // The count grows by one for each event that names this geofence.
                geofence.setDetectedCount(geofence.getDetectedCount() + 1);
                geofence.setDeviceLatitude(location.getLatitude());
                geofence.setDeviceLongitude(location.getLongitude());
                geofence.setDistance(distance);
                geofence.setDetectedTime(now);

                // Any other transition value keeps the previously stored last transition.
                if (transition == Geofence.GEOFENCE_TRANSITION_ENTER) {
                    geofence.setLastTransition("enter");
                } else if (transition == Geofence.GEOFENCE_TRANSITION_EXIT) {
                    geofence.setLastTransition("exit");
                }
                geofences.add(geofence);
            }
            // Update Geofence Resolver
            resolver.updateGeofences(geofences);
            Log.debug(TAG + "|handleGeofences updated geofences: " + geofences.size());
            // Both an exit transition and the LIMIT marker are required; entering LIMIT triggers
            // nothing.
            if ((transition == Geofence.GEOFENCE_TRANSITION_EXIT) && (geofencesIDsList.contains("LIMIT"))) {
                Log.info(TAG + "|LIMIT geofence has been reached, recalculate nearest geofences");
                // Recalculate nearest geofences
                a4sContext.f().a(true, false);
            }
        }
    }


}
