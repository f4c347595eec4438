/*
 * Distance units that also carry a speed label and a factor for turning metres per second into
 * that unit's speed. fromValue maps a stored code to a constant and falls back to METER.
 */
package com.garvetor.android.navigation.core.domain.option;

public enum DistanceUnit {
    //Factor converting meters per second to km/h
    METER("m", " km/h", 3.6, "Km"),
    //Factor converting meters per second to mph
    MILES("mi"," mph", 2.2369418519393043, "Mi");

    private String value;
    /**
     * Includes a leading space, so it can be appended directly after a number.
     */
    private String speedUnity;
    /**
     * Multiplier applied to m/s. METER uses 3.6 for km/h, MILES about 2.237 for mph.
     */
    private double factorToConvertMeterPerSecondToSpeedUnity;
    private String shorten;

    DistanceUnit(String value, String speedUnity, double factorToConvertMeterPerSecondToSpeedUnity, String shorten) {
        this.value = value;
        this.speedUnity = speedUnity;
        this.factorToConvertMeterPerSecondToSpeedUnity = factorToConvertMeterPerSecondToSpeedUnity;
        this.shorten = shorten;
    }

    public static DistanceUnit fromValue(String value) {
        for(DistanceUnit distanceUnit: values())
        {
            if (distanceUnit.getValue().equals(value))
            {
                return distanceUnit;
            }
        }

        return METER;
    }

    public String getValue() {
        return value;
    }

    /**
     * Returns the short label, not the code, so toString output cannot be passed back into
     * fromValue.
     */
    public String toString(){
        return this.shorten;
    }

    public String getSpeedUnity(){
        return this.speedUnity;
    }

    /**
     * Math.round rounds halves up. For example, 10 m/s gives 36 for METER and 22.37, rounded to
     * 22, for MILES.
     */
    public long convertSpeedMetersPerSecondToRoundedLocalSpeedUnit(double meterPerSecond) {
        return Math.round(meterPerSecond * factorToConvertMeterPerSecondToSpeedUnity);
    }
}
