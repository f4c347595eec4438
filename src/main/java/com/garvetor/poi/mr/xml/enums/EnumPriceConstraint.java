/*
 * Names the four combinations of week part and meal that a price can be limited to, each with its
 * text label.
 */
package com.garvetor.poi.mr.xml.enums;

public enum EnumPriceConstraint {
	weekendLunch("WE Lunch"), 
	weekendDiner("WE Dinner"),
	weekLunch("WD Lunch"), 
	weekDiner("WD Dinner");

	private final String value;

	EnumPriceConstraint(final String value) {
		this.value = value;
	}

	public String getValue() {
		return this.value;
	}

	/**
	 * Ignores case, so "we lunch" gives weekendLunch, while null or unknown text gives null.
	 */
	public static EnumPriceConstraint fromString(String text) {
		if (text != null) {
			for (EnumPriceConstraint b : EnumPriceConstraint.values()) {
				if (text.equalsIgnoreCase(b.value)) {
					return b;
				}
			}
		}
		return null;
	}
}
