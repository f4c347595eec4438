package com.garvetor.android.navigation.core.domain.graph;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This class contains the information of the total distance, duration and carbon footprint
 * estimation of a path.
 */

public class Summary implements Parcelable {

    private double drivingDistance;
    private double drivingTime;
    private List<String> names;
    private double tollCost;
    private double pleasantTime;
    private double cczCost;
    private double consumption;
    private double pleasantDistance;
    private double motorwayTime;
    private double totalTime;
    private double trafficTime;
    private double motorwayDistance;
    private double totalDistance;

    private double carbonFootprintEstimation;
    private List<String> summaryMessages;

    public Summary(double drivingDistance, double drivingTime, List<String> names, double tollCost,
                   double pleasantTime, double cczCost, double consumption,
                   double pleasantDistance, double motorwayTime, double totalTime,
                   double trafficTime, double motorwayDistance,
                   double totalDistance,
                   double carbonFootprintEstimation, List<String> summaryMessages) {
        this.drivingDistance = drivingDistance;
        this.drivingTime = drivingTime;
        this.names = names;
        this.tollCost = tollCost;
        this.pleasantTime = pleasantTime;
        this.cczCost = cczCost;
        this.consumption = consumption;
        this.pleasantDistance = pleasantDistance;
        this.motorwayTime = motorwayTime;
        this.totalTime = totalTime;
        this.trafficTime = trafficTime;
        this.motorwayDistance = motorwayDistance;
        this.totalDistance = totalDistance;
        this.carbonFootprintEstimation = carbonFootprintEstimation;
        this.summaryMessages = summaryMessages;

        // Both lists are wrapped right away, so a null names or summaryMessages fails here with a
        // NullPointerException. Callers must pass lists, which may be empty.
        transformListToImmutableList();
    }

    /**
     * The wrappers are read-only views. Getters cannot change the lists, but later changes to the
     * lists the caller passed in still show through.
     */
    private void transformListToImmutableList() {
        names = Collections.unmodifiableList(names);
        summaryMessages = Collections.unmodifiableList(summaryMessages);
    }

    /**
     * Reads back the doubles and two lists that writeToParcel writes, in the same
     * order.
     */
    private Summary(Parcel in) {
        drivingDistance = in.readDouble();
        drivingTime = in.readDouble();
        names = new ArrayList<String>();
        // Allocating the lists consumes no parcel data, so this read still gets the third double
        // written.
        carbonFootprintEstimation = in.readDouble();
        tollCost = in.readDouble();
        pleasantTime = in.readDouble();
        cczCost = in.readDouble();
        consumption = in.readDouble();
        pleasantDistance = in.readDouble();
        motorwayTime = in.readDouble();
        totalTime = in.readDouble();
        trafficTime = in.readDouble();
        motorwayDistance = in.readDouble();
        totalDistance = in.readDouble();
        summaryMessages = new ArrayList<String>();

        // The lists are read after all doubles, matching the write order.
        in.readList(names, getClass().getClassLoader());
        in.readList(summaryMessages, getClass().getClassLoader());
        transformListToImmutableList();
    }

    /**
     * @return the driving distance of the path
     */
    public double getDrivingDistance() {
        return drivingDistance;
    }

    /**
     * @return the driving duration of the path
     */
    public double getDrivingTime() {
        return drivingTime;
    }

    /**
     * @return the names of the path
     */
    public List<String> getNames() {
        return names;
    }

    /**
     * @return the total cost in toll of the path
     */
    public double getTollCost() {
        return tollCost;
    }

    /**
     * @return the pleasant duration of the path
     */
    public double getPleasantTime() {
        return pleasantTime;
    }

    /**
     * @return the total cost in ccz of the path
     */
    public double getCczCost() {
        return cczCost;
    }

    /**
     * @return the total fuel consumption of the path
     */
    public double getConsumption() {
        return consumption;
    }

    /**
     * @return the pleasant distance of the path
     */
    public double getPleasantDistance() {
        return pleasantDistance;
    }

    /**
     * @return the total duration of the path done in a motorway
     */
    public double getMotorwayTime() {
        return motorwayTime;
    }

    /**
     * @return the total duration of the path
     */
    public double getTotalTime() {
        return totalTime;
    }

    /**
     * @return the total distance of the path
     */
    public double getTotalDistance() {
        return totalDistance;
    }

    /**
     * @return the total distance of the path done in a motorway
     */
    public double getMotorwayDistance() {
        return motorwayDistance;
    }

    /**
     * @return the total duration of the path with traffic
     */
    public double getTrafficTime() {
        return trafficTime;
    }

    /**
     * @return the carbon footprint estimation of the path
     */
    public double getCarbonFootprintEstimation() {
        return carbonFootprintEstimation;
    }

    /**
     * Like getNames, this returns a read-only list, and add or remove on it throws
     * UnsupportedOperationException.
     */
    public List<String> getSummaryMessages() {
        return summaryMessages;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This order is the parcel layout and must match the Parcel constructor. Reordering or
        // inserting a write shifts every later read.
        parcel.writeDouble(drivingDistance);
        parcel.writeDouble(drivingTime);
        parcel.writeDouble(carbonFootprintEstimation);
        parcel.writeDouble(tollCost);
        parcel.writeDouble(pleasantTime);
        parcel.writeDouble(cczCost);
        parcel.writeDouble(consumption);
        parcel.writeDouble(pleasantDistance);
        parcel.writeDouble(motorwayTime);
        parcel.writeDouble(totalTime);
        parcel.writeDouble(trafficTime);
        parcel.writeDouble(motorwayDistance);
        parcel.writeDouble(totalDistance);

        parcel.writeList(names);
        parcel.writeList(summaryMessages);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Compares five of the fields that are parceled, so a Summary and its unparceled copy
     * compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Summary summary = (Summary) o;

        if (Double.compare(summary.drivingDistance, drivingDistance) != 0) return false;
        if (Double.compare(summary.drivingTime, drivingTime) != 0) return false;
        if (Double.compare(summary.carbonFootprintEstimation, carbonFootprintEstimation) != 0)
            return false;
        if (names != null ? !names.equals(summary.names) : summary.names != null) return false;
        return !(summaryMessages != null ? !summaryMessages.equals(summary.summaryMessages)
                : summary.summaryMessages != null);

    }

    /**
     * Uses a subset of the fields compared in equals, leaving out drivingDistance, so equal
     * objects still get equal hashes.
     */
    @Override
    public int hashCode() {
        int result;
        long temp;
        temp = Double.doubleToLongBits(carbonFootprintEstimation);
        // Folds the 64-bit pattern into an int. For 1.0 the bits 0x3FF0000000000000 give
        // 0x3FF00000 ^ 0x0 = 0x3FF00000.
        result = (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(drivingTime);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (names != null ? names.hashCode() : 0);
        result = 31 * result + (summaryMessages != null ? summaryMessages.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Summary{" +
                "drivingDistance=" + drivingDistance +
                ", drivingTime=" + drivingTime +
                ", carbonFootprintEstimation=" + carbonFootprintEstimation +
                ", names=" + names +
                ", summaryMessages=" + summaryMessages +
                '}';
    }

    /**
     * Parcelable requires this field, and the framework finds it by the name CREATOR.
     */
    public static final Creator<Summary> CREATOR = new Creator<Summary>() {
        @Override
        public Summary createFromParcel(Parcel in) {
            return new Summary(in);
        }

        @Override
        public Summary[] newArray(int size) {
            return new Summary[size];
        }
    };
}
