package com.garvetor.poi.mr.xml.parser;

import com.garvetor.poi.mr.xml.enums.PackType;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Class to parse a xml string to a PackType object 
 * @see PackType
 */
public class PackXMLParser 
{
	private static final String KEYKey = "key";
	private static final String VALUEKey = "value";
	private static final String PACK_IDKey = "pack_id";

	/**
	 * Parse a string to a PackType objet
	 * @see PackType
	 * @param details XML string to parse
	 * @return PackType generated 
	 * @throws XPathExpressionException
	 */
	public static PackType getPack(String details) throws XPathExpressionException
	{
		// Never returns null: null input and a missing pack_id both give UNDEFINED_PACK.
		if (details == null) {
			return PackType.UNDEFINED_PACK;
		}
		NodeList nodes = XMLParser.getNodes(details);
		PackType result = null;
		// Every node must be an element. With several pack_id entries, the last one carrying a
		// value wins.
		for (int i = 0; i<nodes.getLength(); ++i) {
			Element elem = (Element) nodes.item(i);
			if (elem.hasAttribute(KEYKey) && elem.getAttribute(KEYKey).equals(PACK_IDKey)) {
				if (elem.hasAttribute(VALUEKey)) {
					result = getPackTypeFromValue(elem.getAttribute(VALUEKey));
				}
			}
		}
		if (result == null) {
			result = PackType.UNDEFINED_PACK;
		}
		return result;
	}
	
	/**
	 * Return a packType object corresponding to the pack_id number
	 * @see PackType
	 * @param packNumber
	 * @return the corresponding PackType
	 */
	private static PackType getPackTypeFromValue(String packNumber)
	{
		PackType result = PackType.UNDEFINED_PACK;
		try {
			int packNumberInt = Integer.valueOf(packNumber);
			// Only the listed numbers map to a pack. Others, such as 3 to 7, and non-numeric text
			// give UNDEFINED_PACK.
			switch (packNumberInt) {
			case 1: result = PackType.PACK_1; break;
			case 2: result = PackType.PACK_2; break;
			case 8: result = PackType.PACK_8; break;
			case 9: result = PackType.PACK_9; break;
			case 10: result = PackType.PACK_10; break;
			case 11: result = PackType.PACK_11; break;
			case 12: result = PackType.PACK_12; break;
			case 13: result = PackType.PACK_13; break;
			}
		} catch (NumberFormatException e) {
			result = PackType.UNDEFINED_PACK;
		}
		return result;
	}
}
