package com.telsavel.android.viamichelinmobile.ui.stat;

import com.garvetor.analytics.AnalyticsEventBroadcast;
import com.garvetor.analytics.data.Hit;

import java.util.HashMap;

/**
 * Stats
 *
 */
public class AnalyticsFacade {

    /**
     * Send an attached event.
     *
     * @param eventName the name of event stats
     */
    public void logView(final String eventName) {
        logView(eventName, null);
    }

    /**
     * Send an attached event.
     *
     * @param eventName  the name of event stats
     * @param parameters the parameter
     */
    public void logView(final String eventName, HashMap<String, String> parameters) {
        // Only null selects the hit without parameters. An empty but non-null map still goes
        // through the with-parameters variant.
        if (parameters != null) {
            AnalyticsEventBroadcast.getInstance().hit(Hit.createViewWithParameters(eventName, parameters));
        } else {
            AnalyticsEventBroadcast.getInstance().hit(Hit.createView(eventName));
        }
    }

    /**
     * Send an hidden event.
     *
     * @param eventName the name of event stats
     */
    public void logHidden(final String eventName) {
        logHidden(eventName, null);
    }

    /**
     * Send an hidden event.
     *
     * @param eventName  the name of event stats
     * @param parameters the parameter
     */
    public void logHidden(final String eventName, HashMap<String, String> parameters) {
        // This uses the same null split as logView, but it builds a log hit instead of a view hit.
        if (parameters != null) {
            AnalyticsEventBroadcast.getInstance().hit(Hit.createLogWithParameters(eventName, parameters));
        } else {
            AnalyticsEventBroadcast.getInstance().hit(Hit.createLog(eventName));
        }
    }
}
