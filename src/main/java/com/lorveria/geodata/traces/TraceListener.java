/*
 * Receives trace events: each added location, a finished trace's samples, and gaps between
 * samples.
 */
package com.lorveria.geodata.traces;

import android.content.Context;

import com.lorveria.geodata.model.LocationSample;

import java.util.ArrayList;

public interface TraceListener {
    void onLocationAdded(final Context context, final LocationSample locationSample);

    void onTraceFinished(final Context
                         context, final ArrayList<LocationSample> traceLocations);

    /**
     * TraceManager passes null here when consecutive samples are further apart than the remote
     * trace-time maximum in hours.
     */
    void onTraceGap(final Context context, final LocationSample locationSample);
}
