/*
 * Maps car categories between integer codes and text labels, with fromValue reversing the code
 * lookup.
 */
package com.telsavel.android.libmymichelinaccount.business.enums;

public enum MMA_CarCategory {

	HATCHBACK(0, "hatchback"),
	COMPACT(1, "compact"),
	FAMILY(2, "family"),
	SEDAN(3, "sedan"),
	LUXURY(4, "luxury");

    private int value;
    private String name;


    MMA_CarCategory(int value, String name) {
        this.value = value;
        this.name = name;
    }
    
    public static MMA_CarCategory fromValue(int value) {
    	for(MMA_CarCategory category : MMA_CarCategory.values()) {
    		if(category.getValue() == value) {
    			return category;
    		}
    	}
    	// An unmatched code such as 7 or -1 yields HATCHBACK, never null.
    	return HATCHBACK;
    }

    public int getValue() {
        return this.value;
    }
    
    @Override
    public String toString() {
    	// Gives the numeric code as text, so SEDAN prints as "3", not its label.
    	return this.value + "";
    }
    
    public String getName() {
        return this.name;
    }
}
