/*
 * Stores three immutable fuel consumption figures, one each for city, road and highway driving.
 */
package com.garvetor.android.itinerary.domain;

public class MITFuelConsumption {
    private final double city;
    private final double road;
    private final double highway;

    public MITFuelConsumption(double city, double road, double highway) {
        this.city = city;
        this.road = road;
        this.highway = highway;
    }

    public double getCity() {
        return city;
    }

    public double getHighway() {
        return highway;
    }

    public double getRoad() {
        return road;
    }

    @Override
    public String toString() {
        return "FuelConsumption{" +
                "city=" + city +
                ", road=" + road +
                ", highway=" + highway +
                '}';
    }
}
