package com.lorveria.geodata.model;

import android.content.Context;

import com.lorveria.geodata.visits.FilterUtils2;

import java.util.ArrayList;

/**
 * Visits made at about the same place, with their centre. The visits are kept without their
 * samples, so the group stores small.
 */
public class VisitGroup {

    private double latitude;
    private double longitude;
    private int count = 0;
    private ArrayList<SPTVisit> visits = new ArrayList<>();

    public void addVisit(SPTVisit visit) {
        visits.add(new SPTVisit(visit, true));
        count++;
        updateCenter();
    }

    /**
     * Forgets the oldest visit.
     */
    public void decrementCount() {
        if (!visits.isEmpty()) {
            visits.remove(0);
            updateCenter();
        }
        count--;
    }

    private void updateCenter() {
        if (visits.isEmpty()) {
            return;
        }
        double latitudeSum = 0;
        double longitudeSum = 0;
        for (SPTVisit visit : visits) {
            latitudeSum += visit.getLatitude();
            longitudeSum += visit.getLongitude();
        }
        latitude = latitudeSum / visits.size();
        longitude = longitudeSum / visits.size();
    }

    /**
     * The group of this group's visits that the filter accepts, or null when it accepts none.
     */
    public VisitGroup filterFor(Context context, SPTVisit.SPTVisitFilter filter) {
        VisitGroup filtered = new VisitGroup();
        for (SPTVisit visit : visits) {
            if (FilterUtils2.isFilteredVisit(context, filter, visit.getArrivalTime(), visit.getDepartureTime())) {
                filtered.addVisit(visit);
            }
        }
        return filtered.count == 0 ? null : filtered;
    }

    /**
     * Metres from the centre to the visit.
     */
    public float distanceTo(SPTVisit visit) {
        GeoPoint center = new GeoPoint();
        center.setLatitude(latitude);
        center.setLongitude(longitude);
        return center.distanceToVisit(visit);
    }

    public SPTVisit getLastVisit() {
        return visits.isEmpty() ? null : visits.get(visits.size() - 1);
    }

    public int getCount() {
        return count;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
