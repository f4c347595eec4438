/*
 * Holds the summary figures of one itinerary: its index, a list of names, distances, toll and
 * congestion-zone costs, consumption, times, a carbon estimate, a signature and display messages.
 * Every value is set once through the constructor and is only read back through getters; there are
 * no setters, though only itiIdx and signature are declared final. The two lists are kept as the
 * references passed in, so later changes a caller makes to them show through getNames and
 * getSummaryMessages and also change equals and hashCode results. equals and hashCode cover all
 * seventeen fields, so two summaries match only when every figure, string and list matches.
 */
package com.garvetor.android.itinerary.domain;

import java.util.List;

/**
 * Summary of an itinerary: distances, times, costs and messages.
 */
public class MITSummary {

    /**
     * iti_idx is the index of the itinerary
     */
    private final int itiIdx;

    /**
     * Compared with List.equals, so the same names in a different order make two summaries
     * unequal; null is allowed and matches only another null.
     */
    private List<String> names;

    /**
     * distance is the distance of the whole way to reach the destination
     */
    private double totalDistance;

    /**
     * distance on motorway
     */
    private double motorwayDistance;

    /**
     * distance on pleasant ways is distance of the way to reach
     * destination by pleasant way
     */
    private double pleasantDistance;

    /**
     * distance on default driving way is distance of the way to reach the
     * destination with default driving way
     */
    private double drivingDistance;


    /**
     * Toll cost is the charged to drive on this itinerary
     */
    private double tollCost;

    /**
     * CCZ zone cost is the charged to drive on this itinerary in congestion
     * charged
     */
    private double cczCost;

    /**
     *
     * fuel or electricity consumption
     */
    private double consumption;

    /***
     *
     * totalTime is the time to drive on the itinerary
     */
    private long totalTime;

    /**
     * motorwayTime is the motorway time to drive on the itinerary
     */
    private long motorwayTime;

    /***
     *
     * drivingTime is the default driving way time to drive on the itinerary
     */
    private long drivingTime;

    /**
     * pleasantTime is the pleasant way time to drive on the itinerary
     */
    private long pleasantTime;

    /**
     * trafficTime is the traffic time on the itinerary
     */
    private long trafficTime;

    /**
     * Compared through Double.compare like the other double fields, so a NaN estimate matches
     * another NaN here.
     */
    private double carbonFootprintEstimation;

    /**
     * Final and may be null; equals treats two null signatures as equal, and hashCode counts null
     * as 0.
     */
    private final String signature;

    /**
     * Messages displayed in the itinerary summary
     */
    private List<String> summaryMessages;

    /**
     * Arguments are stored in declaration order without any checks, so negative, NaN or null
     * values are kept as given. Many neighbouring parameters share the double or long type, so
     * swapping two of them still compiles and silently mixes up fields.
     */
    public MITSummary(final int itiIdx, final List<String> names, final double totalDistance, final double motorwayDistance,
                      final double pleasantDistance, final double drivingDistance, final double tollCost,
                      final double cczCost, final double consumption, final long totalTime, final long motorwayTime,
                      final long drivingTime, final long pleasantTime, final long trafficTime, final double carbonFootprintEstimation,
                      final String signature, final List<String> summaryMessages) {
        this.itiIdx = itiIdx;
        this.names = names;
        this.totalDistance = totalDistance;
        this.motorwayDistance = motorwayDistance;
        this.pleasantDistance = pleasantDistance;
        this.drivingDistance = drivingDistance;
        this.tollCost = tollCost;
        this.cczCost = cczCost;
        this.consumption = consumption;
        this.totalTime = totalTime;
        this.motorwayTime = motorwayTime;
        this.drivingTime = drivingTime;
        this.pleasantTime = pleasantTime;
        this.trafficTime = trafficTime;
        this.carbonFootprintEstimation = carbonFootprintEstimation;
        this.signature = signature;
        this.summaryMessages = summaryMessages;
    }

    public int getItiIdx() {
        return itiIdx;
    }

    public List<String> getNames() {
        return names;
    }

    public double getTotalDistance() {
        return totalDistance;
    }

    public double getMotorwayDistance() {
        return motorwayDistance;
    }

    public double getPleasantDistance() {
        return pleasantDistance;
    }

    public double getDrivingDistance() {
        return drivingDistance;
    }

    public double getTollCost() {
        return tollCost;
    }

    public double getCczCost() {
        return cczCost;
    }

    public double getConsumption() {
        return consumption;
    }

    /**
     * The long field is widened to double on return, which is exact for magnitudes up to 2^53; the
     * other time getters below do the same.
     */
    public double getTotalTime() {
        return totalTime;
    }

