/*
 * Builds one Closure per node from XMLParser.getNodes by copying its start and end attributes;
 * null or empty input gives an empty list.
 */
package com.garvetor.poi.mr.xml.parser;

import android.text.TextUtils;

import com.garvetor.poi.mr.xml.business.Closure;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ClosureXMLParser {
	
	public static List<Closure> getClosureList(String xml)
	{
		List<Closure> closureList = new ArrayList<Closure>();

		if (TextUtils.isEmpty(xml) == false)
		{
			NodeList nodeList = XMLParser.getNodes(xml);

			for (int i = 0; i < nodeList.getLength(); i++)
			{
				Closure c = new Closure();
				Element elm = (Element) nodeList.item(i);
				// The DOM returns a missing attribute as an empty string rather than null, so
				// every node still yields a Closure.
				c.setStart(elm.getAttribute("start"));
				c.setEnd(elm.getAttribute("end"));

				closureList.add(c);
			}
		}
		
		return closureList;
	}
	
}
