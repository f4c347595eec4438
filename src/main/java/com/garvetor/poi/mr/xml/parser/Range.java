/*
 * Holds a start and an end time as "HH:mm:ss" text. The getters parse it with one shared formatter
 * and return null, after printing the stack trace, when the text does not parse.
 */
package com.garvetor.poi.mr.xml.parser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Range
{
	static SimpleDateFormat sdfHoursMinutesSeconds = new SimpleDateFormat("HH:mm:ss");

	String start;
	String end;
	
	public Date getStartDate()
	{
		Date date = null;
			try {
				date =  sdfHoursMinutesSeconds.parse(this.start);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		return date;
	}
	
	
	public Date getEndDate()
	{
		Date date = null;
			try {
				date =  sdfHoursMinutesSeconds.parse(this.end);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		return date;
	}
}
