/*
 * Maps vehicle types between integer codes and text labels; fromValue scans all constants for a
 * matching code.
 */
package com.telsavel.android.libmymichelinaccount.business.enums;

public enum MMA_VehicleType {

	CAR(0, "car"),
	TRUCK(1, "truck"),
	PEDESTRIAN(2, "pedestrian"),
	CYCLE(3, "bicycle"),
	MOTORCYCLE(4, "motorbike");

    private int value;
    private String name;


    MMA_VehicleType(int value, String name) {
        this.value = value;
        this.name = name;
    }
    
    public static MMA_VehicleType fromValue(int value) {
    	for(MMA_VehicleType type : MMA_VehicleType.values()) {
    		if(type.getValue() == value) {
    			return type;
    		}
    	}
    	// Codes outside 0 to 4 fall back to CAR.
    	return CAR;
    }

    public int getValue() {
        return this.value;
    }
    
    @Override
    public String toString() {
    	return this.value + "";
    }
    
    /**
     * Returns the label, e.g. CYCLE gives "bicycle" and MOTORCYCLE gives "motorbike".
     */
    public String getName() {
        return this.name;
    }
}
