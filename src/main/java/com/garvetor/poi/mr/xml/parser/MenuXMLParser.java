/*
 * Reads price and menu XML into app objects. getMenuPrices and getPrices both walk the nodes from
 * XMLParser.getNodes and copy each price value into the one Prices slot chosen by type, agg and
 * constraint, with later entries overwriting earlier ones. getMenuPrices uses strict enum lookups
 * and equals calls, while getPrices matches exact strings and compares with ==. getMenus parses
 * its string with XPath, builds one GM21MenuItem per menu and flattens each course section into
 * display text with #SUPPT# and #CURRENCY# markers.
 */
package com.garvetor.poi.mr.xml.parser;

import com.garvetor.poi.mr.xml.business.GM21MenuItem;
import com.garvetor.poi.mr.xml.business.Price;
import com.garvetor.poi.mr.xml.business.Prices;
import com.garvetor.poi.mr.xml.enums.EnumPriceAgg;
import com.garvetor.poi.mr.xml.enums.EnumPriceConstraint;
import com.garvetor.poi.mr.xml.enums.EnumPriceType;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class MenuXMLParser {

	public static Prices getMenuPrices(String prices)
			throws XPathExpressionException {
		Prices menuPrices = null;
		// Null input gives null, not an empty Prices.
		if (prices == null)
			return null;
		else {
			List<Price> weekPrices = new ArrayList<Price>();
			List<Price> weekendPrices = new ArrayList<Price>();
			List<Price> carteprices = new ArrayList<Price>();

			NodeList nodeList = XMLParser.getNodes(prices);
			menuPrices = new Prices();

			for (int i = 0; i < nodeList.getLength(); i++) {
				Price p = new Price();
				Element priceElm = (Element) nodeList.item(i);

				// Enum.valueOf is case-sensitive and throws IllegalArgumentException for a type or
				// agg value with no matching constant, which aborts the whole call.
				if (priceElm.hasAttribute("type") == true)
					p.setType(EnumPriceType.valueOf(priceElm.getAttribute("type")));

				if (priceElm.hasAttribute("agg") == true)
					p.setAgg(EnumPriceAgg.valueOf(priceElm.getAttribute("agg")));

				// fromString ignores case and yields null for unknown text, so an unrecognised
				// constraint does not throw here.
				if (priceElm.hasAttribute("constraint") == true)
					p.setConstraint(EnumPriceConstraint
							.fromString(priceElm.getAttribute("constraint")));

				if (priceElm.hasAttribute("val") == true)
					p.setVal(priceElm.getAttribute("val"));

				// add into array either weekend or weekdays prices
				if (p.getType().equals(EnumPriceType.carte)) {
					carteprices.add(p);
				} else if (p.getType().equals(EnumPriceType.menu)
						&& (p.getConstraint().equals(
								EnumPriceConstraint.weekDiner) || p
								.getConstraint().equals(
										EnumPriceConstraint.weekLunch))) {
					weekPrices.add(p);
				} else if (p.getType().equals(EnumPriceType.menu)
						&& (p.getConstraint().equals(
								EnumPriceConstraint.weekendDiner) || p
								.getConstraint().equals(
										EnumPriceConstraint.weekendLunch))) {
					weekendPrices.add(p);
				}

				// Fill menuPrice object
				if (p.getType().equals(EnumPriceType.carte)) {
					if (p.getAgg().equals(EnumPriceAgg.min)) {
						menuPrices.setCarteMin(p.getVal());
					} else if (p.getAgg().equals(EnumPriceAgg.max)) {
						menuPrices.setCarteMax(p.getVal());
					}
				} else if (p.getType().equals(EnumPriceType.menu)) {
					if (p.getConstraint().equals(EnumPriceConstraint.weekDiner)) {
						menuPrices.setMenuWeekDiner(p.getVal());
					} else if (p.getConstraint().equals(
							EnumPriceConstraint.weekLunch)) {
						menuPrices.setMenuWeekLunch(p.getVal());
					} else if (p.getConstraint().equals(
							EnumPriceConstraint.weekendDiner)) {
						menuPrices.setMenuWeekendDiner(p.getVal());
					} else if (p.getConstraint().equals(
							EnumPriceConstraint.weekendLunch)) {
						menuPrices.setMenuWeekendLunch(p.getVal());
					}
				}
			}
		}
		return menuPrices;
	}

	public static List<GM21MenuItem> getMenus(String text_menu, boolean isPromo)
			throws XPathExpressionException {

		// Null input gives an empty list, and so does a document with nothing at menus/menu.
		List<GM21MenuItem> menus = new ArrayList<GM21MenuItem>();

		if (text_menu != null) {
			// The XPath call parses the string itself, and "menus/menu" is evaluated from the
			// document, so the root element must be menus.
			InputSource inputSrc = new InputSource(new StringReader(text_menu));
			XPath xpath = XPathFactory.newInstance().newXPath();
			String expression = "menus/menu";
			// Each call on the InputSource builds a new document, and the later queries run
			// against nl.item(i), relative to one menu.
			NodeList nl = (NodeList) xpath.evaluate(expression, inputSrc,
					XPathConstants.NODESET);

			if (nl != null && nl.getLength() > 0) {
				for (int i = 0; i < nl.getLength(); i++) {
					int j = 0;
					expression = "label";
					NodeList labels = (NodeList) xpath.evaluate(expression,
							nl.item(i), XPathConstants.NODESET);
					GM21MenuItem item = null;
					Node id = nl.item(i).getAttributes().getNamedItem("id");
					// Each menu needs at least one label and a price attribute, otherwise the
					// chained calls throw; the id attribute only decides which constructor is
					// used.
					if (id != null)
						item = new GM21MenuItem(id.getNodeValue(), labels
								.item(0).getTextContent(), nl.item(i)
								.getAttributes().getNamedItem("price")
								.getNodeValue());
					else
						item = new GM21MenuItem(labels.item(0)
								.getTextContent(), nl.item(i).getAttributes()
								.getNamedItem("price").getNodeValue());

					expression = "description";
					NodeList description = (NodeList) xpath.evaluate(expression,
							nl.item(i), XPathConstants.NODESET);
					String menuDesc = "";
					// Only the first description counts, and if it has no text menuDesc stays
					// empty.
					if (description != null && description.getLength() > 0) {
						if (!description.item(0).getTextContent().isEmpty())
							menuDesc = description.item(0).getTextContent();
					}

					expression = "appetizers/courses/course";
					NodeList appetizers = (NodeList) xpath.evaluate(expression,
							nl.item(i), XPathConstants.NODESET);
					String strAppetiser = "";
					// Appends every child node of a course, including whitespace text between
					// elements, each followed by three newlines, and ends each course with one
					// more. For <dish extra="3">Soup</dish> this adds "Soup#SUPPT#3#CURRENCY#"
					// plus the newlines. The same scheme repeats for main courses, desserts and
					// cheeses.
					for (j = 0; j < appetizers.getLength(); j++) {
						for (int k = 0; k < appetizers.item(j).getChildNodes()
								.getLength(); k++) {
							strAppetiser += appetizers.item(j).getChildNodes()
									.item(k).getTextContent();
							NamedNodeMap attrs = appetizers.item(j)
									.getChildNodes().item(k).getAttributes();
							// Text nodes have no attribute map, which is why extra is read only
							// after a null check.
							Node suppNode = attrs != null ? attrs
									.getNamedItem("extra") : null;
							if (suppNode != null) {
								strAppetiser = strAppetiser + "#SUPPT#"
										+ suppNode.getNodeValue()
										+ "#CURRENCY#";
							}
							strAppetiser += "\n\n\n";
						}
						strAppetiser += "\n";
					}

					expression = "main_courses/courses/course";
					NodeList mainCourses = (NodeList) xpath.evaluate(
							expression, nl.item(i), XPathConstants.NODESET);
					String strMainCourse = "";
					for (j = 0; j < mainCourses.getLength(); j++) {
						for (int k = 0; k < mainCourses.item(j)
								.getChildNodes().getLength(); k++) {
							strMainCourse += mainCourses.item(j)
									.getChildNodes().item(k).getTextContent();
							NamedNodeMap attrs = mainCourses.item(j)
									.getChildNodes().item(k).getAttributes();
							Node suppNode = attrs != null ? attrs
									.getNamedItem("extra") : null;
							if (suppNode != null) {
								strMainCourse = strMainCourse + "#SUPPT#"
										+ suppNode.getNodeValue()
										+ "#CURRENCY#";
							}
							strMainCourse += "\n\n\n";
						}
						strMainCourse += "\n";
					}

					expression = "desserts/courses/course";
					NodeList desserts = (NodeList) xpath.evaluate(expression,
							nl.item(i), XPathConstants.NODESET);
					String strDessert = "";
					for (j = 0; j < desserts.getLength(); j++) {
						for (int k = 0; k < desserts.item(j).getChildNodes()
								.getLength(); k++) {
							strDessert += desserts.item(j).getChildNodes()
									.item(k).getTextContent();
							NamedNodeMap attrs = desserts.item(j)
									.getChildNodes().item(k).getAttributes();
							Node suppNode = attrs != null ? attrs
									.getNamedItem("extra") : null;
							if (suppNode != null) {
								strDessert = strDessert + "#SUPPT#"
										+ suppNode.getNodeValue()
										+ "#CURRENCY#";
							}
							strDessert += "\n\n\n";
						}
						strDessert += "\n";
					}

					expression = "cheeses/courses/course";
					NodeList cheeses = (NodeList) xpath.evaluate(expression,
							nl.item(i), XPathConstants.NODESET);
					String strCheeses = "";
					for (j = 0; j < cheeses.getLength(); j++) {
						for (int k = 0; k < cheeses.item(j).getChildNodes()
								.getLength(); k++) {
							strCheeses += cheeses.item(j).getChildNodes()
									.item(k).getTextContent();
							NamedNodeMap attrs = cheeses.item(j)
									.getChildNodes().item(k).getAttributes();
							Node suppNode = attrs != null ? attrs
									.getNamedItem("extra") : null;
							if (suppNode != null) {
								strCheeses = strCheeses + "#SUPPT#"
										+ suppNode.getNodeValue()
										+ "#CURRENCY#";
							}
							strCheeses += "\n\n\n";
						}
						strCheeses += "\n";
					}

					item.setDescription(menuDesc);
					// trim removes only leading and trailing newlines, so the blank lines between
					// dishes stay in the text.
					item.setAppetizers(strAppetiser.trim());
					item.setMain_courses(strMainCourse.trim());
					item.setCheeses(strCheeses.trim());
					item.setDesserts(strDessert.trim());

					// Pour la partie promotion , on affiche que l'offre ;
					if (isPromo) {
						menus.add(item);
					} else {
						if (item.getId() == null) // pour ne pas afficher les
													// Offres
							menus.add(item);
					}

				}
			}
		}
		return menus;
	}

	public static Prices getPrices(String xmlPrices) {

		NodeList nodeList = XMLParser.getNodes(xmlPrices);
		Prices poiPrices = new Prices();
		
		for (int i = 0; i < nodeList.getLength(); i++) {
			Element elem = (Element) nodeList.item(i);
			Price price = new Price();
			
			// Attribute values are matched exactly and with case. A missing attribute reads as an
			// empty string, matches nothing and leaves the field as Price's constructor set it.
			if(elem.getAttribute("type").equals("menu")) {
				price.type = EnumPriceType.menu;
			} else if(elem.getAttribute("type").equals("carte")) {
				price.type = EnumPriceType.carte;
			}
			
			if(elem.getAttribute("agg").equals("min")) {
				price.agg = EnumPriceAgg.min;
			} else if(elem.getAttribute("agg").equals("max")) {
				price.agg = EnumPriceAgg.max;
			}
			
			// These labels are the same as EnumPriceConstraint's, but unlike fromString the case
			// must match here.
			if(elem.getAttribute("constraint").equals("WE Dinner")) {
				price.constraint = EnumPriceConstraint.weekendDiner;
			} else if(elem.getAttribute("constraint").equals("WE Lunch")) {
				price.constraint = EnumPriceConstraint.weekendLunch;
			} else if(elem.getAttribute("constraint").equals("WD Dinner")) {
				price.constraint = EnumPriceConstraint.weekDiner;
			} else if(elem.getAttribute("constraint").equals("WD Lunch")) {
				price.constraint = EnumPriceConstraint.weekLunch;
			}
			
			// Without a val attribute, the slot receives whatever price.val already held.
			if(elem.hasAttribute("val")) {
				price.val = elem.getAttribute("val");
			}
			
			// Comparing with == means an unset type, agg or constraint selects no slot instead of
			// throwing. For example, type carte, agg max and val 40 end up as setCarteMax("40").
			if(price.type == EnumPriceType.carte) {
				if(price.agg == EnumPriceAgg.min) {
					poiPrices.setCarteMin(price.val);
				} else if(price.agg == EnumPriceAgg.max) {
					poiPrices.setCarteMax(price.val);
				}
			} else if(price.type == EnumPriceType.menu) {
				if(price.constraint == EnumPriceConstraint.weekDiner) {
					poiPrices.setMenuWeekDiner(price.val);
				} else if(price.constraint == EnumPriceConstraint.weekLunch) {
					poiPrices.setMenuWeekLunch(price.val);
				} else if(price.constraint == EnumPriceConstraint.weekendDiner) {
					poiPrices.setMenuWeekendDiner(price.val);
				} else if(price.constraint == EnumPriceConstraint.weekendLunch) {
					poiPrices.setMenuWeekendLunch(price.val);
				}
			}
		}
		
		return poiPrices;
	}

}
