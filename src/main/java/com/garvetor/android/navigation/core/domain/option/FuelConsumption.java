/*
 * Immutable fuel consumption figures for city, road and highway driving, marked for Parceler. The
 * wrapper class beside it writes and reads these three doubles and rebuilds instances only through
 * the annotated constructor.
 */
package com.garvetor.android.navigation.core.domain.option;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel
public class FuelConsumption {
    @ParcelConstructor
    public FuelConsumption(double city, double road, double highway) {
        this.city = city;
        this.road = road;
        this.highway = highway;
    }

    /**
     * The fields are package-private so the Parcelable wrapper in this package can read them
     * directly when writing.
     */
    final double city;
    final double road;
    final double highway;

    public double getCity() {
        return city;
    }
    public double getHighway() {
        return highway;
    }
    public double getRoad() { return road; }

    @Override
    public String toString() {
        return "FuelConsumption{" +
                "city=" + city +
                ", road=" + road +
                ", highway=" + highway +
                '}';
    }
}
