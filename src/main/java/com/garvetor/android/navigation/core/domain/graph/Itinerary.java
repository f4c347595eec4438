/*
 * Bundles one route's summary, numeric id, ordered polyline points, encoded polyline string and
 * traffic events into a value that can be sent through an Android Parcel. Both constructors end by
 * wrapping the points list as unmodifiable, so callers of getPoints cannot add or remove points
 * through it. Departure and arrival are read from the first and last point of that list. Equality
 * and hashing use summary, id, points and encoded polyline, while the traffic events are carried
 * and parcelled but not compared.
 */
package com.garvetor.android.navigation.core.domain.graph;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds one route: its summary, id, points and encoded polyline. Parcel order is summary, id,
 * points, polyline, traffic events, and the reading constructor must match it.
 */
public class Itinerary implements Parcelable {

    private Summary summary;
    private int id;
    private List<PolylinePoint> points;
    private String encodedPolyline;
    private List<PolylineTrafficEvent> trafficEvents;

    public Itinerary(Summary summary, int id, List<PolylinePoint> points, String encodedPolyline, List<PolylineTrafficEvent> trafficEvents) {
        this.summary = summary;
        this.id = id;
        this.points = points;
        this.encodedPolyline = encodedPolyline;
        this.trafficEvents = trafficEvents;
        // Runs last so it wraps the list already stored; the wrapper is a view, so a caller still
        // holding the list it passed in can change what getPoints shows.
        transformListToUnmodifiable();
    }

    private void transformListToUnmodifiable() {
        // Collections.unmodifiableList throws NullPointerException on null, so points must be
        // non-null by the time this runs.
        points = Collections.unmodifiableList(points);
    }

    private Itinerary(Parcel in) {
        summary = in.readParcelable(Summary.class.getClassLoader());
        id = in.readInt();
        // readList adds into an existing list, so a fresh ArrayList is made first and then wrapped
        // by the call below.
        points = new ArrayList<>();
        in.readList(points, PolylinePoint.class.getClassLoader());
        encodedPolyline = in.readString();
        trafficEvents = in.readArrayList(PolylineTrafficEvent.class.getClassLoader());
        transformListToUnmodifiable();
    }

    public static final Creator<Itinerary> CREATOR = new Creator<Itinerary>() {
        @Override
        public Itinerary createFromParcel(Parcel in) {
            return new Itinerary(in);
        }

        @Override
        public Itinerary[] newArray(int size) {
            return new Itinerary[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Itinerary itinerary = (Itinerary) o;

        if (id != itinerary.id) return false;
        if (summary != null ? !summary.equals(itinerary.summary) : itinerary.summary != null)
            return false;
        if (points != null ? !points.equals(itinerary.points) : itinerary.points != null)
            return false;
        return encodedPolyline != null ? encodedPolyline.equals(itinerary.encodedPolyline) : itinerary.encodedPolyline == null;
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, so equal itineraries hash alike; trafficEvents
        // stays out of both.
        int result = summary != null ? summary.hashCode() : 0;
        result = 31 * result + id;
        result = 31 * result + (points != null ? points.hashCode() : 0);
        result = 31 * result + (encodedPolyline != null ? encodedPolyline.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Itinerary{" +
                "summary=" + summary +
                ", id=" + id +
                ", points=" + points +
                '}';
    }

    public Summary getSummary() {
        return summary;
    }

    public int getId() {
        return id;
    }

    public List<PolylinePoint> getPoints() {
        return points;
    }

    public PolylinePoint getDeparture() {
        // An empty list yields null rather than throwing, and with a single point departure and
        // arrival are the same point.
        if(points != null && points.size() > 0) {
            return points.get(0);
        }
        return null;
    }

    public PolylinePoint getArrival() {
        // The last index is size minus one, so for five points this returns the point at index 4.
        if(points != null && points.size() > 0) {
            return points.get(points.size() - 1);
        }
        return null;
    }

    public String getEncodedPolyline() {
        return encodedPolyline;
    }

    public List<PolylineTrafficEvent> getTrafficEvents() {
        return trafficEvents;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(summary, flags);
        dest.writeInt(id);
        dest.writeList(points);
        dest.writeString(encodedPolyline);
        dest.writeList(trafficEvents);
    }
}
