/*
 * Turns an XML string into a list of Access entries. For each node from XMLParser.getNodes it
 * reads a transport mode from the mode attribute and a text from the first description element. An
 * entry is kept only when both were found, and a null or empty string gives an empty list.
 */
package com.garvetor.poi.mr.xml.parser;

import android.text.TextUtils;

import com.garvetor.poi.mr.xml.business.Access;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AccessXMLParser {
	
	public static List<Access> getAccessList(String xml) throws Exception
	{
		List<Access> accessList = new ArrayList<Access>();
		
		if (TextUtils.isEmpty(xml) == false)
		{
			NodeList accessNodes = XMLParser.getNodes(xml);
			for (int j = 0; j < accessNodes.getLength(); j++)
			{
				// Every node must be an Element, or the cast throws.
				Element accessElement = (Element)accessNodes.item(j);
				Access access = new Access();
				
				parseAccessMode(access, accessElement);
				parseAccessDescription(access, accessElement);
				
				// Drops entries whose mode was unrecognised or whose description had no text, so
				// the list can be shorter than the node count.
				if ((access.getAccessMode() != null) && (access.getDescription() != null))
					accessList.add(access);
			}
		}
		return accessList;
	}
	
	private static void parseAccessMode(Access access, Element accessElement)
	{
		// Matching ignores case, so "Subway" maps to subway, and any other value leaves the mode
		// unset.
		if (accessElement.hasAttribute("mode") == true)
		{
			String mode = accessElement.getAttribute("mode");
			if (mode.equalsIgnoreCase("subway") == true)
				access.setAccessMode(Access.EnumAccessMode.subway);
			else if (mode.equalsIgnoreCase("bus") == true)
				access.setAccessMode(Access.EnumAccessMode.bus);
			else if (mode.equalsIgnoreCase("tramway") == true)
				access.setAccessMode(Access.EnumAccessMode.tramway);
			else if (mode.equalsIgnoreCase("suburban train") == true)
				access.setAccessMode(Access.EnumAccessMode.suburban_train);
			else if (mode.equalsIgnoreCase("train") == true)
				access.setAccessMode(Access.EnumAccessMode.train);
			else if (mode.equalsIgnoreCase("car") == true)
				access.setAccessMode(Access.EnumAccessMode.car);
		}
	}
	
	private static void parseAccessDescription(Access access, Element accessElement)
	{
		// Searches all descendants but reads only the first child of the first description, so an
		// empty element leaves the description null.
		NodeList descNodes = accessElement.getElementsByTagName("description");
		if (descNodes.getLength() > 0)
		{
			if (descNodes.item(0).getChildNodes().getLength() > 0)
			{
				access.setDescription(descNodes.item(0).getChildNodes().item(0).getNodeValue());
			}
		}
	}

}
