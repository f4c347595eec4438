package com.garvetor.android.navigation.core.domain.graph;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A point of an itinerary's line, with the zoom level range from which the map shows it.
 */
public class PolylinePoint implements Parcelable {

    private final double latitude;

    private final double longitude;

    private final int zoomLevelRange;

    public PolylinePoint(double latitude, double longitude, int zoomLevelRange) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.zoomLevelRange = zoomLevelRange;
    }

    private PolylinePoint(Parcel in) {
        latitude = in.readDouble();
        longitude = in.readDouble();
        zoomLevelRange = in.readInt();
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getZoomLevelRange() {
        return zoomLevelRange;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeInt(zoomLevelRange);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PolylinePoint> CREATOR = new Creator<PolylinePoint>() {
        @Override
        public PolylinePoint createFromParcel(Parcel in) {
            return new PolylinePoint(in);
        }

        @Override
        public PolylinePoint[] newArray(int size) {
            return new PolylinePoint[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PolylinePoint)) return false;
        PolylinePoint that = (PolylinePoint) o;
        return Double.compare(that.latitude, latitude) == 0 && Double.compare(that.longitude, longitude) == 0
                && zoomLevelRange == that.zoomLevelRange;
    }

    @Override
    public int hashCode() {
        long temp = Double.doubleToLongBits(latitude);
        int result = (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(longitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return 31 * result + zoomLevelRange;
    }
}
