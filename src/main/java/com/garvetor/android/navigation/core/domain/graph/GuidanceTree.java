/*
 * Adds to the base Tree, which receives the start location, root branch, source and expiration
 * time, the route's end location, total distance, a summary, the polyline points, a signature, the
 * encoded polyline and traffic events. Instances are built either directly or from a Parcel; in
 * the Parcel the base fields come first and this class's fields follow in a fixed order.
 * endLocation and points are transient, so Gson skips them, but both still go through the Parcel.
 */
package com.garvetor.android.navigation.core.domain.graph;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.garvetor.android.utils.MLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Class used to represent a Tree used to do the guidance
 */
public class GuidanceTree extends Tree implements Parcelable {

    private transient Location endLocation;

    private double totalDistance;

    private Summary summary;

    private transient List<PolylinePoint> points;

    private String signature;

    private String encodedPolyline;

    private List<PolylineTrafficEvent> trafficEvents;

    public GuidanceTree(Location startLocation, Location endLocation, Branch root, double totalDistance, Source source, Summary summary, List<PolylinePoint> points, String signature, long expirationTime, String encodedPolyline, List<PolylineTrafficEvent> trafficEvents){
        super(startLocation, root, source, expirationTime);
        // Logs the expiration time under the GuidanceTree tag every time this constructor runs.
        MLog.i("GuidanceTree", "expirationTime : "+expirationTime);
        this.endLocation = endLocation;
        this.totalDistance = totalDistance;
        this.summary = summary;
        this.points = points;
        this.signature = signature;
        this.encodedPolyline = encodedPolyline;
        this.trafficEvents = trafficEvents;
    }

    private GuidanceTree(Parcel in) {
        super(in);
        endLocation = in.readParcelable(Location.class.getClassLoader());
        totalDistance = in.readDouble();
        summary = in.readParcelable(Summary.class.getClassLoader());
        // Fresh ArrayLists receive the points and traffic events, so after unparceling both are
        // new mutable lists. The public constructor, by contrast, keeps the caller's list
        // references as given.
        points = new ArrayList<>();
        in.readList(points, PolylinePoint.class.getClassLoader());
        signature = in.readString();
        encodedPolyline = in.readString();
        trafficEvents = new ArrayList<>();
        in.readList(trafficEvents, PolylineTrafficEvent.class.getClassLoader());
    }

    public String getEncodedPolyline() {
        return encodedPolyline;
    }

    public Location getEndLocation() {
        return endLocation;
    }

    public double getTotalDistance() {
        return totalDistance;
    }

    public Summary getSummary() {
        return summary;
    }

    public List<PolylinePoint> getPoints() {
        return points;
    }

    public String getSignature() {
        return signature;
    }

    public List<PolylineTrafficEvent> getTrafficEvents() {
        return trafficEvents;
    }

    /**
     * trafficEvents take no part in equals or hashCode, so two trees that differ only in traffic
     * events compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        GuidanceTree that = (GuidanceTree) o;

        if (Double.compare(that.totalDistance, totalDistance) != 0) return false;
        if (endLocation != null ? !endLocation.equals(that.endLocation) : that.endLocation != null)
            return false;
        if (summary != null ? !summary.equals(that.summary) : that.summary != null) return false;
        if (points != null ? !points.equals(that.points) : that.points != null) return false;
        if (encodedPolyline != null ? !encodedPolyline.equals(that.encodedPolyline) : that.encodedPolyline != null)
            return false;
        return signature != null ? signature.equals(that.signature) : that.signature == null;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        long temp;
        result = 31 * result + (endLocation != null ? endLocation.hashCode() : 0);
        // totalDistance is folded from 64 to 32 bits by XORing its two halves.
        temp = Double.doubleToLongBits(totalDistance);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (summary != null ? summary.hashCode() : 0);
        result = 31 * result + (points != null ? points.hashCode() : 0);
        result = 31 * result + (encodedPolyline != null ? encodedPolyline.hashCode() : 0);
        result = 31 * result + (signature != null ? signature.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {

        // The parent writes first, and the private Parcel constructor reads super(in) first, then
        // these fields in this same order. endLocation and summary are written with their class
        // names, so null values survive the round trip.
        super.writeToParcel(parcel, flags);

        parcel.writeParcelable(endLocation, flags);
        parcel.writeDouble(totalDistance);
        parcel.writeParcelable(summary, flags);
        parcel.writeList(points);
        parcel.writeString(signature);
        parcel.writeString(encodedPolyline);
        parcel.writeList(trafficEvents);
    }

    public static final Creator<GuidanceTree> CREATOR = new Creator<GuidanceTree>() {
        @Override
        public GuidanceTree createFromParcel(Parcel in) {
            return new GuidanceTree(in);
        }

        @Override
        public GuidanceTree[] newArray(int size) {
            return new GuidanceTree[size];
        }
    };
}
