/*
 * Keeps the days in document order, plus a day-value index that build fills. get returns null
 * before build or for an absent day, and a repeated day value keeps the last one.
 */
package com.garvetor.poi.mr.xml.parser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OpeningsXML 
{
	List<OpeningXML> openingList = new ArrayList<OpeningXML>();
	private Map<Integer, OpeningXML> openingMap = new HashMap<Integer, OpeningXML>();
	
	public void build()
	{
		for (OpeningXML opening : openingList) {
			this.openingMap.put(opening.getDayValue(), opening);
		}
	}
	
	public OpeningXML get(int dayValue)
	{
		return this.openingMap.get(dayValue);
	}
}
