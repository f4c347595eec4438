/*
 * Turns an opening-hours XML string into one OpeningDetail per day saying when lunch and dinner
 * run. parseOpeningsXML reads each child of the root as a day with a "day" attribute, whose
 * children are ranges with "start" and "end" times; it sorts each day's ranges and indexes the
 * days by value. getOpeningsObjectList then tests each range against the fixed lunch and dinner
 * windows and copies any overlapping range into the detail as "HHhmm" text.
 */
package com.garvetor.poi.mr.xml.parser;

import com.garvetor.poi.mr.xml.business.OpeningDetail;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * @see OpeningDetail
 */
public class OpeningTimesDetailsXMLParser
{
	/** Begin time of diner */
	static final String dinerBegin = "19:00";
	/** End time of diner */
	static final String dinerEnd = "22:00";
	/** Begin time of lunch */
	static final String lunchBegin = "12:00";
	/** End time of lunch */
	static final String lunchEnd = "14:00";


	/**
	 * Return a Map of OpeningDetail from a xml string
	 * @see OpeningDetail
	 * @param xml the string to parse
	 * @return a map of OpeningDetail for each day
	 * @throws ParseException
	 */
	public static Map<String, OpeningDetail> getOpeningsObjectList(String xml) throws ParseException
	{
		OpeningsXML openings = parseOpeningsXML(xml);
		Map<String, OpeningDetail> openingsList = new HashMap<String, OpeningDetail>();
		
		SimpleDateFormat sdfHoursMinutes = new SimpleDateFormat("HH'h'mm");
		SimpleDateFormat sdfHoursMinutesSeconds = new SimpleDateFormat("HH:mm:ss");	
		
		for (OpeningXML opening : openings.openingList) {
			OpeningDetail openingDetail = null;
			for (Range range: opening.ranges) {
				// Times compare as strings, which orders zero-padded values correctly. These
				// results use the end as read, before the midnight join below changes it.
				int compareBeginToLunchBegin = range.start.compareTo(lunchBegin);
				int compareBeginToLunchEnd = range.start.compareTo(lunchEnd);
				int compareEndToLunchBegin = range.end.compareTo(lunchBegin);
				int compareEndToLunchEnd = range.end.compareTo(lunchEnd);
				int compareBeginToDinerBegin = range.start.compareTo(dinerBegin);
				int compareBeginToDinerEnd = range.start.compareTo(dinerEnd);
				int compareEndToDinerBegin = range.end.compareTo(dinerBegin);
				int compareEndToDinerEnd = range.end.compareTo(dinerEnd);
				
				//gestion du 24h00
				if (range.end.equals("24:00:00")) {
					// A range ending at midnight is joined to the next day's earliest range when
					// that range starts at 00:00:00, by taking its end.
					OpeningXML next = openings.get((opening.getDayValue() + 1) % 7);
					if (next != null && next.ranges.get(0).start.equals("00:00:00")) {
						range.end = next.ranges.get(0).end;
					}
				}
				
				Date dateBegin = sdfHoursMinutesSeconds.parse(range.start);
				String strDateBegin = sdfHoursMinutes.format(dateBegin);
				Date dateEnd = sdfHoursMinutesSeconds.parse(range.end);
				String strDateEnd = sdfHoursMinutes.format(dateEnd);
				
				// The lenient parser rolls 24:00:00 over to 00:00 of the next day, so such an end
				// is shown as 24h00.
				if (strDateEnd.equals("00h00")) {
					strDateEnd = "24h00";
				}
				
				// Matches a range that starts in, ends in or spans the window. For example,
				// 11:30:00 to 15:00:00 starts before 12:00 and ends after 14:00, so it counts as
				// lunch. When several ranges match, the latest by start wins.
				if ((compareBeginToLunchBegin >= 0 && compareBeginToLunchEnd <= 0)
					|| (compareEndToLunchBegin >= 0 && compareEndToLunchEnd <= 0)
					|| (compareBeginToLunchBegin <= 0 && compareEndToLunchEnd >= 0)
				) {
					if (openingDetail == null) {
						openingDetail = new OpeningDetail();
					}	
					openingDetail.setLunchBegin(strDateBegin);
					openingDetail.setLunchEnd(strDateEnd);
				}
				
				if ((compareBeginToDinerBegin >= 0 && compareBeginToDinerEnd <= 0)
						|| (compareEndToDinerBegin >= 0 && compareEndToDinerEnd <= 0)
						|| (compareBeginToDinerBegin <= 0 && compareEndToDinerEnd >= 0)
					) {
						
					if (openingDetail == null) {
						openingDetail = new OpeningDetail();
					}			
					openingDetail.setDinerBegin(strDateBegin);
					openingDetail.setDinerEnd(strDateEnd);
			
				}
				
			}
			// A day whose ranges meet neither window gets no entry. A repeated day attribute keeps
			// only its last detail.
			if (openingDetail != null) {
				openingsList.put(opening.day, openingDetail);
			}
		}
			
		return openingsList;
	}

	/**
	 * Parse a xml string to a OpeningsXML object
	 * @param xml the string to parse
	 * @return the generated OpeningsXML
	 * @throws ParseException
	 */
	protected static OpeningsXML parseOpeningsXML(String xml) throws ParseException
	{
		OpeningsXML openings = new OpeningsXML();
		try {
			Document doc = XMLParser.XMLfromString(xml);
			Node results = doc.getDocumentElement();
			NodeList openingsElement = results.getChildNodes();
			for (int i = 0; i<openingsElement.getLength(); ++i) {
				OpeningXML opening = new OpeningXML();
				// A non-element child, such as whitespace between tags, fails this cast. Any
				// exception here becomes a ParseException at offset 0.
				Element openingElement = (Element) openingsElement.item(i);
				opening.day = openingElement.getAttribute("day");
				NodeList rangesElement = openingElement.getChildNodes();
				for (int j = 0; j<rangesElement.getLength(); ++j) {
					Element rangeElement = (Element) rangesElement.item(j);
					Range range = new Range();
					range.start = rangeElement.getAttribute("start");
					range.end = rangeElement.getAttribute("end");
					opening.ranges.add(range);
				}
				// Sorting here makes get(0) the earliest range, which the midnight join relies on.
				opening.build();
				openings.openingList.add(opening);
			}
		}
		catch (Exception e) {
			throw new ParseException(e.getMessage(), 0);
		}
		// The index is built only after every day is added, so the next-day lookup can find any
		// day.
		openings.build();
		return openings;
	}
}
