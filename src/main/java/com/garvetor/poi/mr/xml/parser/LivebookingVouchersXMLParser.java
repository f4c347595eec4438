/*
 * Converts a voucher XML string into Voucher objects. For each node, parseVoucherType first
 * creates the instance, and the other helpers then fill it in turn: attributes and dates, name,
 * price, description, attachments and thematics. Text fields come from the first child node of the
 * first matching descendant element. Unlike the other list parsers, null input returns null rather
 * than an empty list.
 */
package com.garvetor.poi.mr.xml.parser;

import com.garvetor.poi.mr.xml.business.Attachment;
import com.garvetor.poi.mr.xml.business.BillDiscountVoucher;
import com.garvetor.poi.mr.xml.business.MenuDiscount;
import com.garvetor.poi.mr.xml.business.SpecialMenuVoucher;
import com.garvetor.poi.mr.xml.business.TreatVoucher;
import com.garvetor.poi.mr.xml.business.Voucher;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LivebookingVouchersXMLParser {

	public static List<Voucher> getVouchers(String vouchersList) throws XPathExpressionException {
		List<Voucher> vouchers = null;

		// Callers must check for null, and an empty string is not caught here but goes on to
		// XMLParser.getNodes.
		if (vouchersList == null) {
			return null;
		} else {
			
			vouchers = new ArrayList<Voucher>();
			NodeList vouchersNodeList = XMLParser.getNodes(vouchersList);

			for (int i = 0; i < vouchersNodeList.getLength(); i++) {
				Voucher voucher = null;
				Element voucherElement = (Element) vouchersNodeList.item(i);
				
				// The voucher subclass follows the entry's type attribute.
				voucher = parseVoucherType(voucherElement);
				
				parseVoucherAttributes(voucher, voucherElement);
				parseName(voucher, voucherElement);
				parsePrice(voucher, voucherElement);
				parseDescription(voucher, voucherElement);
				parseAttachments(voucher, voucherElement);
				parseThematics(voucher, voucherElement);
				
				vouchers.add(voucher);
			}
			return vouchers;
		}
	}
	
	/**
	 * Only the first thematics element is read, and without one the voucher's thematics are left
	 * untouched.
	 */
	private static void parseThematics(Voucher voucher, Element voucherElement)
	{
		NodeList thematicsNode = voucherElement.getElementsByTagName("thematics");
		if (thematicsNode.getLength() > 0)
		{
			NodeList thematicNodes = ((Element)thematicsNode.item(0)).getElementsByTagName("thematic");
			List<String> listThematics = new ArrayList<String>();
			
			for (int j = 0; j < thematicNodes.getLength(); j++)
			{
				Node thematicNode = thematicNodes.item(j);
				// Each thematic needs a child node, because an empty one makes item(0) null and
				// the chained call throws.
				String thematicName = thematicNode.getChildNodes().item(0).getNodeValue();
				listThematics.add(thematicName);
			}
			voucher.setThematics(listThematics);
		}
	}
	
	
	private static Voucher parseVoucherType(Element voucherElement)
	{
		Voucher voucher = null;
		
		// A missing type reads as an empty string and, like any unlisted type, falls through to a
		// plain Voucher. menu_discount is compared with case, the other types without.
		if (voucherElement.getAttribute("type").equalsIgnoreCase("special_menu") == true)
		{
			voucher = new SpecialMenuVoucher();
		}
		else if (voucherElement.getAttribute("type").equalsIgnoreCase("bill_discount") == true)
		{
			voucher = new BillDiscountVoucher();
		}
		else if (voucherElement.getAttribute("type").equals("menu_discount") == true)
		{
			voucher = new MenuDiscount();
		}
		else if (voucherElement.getAttribute("type").equalsIgnoreCase("treat") == true)
		{
			voucher = new TreatVoucher();
		}
		else
		{
			voucher = new Voucher();
		}
		
		return voucher;
	}
	
	private static void parseVoucherAttributes(Voucher voucher, Element voucherElement)
	{
		SimpleDateFormat format = null;

		voucher.setId(voucherElement.getAttribute("id"));
		voucher.setProvider(voucherElement.getAttribute("provider"));

		// Dates are read as year-month-day, and each is parsed on its own so that a bad start
		// still lets end be set.
		format = new SimpleDateFormat("yyyy-MM-dd");

		try {
			voucher.setStart(format.parse(voucherElement.getAttribute("start")));
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			voucher.setEnd(format.parse(voucherElement.getAttribute("end")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		voucher.setType(voucherElement.getAttribute("type"));
		voucher.setService(voucherElement.getAttribute("service"));
		// Every voucher from this parser gets setResa(true), whatever its attributes say.
		voucher.setResa(true);
	}
	
	private static void parseName(Voucher voucher, Element voucherElement)
	{
		// getElementsByTagName searches all descendants, so the first name in document order wins,
		// and a name element without children throws.
		NodeList nameNode = voucherElement.getElementsByTagName("name");

		if (nameNode.getLength() > 0)
			voucher.setName(nameNode.item(0).getChildNodes().item(0)
					.getNodeValue());
	}
	
	private static void parsePrice(Voucher voucher, Element voucherElement)
	{
		// Uses the same lookup as parseName, reading the first child value of the first price
		// element; with no price element the price stays unset.
		NodeList priceNode = voucherElement.getElementsByTagName("price");

		if (priceNode.getLength() > 0)
			voucher.setPrice(priceNode.item(0).getChildNodes().item(0)
					.getNodeValue());
	}

	private static void parseDescription(Voucher voucher, Element voucherElement)
	{
		// Uses the same lookup; the value is null when the first child is an element rather than
		// text.
		NodeList descriptionNode = voucherElement.getElementsByTagName("description");

		if (descriptionNode.getLength() > 0)
			voucher.setDescription(descriptionNode.item(0).getChildNodes()
					.item(0).getNodeValue());
	}
	
	/**
	 * Every element directly below the first attachments element must carry type, url and name
	 * attributes; whitespace or comments between attachments are skipped. A missing attribute gives
	 * a null item and ends parsing with an exception.
	 */
	private static void parseAttachments(Voucher voucher, Element voucherElement)
	{
		NodeList attachementNodes = voucherElement.getElementsByTagName("attachments");

		// Attachments are set only when an attachments element exists, and an empty one still sets
		// an empty list.
		if (attachementNodes.getLength() > 0) {
			List<Attachment> attachements = new ArrayList<Attachment>();

			for (int k = 0; k < attachementNodes.item(0).getChildNodes().getLength(); k++) {
				// Skipping non-element children keeps the attribute lookups away from text nodes,
				// whose attribute map is null.
				if (attachementNodes.item(0).getChildNodes().item(k).getNodeType() != Node.ELEMENT_NODE)
					continue;
				Attachment attachement = new Attachment();
				NamedNodeMap attrs = attachementNodes.item(0).getChildNodes()
						.item(k).getAttributes();

				String attachementTypeString = attrs.getNamedItem("type").getNodeValue();
				String attachementUrlString = attrs.getNamedItem("url").getNodeValue();
				String attachementNameString = attrs.getNamedItem("name").getNodeValue();

				attachement.setType(attachementTypeString);
				attachement.setUrl(attachementUrlString);
				attachement.setName(attachementNameString);

				attachements.add(attachement);
			}
			voucher.setAttachments(attachements);
		}
	}

}
