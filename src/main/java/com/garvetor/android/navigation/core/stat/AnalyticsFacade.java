/*
 * Sends analytics hits through the AnalyticsEventBroadcast singleton, either as views or as hidden
 * logs.
 */
package com.garvetor.android.navigation.core.stat;

import com.garvetor.analytics.AnalyticsEventBroadcast;
import com.garvetor.analytics.data.Hit;

import java.util.HashMap;

public class AnalyticsFacade {

    public void logView(String in_event) {
        logView(in_event, null);
    }

    public void logView(String in_event, HashMap<String, String> parameters) {
        // A null map picks the parameterless view hit; an empty map still uses the parameterized
        // one.
        if (parameters != null) {
            AnalyticsEventBroadcast.getInstance().hit(Hit.createViewWithParameters(in_event, parameters));
        } else {
            AnalyticsEventBroadcast.getInstance().hit(Hit.createView(in_event));
        }
    }

    public void logHidden(String in_event) {
        logHidden(in_event, null);
    }

    public void logHidden(String in_event, HashMap<String, String> parameters) {
        // Same null rule as logView, but log hits are built instead of view hits.
        if (parameters != null) {
            AnalyticsEventBroadcast.getInstance().hit(Hit.createLogWithParameters(in_event, parameters));
        } else {
            AnalyticsEventBroadcast.getInstance().hit(Hit.createLog(in_event));
        }
    }

}
