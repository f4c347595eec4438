/*
 * Route item that adds a city and an address to Information. Both are final, set once by a
 * constructor, and go into the parcel as two strings, in that order, after the inherited fields.
 * Equality requires the same runtime class plus matching inherited fields, city and address, with
 * null matching only null.
 */
package com.garvetor.android.navigation.core.domain.instruction;

import android.os.Parcel;
import android.os.Parcelable;

public class Step extends Information {

    private final String city;
    private final String address;

    public Step(double vigilanceStartDistance, double actionStartDistance, double endDistance, double latitude, double longitude, double altitude, String city, String address) {
        super(vigilanceStartDistance, actionStartDistance, endDistance, latitude, longitude, altitude);
        this.city = city;
        this.address = address;
    }

    /**
     * The constructor is protected, yet the CREATOR inside the class can still call it; reads must
     * follow the writeToParcel order, city then address.
     */
    protected Step(Parcel in) {
        super(in);
        city = in.readString();
        address = in.readString();
    }

    public static final Parcelable.Creator<Step> CREATOR = new Parcelable.Creator<Step>() {
        @Override
        public Step createFromParcel(Parcel in) {
            return new Step(in);
        }

        @Override
        public Step[] newArray(int size) {
            return new Step[size];
        }
    };

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(city);
        dest.writeString(address);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // A null city or address hashes as 0, which agrees with equals, where two nulls are equal.
        result = 31 * result + (city != null ? city.hashCode() : 0);
        result = 31 * result + (address != null ? address.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so a subclass instance never equals a plain Step.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        Step step = (Step) o;

        if (city != null ? !city.equals(step.city) : step.city != null) return false;
        return address != null ? address.equals(step.address) : step.address == null;

    }

    @Override
    public int describeContents() {
        return 0;
    }
}
