/*
 * Maps each lowercase three-letter day code to a day index, from Monday as 0 through Sunday as 6.
 */
package com.garvetor.poi.mr.xml.enums;

public enum EnumDaysOpenings {
	MONDAY("mon", 0),
	TUESDAY("tue", 1),
	WEDNESDAY("wed", 2),
	THURSDAY("thu", 3),
	FRIDAY("fri", 4),
	SATURDAY("sat", 5),
	SUNDAY("sun", 6);
	
	private final String value;
	private final int day;
	
	private EnumDaysOpenings(final String value, final int day)
	{
		this.value = value;
		this.day = day;
	}
	
	public String getValue()
	{
		return this.value;
	}
	
	public int getDayValue()
	{
		return this.day;
	}
	
	/**
	 * The match is exact and case-sensitive, so "sat" gives SATURDAY while "Mon" or null gives
	 * null.
	 */
	public static EnumDaysOpenings getFromString(String input)
	{
		for (EnumDaysOpenings day : EnumDaysOpenings.values())
		{
			if (day.getValue().equals(input))
				return day;
		}
		return null;
	}
}
