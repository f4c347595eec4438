/*
 * Reads and writes visit state through SharedPrefHelper under fixed keys: the group list, the home
 * and work places, and a last sent visit. Home and work places are loaded from the same keys they
 * are saved to. matchesVisit decides which finished visits get grouped, by asking FilterUtils2
 * about the arrival and departure times for Home, then for Work.
 */
package com.lorveria.geodata.visits;

import android.content.Context;

import com.lorveria.geodata.model.GeoPoint;
import com.lorveria.geodata.model.SPTVisit;
import com.lorveria.geodata.model.VisitGroup;
import com.lorveria.helper.SharedPrefHelper;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class VisitStorage {

    static CopyOnWriteArrayList<VisitGroup> loadGroups(Context context) {
        // The copy-on-write list lets the loops in VisitManager iterate over a snapshot while
        // groups are added or removed.
        ArrayList<VisitGroup> visitGroupArrayList = SharedPrefHelper.getList(context, "SPT_VISIT_GROUP_LIST", VisitGroup[].class);
        return new CopyOnWriteArrayList<>(visitGroupArrayList);
    }

    static GeoPoint loadHomePlace(Context context) {
        return SharedPrefHelper.getObject(context, "SPTVisitManagerHome0Place", GeoPoint.class);
    }

    static GeoPoint loadWorkPlace(Context context) {
        return SharedPrefHelper.getObject(context, "SPTVisitManagerWork0Place", GeoPoint.class);
    }

    public static void saveHomePlace(Context context, GeoPoint homePlace) {
        SharedPrefHelper.putObject(context, "SPTVisitManagerHome0Place", homePlace);
    }

    public static void saveWorkPlace(Context context, GeoPoint place) {
        SharedPrefHelper.putObject(context, "SPTVisitManagerWork0Place", place);
    }

    static void saveGroups(Context context, CopyOnWriteArrayList<VisitGroup> visitGroups) {
        SharedPrefHelper.putObject(context, "SPT_VISIT_GROUP_LIST", visitGroups);
    }

    public static SPTVisit loadLastSentVisit(Context context) {
        return SharedPrefHelper.getObject(context, "SptLastSentVisit", SPTVisit.class);
    }

    /**
     * Short-circuits: Work is checked only when the Home check fails, and both checks use the
     * visit's arrival and departure times.
     */
    static boolean matchesVisit(Context context, SPTVisit sptVisit) {
        return FilterUtils2.isFilteredVisit(context, SPTVisit.SPTVisitFilter.Home, sptVisit.getArrivalTime(), sptVisit.getDepartureTime()) ||
                FilterUtils2.isFilteredVisit(context, SPTVisit.SPTVisitFilter.Work, sptVisit.getArrivalTime(), sptVisit.getDepartureTime());
    }
}
