/*
 * Sends analytics hits through the shared AnalyticsEventBroadcast instance. logView records a view
 * hit and logHidden a log hit, each either with or without a parameter map.
 */
package com.telsavel.android.viamichelinmobile.global.stat;

import com.garvetor.analytics.AnalyticsEventBroadcast;
import com.garvetor.analytics.data.Hit;

import java.util.HashMap;

public class AnalyticsFacade {

    public void logView(String viewID){
        logView(viewID, null);
    }

    /**
     * A null map, which the one-argument overloads pass, selects the plain hit. An empty but
     * non-null map still goes through the with-parameters factory.
     */
    public void logView(String viewID, HashMap<String, String> params){
        if(params != null){
            AnalyticsEventBroadcast.getInstance().hit(Hit.createViewWithParameters(viewID, params));
        }
        else{
            AnalyticsEventBroadcast.getInstance().hit(Hit.createView(viewID));
        }
    }

    public void logHidden(String viewID){
        logHidden(viewID, null);
    }

    public void logHidden(String viewID, HashMap<String, String> params){
        if(params != null){
            AnalyticsEventBroadcast.getInstance().hit(Hit.createLogWithParameters(viewID, params));
        }
        else{
            AnalyticsEventBroadcast.getInstance().hit(Hit.createLog(viewID));
        }
    }
}
