/*
 * Maps fuel types between integer codes and text labels, with fromValue turning a stored code back
 * into a constant.
 */
package com.telsavel.android.libmymichelinaccount.business.enums;

public enum MMA_FuelType {
	
	GASOLINE(0, "gasoline"),
	GPL(1, "GPL"),
	GASOIL(2, "diesel");

    private int value;
    private String name;


    MMA_FuelType(int value, String name) {
        this.value = value;
        this.name = name;
    }
    
    public static MMA_FuelType fromValue(int value) {
    	for(MMA_FuelType fuelType : MMA_FuelType.values()) {
    		if(fuelType.getValue() == value) {
    			return fuelType;
    		}
    	}
    	// Codes outside 0 to 2 fall back to GASOLINE.
    	return GASOLINE;
    }

    public int getValue() {
        return this.value;
    }
    
    @Override
    public String toString() {
    	return this.value + "";
    }
    
    /**
     * Returns the label, which can differ from name(): GASOIL gives "diesel".
     */
    public String getName() {
        return this.name;
    }
}