    public double getMotorwayTime() {
        return motorwayTime;
    }

    public double getDrivingTime() {
        return drivingTime;
    }

    public double getPleasantTime() {
        return pleasantTime;
    }

    public double getTrafficTime() {
        return trafficTime;
    }

    public double getCarbonFootprintEstimation() {
        return carbonFootprintEstimation;
    }

    public String getSignature() {
        return signature;
    }

    public List<String> getSummaryMessages() {
        return summaryMessages;
    }

    /**
     * Requires the exact same runtime class, so a subclass instance never equals a plain
     * MITSummary. Doubles go through Double.compare rather than ==, so NaN equals NaN while 0.0
     * and -0.0 differ, which keeps this consistent with the bit-based hashing in hashCode.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MITSummary summary = (MITSummary) o;

        if (Double.compare(summary.cczCost, cczCost) != 0) return false;
        if (Double.compare(summary.consumption, consumption) != 0)
            return false;
        if (Double.compare(summary.drivingDistance, drivingDistance) != 0)
            return false;
        if (drivingTime != summary.drivingTime) return false;
        if (itiIdx != summary.itiIdx) return false;
        if (Double.compare(summary.motorwayDistance, motorwayDistance) != 0)
            return false;
        if (motorwayTime != summary.motorwayTime) return false;
        if (Double.compare(summary.pleasantDistance, pleasantDistance) != 0)
            return false;
        if (pleasantTime != summary.pleasantTime) return false;
        if (Double.compare(summary.tollCost, tollCost) != 0) return false;
        if (Double.compare(summary.totalDistance, totalDistance) != 0)
            return false;
        if (Double.compare(summary.carbonFootprintEstimation, carbonFootprintEstimation) != 0)
            return false;
        if (totalTime != summary.totalTime) return false;
        if (trafficTime != summary.trafficTime) return false;
        // The three reference fields are compared null-safely: a null field matches only a null
        // field, otherwise the field's own equals decides.
        if (names != null ? !names.equals(summary.names)
                : summary.names != null) return false;
        if (signature != null ? !signature.equals(summary.signature)
                : summary.signature != null) return false;
        if (summaryMessages != null ? !summaryMessages
                .equals(summary.summaryMessages) : summary.summaryMessages != null)
            return false;

        return true;
    }

    /**
     * Folds the same fields as equals into a running value that is multiplied by 31 before each
     * term, starting from itiIdx, so equal summaries always get equal hashes. Each double is first
     * turned into its raw bits with doubleToLongBits, and each 64-bit value is reduced by XORing
     * its upper 32 bits into the lower ones; for example a totalTime of 1 contributes (int)(1 ^ 0)
     * = 1. Int overflow in the multiplications wraps silently, as Java int arithmetic does.
     */
    @Override
    public int hashCode() {
        int result;
        long temp;
        result = itiIdx;
        result = 31 * result + (names != null ? names.hashCode() : 0);
        temp = Double.doubleToLongBits(totalDistance);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(motorwayDistance);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(pleasantDistance);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(drivingDistance);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(tollCost);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(cczCost);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(consumption);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(carbonFootprintEstimation);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (int) (totalTime ^ (totalTime >>> 32));
        result = 31 * result + (int) (motorwayTime ^ (motorwayTime >>> 32));
        result = 31 * result + (int) (drivingTime ^ (drivingTime >>> 32));
        result = 31 * result + (int) (pleasantTime ^ (pleasantTime >>> 32));
        result = 31 * result + (int) (trafficTime ^ (trafficTime >>> 32));
        result = 31 * result + (signature != null ? signature.hashCode() : 0);
        result = 31 * result
                + (summaryMessages != null ? summaryMessages.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Prints every field by name with its value; the lists appear through their own toString.
        return "MITSummary{" + "itiIdx=" + itiIdx + ", names=" + names
                + ", totalDistance=" + totalDistance + ", motorwayDistance="
                + motorwayDistance + ", pleasantDistance=" + pleasantDistance
                + ", drivingDistance=" + drivingDistance + ", tollCost="
                + tollCost + ", cczCost=" + cczCost + ", consumption="
                + consumption + ", totalTime=" + totalTime + ", motorwayTime="
                + motorwayTime + ", drivingTime=" + drivingTime
                + ", pleasantTime=" + pleasantTime + ", trafficTime="
                + trafficTime + ", carbonFootprintEstimation="
                + carbonFootprintEstimation + ", signature='" + signature + '\''
                + ", summaryMessages='" + summaryMessages + '}';
    }
}
