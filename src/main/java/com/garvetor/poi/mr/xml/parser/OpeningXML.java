/*
 * Holds one day's ranges as read from the XML. getDayValue maps the day text through
 * EnumDaysOpenings, and build sorts the ranges by start time.
 */
package com.garvetor.poi.mr.xml.parser;

import com.garvetor.poi.mr.xml.enums.EnumDaysOpenings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class OpeningXML 
{
	String day;
	List<Range> ranges = new ArrayList<Range>();
	
	public int getDayValue()
	{
		return EnumDaysOpenings.getFromString(day).getDayValue();
	}
	
	public void build()
	{
		// A start that fails to parse comes back null and sorts after every parseable one. Two
		// nulls compare equal.
		Comparator<Range> comparator = new Comparator<Range>() {
			public int compare(Range lhs, Range rhs) {
				try {
					Date dateLhs = lhs.getStartDate();
					Date dateRhs = rhs.getStartDate();
					if (dateLhs == null || dateRhs == null) {
						return dateLhs == null ? (dateRhs == null ? 0 : 1) : -1;
					}

					return dateLhs.compareTo(dateRhs);
				}
				catch (NullPointerException e) {
					e.printStackTrace();
				}
				return 0;
			}
		}; 
		Collections.sort(ranges, comparator);
	}
}
