/*
 * Helpers for VisitManager and FilterUtils: summing group counts, picking the group to shrink, the
 * time and distance tests that end a visit, and checks over a visit's samples. Time and distance
 * limits are read from the remote VisitParams on every call. Minutes are converted to
 * milliseconds, and the distance limit is widened for inaccurate fixes.
 */
package com.lorveria.geodata.visits;

import android.content.Context;

import com.lorveria.geodata.model.LocationSample;
import com.lorveria.geodata.model.SPTVisit;
import com.lorveria.geodata.model.VisitGroup;
import com.lorveria.metadata.remoteParams.RemoteParams;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public class VisitUtils {

    /**
     * An empty list gives 0; FilterUtils compares the sum with its start threshold and
     * VisitManager with its buffer size.
     */
    static int sumCounts(List<VisitGroup> visitGroups) {
        int sum = 0;
        for (VisitGroup group : visitGroups) {
            sum += group.getCount();
        }
        return sum;
    }

    /**
     * The first group is always taken. A later group replaces it when its time is non-zero and
     * either earlier or the held time is 0; a group with no last visit counts as now. For times 0,
     * 500, 300 the result is the 300 group. An empty list gives null.
     */
    static VisitGroup findOldestGroup(CopyOnWriteArrayList<VisitGroup> visitGroups) {
        long oldestTime = System.currentTimeMillis();
        VisitGroup oldestGroup = null;
        for (VisitGroup group : visitGroups) {
            long groupTime = System.currentTimeMillis();
            SPTVisit lastVisit = group.getLastVisit();
            if (lastVisit != null) {
                groupTime = lastVisit.getArrivalTime();
            }
            if (oldestGroup == null || (groupTime != 0 && (oldestTime == 0 || oldestTime > groupTime))) {
                oldestGroup = group;
                oldestTime = groupTime;
            }
        }
        return oldestGroup;
    }

    static boolean exceedsTimeGap(Context context, LocationSample currentLocation, LocationSample previousLocation) {
        // Strictly greater than managerTmax minutes, so 30 gives a limit of 1800000 ms.
        int visitGap = (int) RemoteParams.RemoteParamsHolder.getInstance(context).getVisitParams().getManagerTmax();
        long time = currentLocation.getTimestamp() - previousLocation.getTimestamp();
        return time > TimeUnit.MINUTES.toMillis(visitGap);
    }

    static boolean isBeyondDistance(Context context, LocationSample currentLocation, LocationSample startLocation) {
        // The limit is managerDmax times the accuracy factor; Dmax 200 with a factor of 2 counts
        // as far only beyond 400.
        float distance = startLocation.distanceTo(currentLocation);
        float factor = getAccuracyFactor(context, currentLocation);

        return (distance > (RemoteParams.RemoteParamsHolder.getInstance(context).getVisitParams().getManagerDmax() * factor));
    }

    // accuracy relative to the divisor, never below 1
    private static float getAccuracyFactor(Context context, LocationSample currentLocation) {
        // A divisor of 0 keeps the factor at 1. With a divisor of 50, an accuracy of 100 gives 2
        // and an accuracy of 25 stays at 1.
        int accuracyDivisor = RemoteParams.RemoteParamsHolder.getInstance(context).getVisitParams().getMinAccThreshold();
        float factor = 1.0F;
        if (accuracyDivisor != 0) {
            float ratio = currentLocation.getAccuracy() / accuracyDivisor;
            if (!(ratio < 1.0F)) {
                factor = ratio;
            }
        }
        return factor;
    }

    /**
     * True as soon as any sample reports isConsentData; an empty list gives false.
     */
    public static boolean hasStationaryLocation(SPTVisit visit){
        List<LocationSample> locations = visit.getLocations();

        for(LocationSample locationSample : locations){
            if(locationSample.isConsentData()){
                return true;
            }
        }
        return false;
    }

    /**
     * Same scan, testing isConsentMedia instead.
     */
    public static boolean hasNonStationaryLocation(SPTVisit visit){
        List<LocationSample> locations = visit.getLocations();
        for(LocationSample locationSample : locations){
            if(locationSample.isConsentMedia()){
                return true;
            }
        }
        return false;
    }
}
