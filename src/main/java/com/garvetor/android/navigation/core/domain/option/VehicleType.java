/*
 * Lists vehicle kinds, each with an int code and a lowercase text name. fromValue and fromName
 * search all constants by code or by name and fall back to CAR when nothing matches; a null name
 * also gives CAR.
 */
package com.garvetor.android.navigation.core.domain.option;

/**
 * List of all kind of vehicles possible for an itinerary
 *
 */
public enum VehicleType {

    CAR(0, "car"),
    TRUCK(1, "truck"),
    PEDESTRIAN(2, "pedestrian"),
    CYCLE(3, "bicycle"),
    MOTORCYCLE(4, "motorbike");

    private int value;
    private String name;

    private static VehicleType DEFAULT_VALUE = CAR;

    public static VehicleType fromValue(int value) {
        for (VehicleType type: values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return DEFAULT_VALUE;
    }

    public static VehicleType fromName(String name) {
        for (VehicleType type: values()) {
            if(type.getName().equals(name)) {
                return type;
            }
        }
        return DEFAULT_VALUE;
    }

    VehicleType(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        // For example, TRUCK prints as "1" rather than "truck" in string concatenation.
        return value + "";
    }

    public String getName() {
        return name;
    }
}
