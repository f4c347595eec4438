/*
 * Speed limit item: Information plus a limit in km/h. The limit goes into the parcel after the
 * inherited fields and counts in equality and hashing.
 */
package com.garvetor.android.navigation.core.domain.instruction;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SpeedLimit extends Information {

    /**
     * Gson maps the JSON key "speed" to this field.
     */
    @SerializedName("speed")
    protected double speedLimitInKmph;

    public SpeedLimit(double vigilanceStartDistance, double actionStartDistance, double endDistance, double latitude, double longitude, double altitude, double speedLimitInKmph) {
        super(vigilanceStartDistance, actionStartDistance, endDistance, latitude, longitude, altitude);
        this.speedLimitInKmph = speedLimitInKmph;
    }

    public SpeedLimit(Parcel in) {
        super(in);
        speedLimitInKmph = in.readDouble();
    }

    public static final Parcelable.Creator<SpeedLimit> CREATOR = new Parcelable.Creator<SpeedLimit>() {
        @Override
        public SpeedLimit createFromParcel(Parcel in) {
            return new SpeedLimit(in);
        }

        @Override
        public SpeedLimit[] newArray(int size) {
            return new SpeedLimit[size];
        }
    };

    public double getSpeedLimitInKmph() {
        return speedLimitInKmph;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeDouble(speedLimitInKmph);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        long temp = Double.doubleToLongBits(speedLimitInKmph);
        // Folds the 64-bit pattern of the double into an int the same way Double.hashCode does, so
        // equal values keep equal hashes.
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses instanceof rather than a class check, so this line does not reject a subclass
        // instance.
        if (!(o instanceof SpeedLimit)) return false;
        if (!super.equals(o)) return false;
        SpeedLimit that = (SpeedLimit) o;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which agrees
        // with the bit-based hashCode.
        return Double.compare(that.speedLimitInKmph, speedLimitInKmph) == 0;
    }

    @Override
    public String toString() {
        String string = super.toString();
        string += " | speedLimitInKmph=" + speedLimitInKmph;
        return string;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
