/*
 * Holds a point's latitude and longitude plus four distances shared by the instruction types, and
 * gives them Android Parcel support that subclasses extend. A subclass's Parcel constructor calls
 * this one first and then reads its own fields. That mirrors writeToParcel, which writes these six
 * doubles before the subclass's data. Equality and hashing look only at the vigilance, action and
 * end distances, so two instructions at different coordinates but with the same three distances
 * are equal.
 */
package com.garvetor.android.navigation.core.domain.instruction;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class BaseInstruction implements Parcelable
{
    /**
     * transient only affects Java serialization; Parcel reads and writes every one of these fields
     * explicitly below.
     */
    private transient double latitude;
    private transient double longitude;
    private transient double vigilanceStartDistance;
    private transient double actionStartDistance;
    private transient double endDistance;
    private transient double coordinateDistance;

    public BaseInstruction(double latitude, double longitude, double vigilanceStartDistance, double actionStartDistance, double endDistance, double coordinateDistance)
    {
        this.latitude = latitude;
        this.longitude = longitude;
        this.vigilanceStartDistance = vigilanceStartDistance;
        this.actionStartDistance = actionStartDistance;
        this.endDistance = endDistance;
        this.coordinateDistance = coordinateDistance;
    }

    public BaseInstruction(Parcel in)
    {
        // Read order must match writeToParcel exactly: latitude, longitude, action, end,
        // vigilance, coordinate, which is not the order the fields are declared in.
        latitude = in.readDouble();
        longitude = in.readDouble();
        actionStartDistance = in.readDouble();
        endDistance = in.readDouble();
        vigilanceStartDistance = in.readDouble();
        coordinateDistance = in.readDouble();
    }

    @Override
    public int describeContents() { return 0; }

    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        // Subclasses call this first and append their own data after it, so adding or reordering a
        // value here shifts everything every subclass writes and reads.
        parcel.writeDouble(latitude);
        parcel.writeDouble(longitude);
        parcel.writeDouble(actionStartDistance);
        parcel.writeDouble(endDistance);
        parcel.writeDouble(vigilanceStartDistance);
        parcel.writeDouble(coordinateDistance);
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) { return true; }
        if (o == null) { return false; }
        if (getClass() != o.getClass()) { return false; }

        BaseInstruction that = (BaseInstruction) o;

        // doubleToLongBits makes NaN equal to NaN and 0.0 differ from -0.0, the same rule hashCode
        // uses, which keeps the two consistent.
        if (Double.doubleToLongBits(actionStartDistance) != Double.doubleToLongBits(that.actionStartDistance))
            return false;
        if (Double.doubleToLongBits(endDistance) != Double.doubleToLongBits(that.endDistance))
            return false;
        if (Double.doubleToLongBits(vigilanceStartDistance) != Double.doubleToLongBits(that.vigilanceStartDistance))
            return false;

        return true;
    }

    @Override
    public int hashCode()
    {
        int result;
        long temp;
        temp = Double.doubleToLongBits(actionStartDistance);
        // 31 + h is the 31 * 1 + h first step of the usual seed-1 hash, taken over exactly the
        // three fields equals compares.
        result = 31 + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(endDistance);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(vigilanceStartDistance);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Coordinates and coordinateDistance are left out of the text, so two instructions can
        // print the same yet hold different positions.
        sb.append("type : ").append(getClass().getName());
        sb.append(" | vigilance : ").append(getVigilanceStartDistance());
        sb.append(" | action : ").append(getActionStartDistance());
        sb.append(" | end : ").append(getEndDistance());

        return sb.toString();
    }

    public double getVigilanceStartDistance() { return vigilanceStartDistance; }
    public double getActionStartDistance() { return actionStartDistance; }
    public double getEndDistance() { return endDistance; }
    public double getCoordinateDistance() { return coordinateDistance; }
}
