/*
 * Immutable triple of consumption figures for city, road and highway driving, set once and read
 * through getters.
 */
package com.garvetor.android.userinfos.vehicle.models;

public class Consumption {

    private final double city;
    private final double road;
    private final double highway;

    /**
     * Arguments are stored in city, road, highway order, with no sign or range check.
     */
    public Consumption(double city, double road, double highway) {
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
        return "Consumption{" +
                "city=" + city +
                ", road=" + road +
                ", highway=" + highway +
                '}';
    }
}
