/*
 * Maps itinerary types between integer codes and text labels; fromValue reverses the code lookup
 * and toString yields the code as text.
 */
package com.telsavel.android.libmymichelinaccount.business.enums;

public enum MMA_ItineraryType {

	RECOMMENDED(0, "michelin"),
	FASTEST(1, "fast"),
	SHORTEST(2, "short"),
	DISCOVER(3, "discovery"),
	ECONOMICAL(4, "economical");

    private int value;
    private String name;


    MMA_ItineraryType(int value, String name) {
        this.value = value;
        this.name = name;
    }
    
    public static MMA_ItineraryType fromValue(int value) {
    	for(MMA_ItineraryType itineraryType : MMA_ItineraryType.values()) {
    		if(itineraryType.getValue() == value) {
    			return itineraryType;
    		}
    	}
    	// Codes outside 0 to 4 fall back to RECOMMENDED.
    	return RECOMMENDED;
    }

    public int getValue() {
        return this.value;
    }
    
    @Override
    public String toString() {
    	return this.value + "";
    }
    
    /**
     * Labels differ from constant names, e.g. FASTEST gives "fast" and DISCOVER gives "discovery".
     */
    public String getName() {
        return this.name;
    }
}
