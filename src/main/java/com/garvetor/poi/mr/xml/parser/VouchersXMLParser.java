package com.garvetor.poi.mr.xml.parser;

import com.garvetor.poi.mr.xml.business.BillDiscountVoucher;
import com.garvetor.poi.mr.xml.business.Constraint;
import com.garvetor.poi.mr.xml.business.DiscountVoucher;
import com.garvetor.poi.mr.xml.business.Exclusion;
import com.garvetor.poi.mr.xml.business.Inclusion;
import com.garvetor.poi.mr.xml.business.MenuDiscount;
import com.garvetor.poi.mr.xml.business.SpecialMenuVoucher;
import com.garvetor.poi.mr.xml.business.TreatVoucher;
import com.garvetor.poi.mr.xml.business.Voucher;
import com.garvetor.poi.mr.xml.enums.ConstraintType;
import com.garvetor.poi.mr.xml.enums.DiscountType;
import com.garvetor.poi.mr.xml.enums.ExclusionType;
import com.garvetor.poi.mr.xml.enums.InclusionType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Parse a XML string on a vouchers array
 * 
 * @see Voucher
 * @see SpecialMenuVoucher
 * @see BillDiscountVoucher
 * @see MenuDiscount
 * @see TreatVoucher
 */
public class VouchersXMLParser {

	/**
	 * Parse a XML string to an array of Voucher
	 * @param xml String to parse
	 * @return Array of voucher generated
	 * @throws XPathExpressionException
	 */
	public static List<Voucher> getVouchers(String xml) throws XPathExpressionException
	{
		// Null input gives null rather than an empty list.
		if (xml == null) {
			return null;
		}
		List<Voucher> vouchers = new ArrayList<Voucher>();
		NodeList nodes = XMLParser.getNodes(xml);
		Element element;
		Voucher voucher;
		for (int i =0; i<nodes.getLength(); ++i) {
			// Every node returned must be an element.
			element = (Element) nodes.item(i);
			
			// The subclass is chosen first so the later steps fill the right type. The discount
			// step applies only to DiscountVoucher subclasses.
			voucher = parseVoucherType(element);
			parseVoucherAttributes(voucher, element);
			parseName(voucher,element);
			if (voucher instanceof DiscountVoucher) {
				parseDiscount((DiscountVoucher) voucher,element);
			}
			parseTarget(voucher,element);
			parseExclusions(voucher, element);
			parseInclusions(voucher, element);
			parseConstraints(voucher, element);
			parseThematics(voucher, element);
			parsePrice(voucher, element);
			
			// The type attribute is stored as written, also for an unrecognised type.
			voucher.setType(element.getAttribute("type"));
			vouchers.add(voucher);
		}
		return vouchers;
	}
	
	/**
	 * Set type of voucher depending on the vouche type (ex: BillDiscountVoucher)
	 * 
	 * @param element the node to parse
	 * @return the corresponding voucher sub class (ex: BillDiscountVoucher)
	 */
	private static Voucher parseVoucherType(Element element) 
	{
		// Case-insensitive match. A missing or unknown type yields a plain Voucher.
		return (element.getAttribute("type").equalsIgnoreCase("special_menu") ? new SpecialMenuVoucher()
				: (element.getAttribute("type").equalsIgnoreCase("bill_discount") ? new BillDiscountVoucher()
				: (element.getAttribute("type").equalsIgnoreCase("menu_discount") ? new MenuDiscount()
				: (element.getAttribute("type").equalsIgnoreCase("treat") ? new TreatVoucher()
						: new Voucher()))));
		
	}


	/**
	 * Set global attributes of voucher
	 * 
	 * @param voucher the voucher to set
	 * @param element the node to parse
	 */
	private static void parseVoucherAttributes(Voucher voucher, Element element) 
	{
		voucher.setId(element.getAttribute("id"));
		voucher.setProvider(element.getAttribute("provider"));
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		// Start and end are parsed separately, so one bad date does not block the other. A bad
		// date leaves that field unset and is only printed.
		try {
			voucher.setStart(formatter.parse(element.getAttribute("start")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			voucher.setEnd(formatter.parse(element.getAttribute("end")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		voucher.setService(element.getAttribute("service"));
		// True only for "true" in any case. Any other value, or no attribute, gives false.
		voucher.setResa(element.getAttribute("resa").equalsIgnoreCase("true"));
	}

	/**
	 * Set name of voucher
	 * 
	 * @param voucher the voucher to set
	 * @param element the node to parse
	 */
	private static void parseName(Voucher voucher, Element element) {
		// getElementsByTagName searches all descendants, so the first "name" anywhere under the
		// voucher is used. Its text is the value of its first child, which must exist.
		NodeList nameList = element.getElementsByTagName("name");
		if (nameList.getLength()>0)
			voucher.setName(nameList.item(0).getChildNodes().item(0).getNodeValue());
	}
	
	/**
	 * Set discount for a DiscountVoucher
	 * @param discountVoucher the voucher to set
	 * @param element the node to parse
	 */
	private static void parseDiscount(DiscountVoucher discountVoucher, Element element) {
		NodeList discountList = element.getElementsByTagName("discount");
		String discountTypeString;
		if (discountList.getLength()>0) {
			// A non-numeric discount or a missing type attribute throws and aborts the whole list.
			// An unknown type leaves the discount type unset.
			discountVoucher.setDiscountValue(Float.parseFloat(discountList.item(0).getChildNodes().item(0).getNodeValue()));
			discountTypeString = discountList.item(0).getAttributes().getNamedItem("type").getNodeValue();
			if (discountTypeString.equalsIgnoreCase("percent")) {
				discountVoucher.setDiscountType(DiscountType.percent);
			} else if (discountTypeString.equalsIgnoreCase("currency")) {
				discountVoucher.setDiscountType(DiscountType.currency);
			}
		}
	}

	
	/**
	 * Set target of the voucher
	 * @param voucher the voucher to set
	 * @param element the node to parse
	 */
	private static void parseTarget(Voucher voucher, Element element) {
		NodeList targetList = element.getElementsByTagName("target");
		if (targetList.getLength()>0)
			voucher.setTarget(targetList.item(0).getChildNodes().item(0).getNodeValue());
	}

	
	/**
	 * Set thematics for the voucher
	 * @param voucher to set
	 * @param element the node to parse
	 */
	private static void parseThematics(Voucher voucher, Element element) {
		NodeList targetList = element.getElementsByTagName("thematics");
		if (targetList.getLength() > 0) {
			// Only the first thematics element is read. Each thematic contributes its first
			// child's value.
			Element thematicsNode = (Element)targetList.item(0);
			
			NodeList thematicNodes = thematicsNode.getElementsByTagName("thematic");
			
			List<String> thematics = new ArrayList<String>();
			
			for (int i = 0; i < thematicNodes.getLength(); i++) {
				Node thematicNode = thematicNodes.item(i);
				thematics.add(thematicNode.getChildNodes().item(0).getNodeValue());
			}
			voucher.setThematics(thematics);
		} 
	}

	/**
	 * Set exclusions for the voucher
	 * @param voucher to set
	 * @param element the node to parse
	 */
	private static void parseExclusions(Voucher voucher, Element element) {
		NodeList exclusionsList = element.getElementsByTagName("exclusions");
		String exclusionTypeString;
		if (exclusionsList.getLength()>0) {
			List<Exclusion> exclusions = new ArrayList<Exclusion>();
			// Each element child of the first exclusions element must have a type attribute; the
			// whitespace between them is skipped. An unknown type leaves the type unset.
			for (int i = 0; i<exclusionsList.item(0).getChildNodes().getLength(); ++i ) {
				if (exclusionsList.item(0).getChildNodes().item(i).getNodeType() != Node.ELEMENT_NODE) continue;
				Exclusion exclusion = new Exclusion();
				exclusionTypeString = exclusionsList.item(0).getChildNodes().item(i).getAttributes().getNamedItem("type").getNodeValue();
				if (exclusionTypeString.equalsIgnoreCase("beverage")) {
					exclusion.setType(ExclusionType.beverage);
				} else if (exclusionTypeString.equalsIgnoreCase("coffee")) {
					exclusion.setType(ExclusionType.coffee);
				} else if (exclusionTypeString.equalsIgnoreCase("brunch")) {
					exclusion.setType(ExclusionType.brunch);
				} else if (exclusionTypeString.equalsIgnoreCase("extra")) {
					exclusion.setType(ExclusionType.extra);
				} else if (exclusionTypeString.equalsIgnoreCase("menus")) {
					exclusion.setType(ExclusionType.menus);
				}
				// The detail is the text of the first child of the exclusion node
				if (exclusionsList.item(0).getChildNodes().item(i).getChildNodes().getLength()>0 
						&&  exclusionsList.item(0).getChildNodes().item(i).getChildNodes().item(0).getChildNodes().getLength()>0) {
					exclusion.setDetail(exclusionsList.item(0).getChildNodes().item(i).getChildNodes().item(0).getChildNodes().item(0).getNodeValue());
				}
				exclusions.add(exclusion);
			}
			voucher.setExclusions(exclusions);
		}
	}

	/**
	 * Set inclusions of the voucher
	 * @param voucher to set
	 * @param element the node to parse
	 */
	private static void parseInclusions(Voucher voucher, Element element) {
		NodeList inclusionsList = element.getElementsByTagName("inclusions");
		String inclusionTypeString;
		if (inclusionsList.getLength()>0) {
			List<Inclusion> inclusions = new ArrayList<Inclusion>();
			// Each element child of the first inclusions element must have a type attribute; the
			// whitespace between them is skipped. An unknown type leaves the type unset.
			for (int i = 0; i<inclusionsList.item(0).getChildNodes().getLength(); ++i ) {
				if (inclusionsList.item(0).getChildNodes().item(i).getNodeType() != Node.ELEMENT_NODE) continue;
				Inclusion inclusion = new Inclusion();
				inclusionTypeString = inclusionsList.item(0).getChildNodes().item(i).getAttributes().getNamedItem("type").getNodeValue();
				if (inclusionTypeString.equalsIgnoreCase("aperitif")) {
					inclusion.setType(InclusionType.aperitif);
				} else if (inclusionTypeString.equalsIgnoreCase("coffee")) {
					inclusion.setType(InclusionType.coffee);
				} else if (inclusionTypeString.equalsIgnoreCase("wine")) {
					inclusion.setType(InclusionType.wine);
				} else if (inclusionTypeString.equalsIgnoreCase("dessert")) {
					inclusion.setType(InclusionType.dessert);
				} else if (inclusionTypeString.equalsIgnoreCase("other")) {
					inclusion.setType(InclusionType.other);
				}
				// The detail is the text of the first child of the inclusion node
				if (inclusionsList.item(0).getChildNodes().item(i).getChildNodes().getLength()>0 
						&&  inclusionsList.item(0).getChildNodes().item(i).getChildNodes().item(0).getChildNodes().getLength()>0) {
					inclusion.setDetail(inclusionsList.item(0).getChildNodes().item(i).getChildNodes().item(0).getChildNodes().item(0).getNodeValue());
				}
				inclusions.add(inclusion);
			}
			voucher.setInclusions(inclusions);
		}
	}

	/**
	 * Set constraints for the voucher
	 * @param voucher to set
	 * @param element the node to parse
	 */
	private static void parseConstraints(Voucher voucher, Element element) {
		// Null arguments are ignored only here; the other steps have no such check.
		if (element == null || voucher == null) {
			return;
		}
		NodeList constraintsList = element.getElementsByTagName("constraints");
		
		NodeList constrainsNodes;
		
		int idx;
		
		String[] details;
		
		NodeList nodes;
		
		String constraintTypeString;
		
		if (constraintsList != null && constraintsList.getLength()>0) {
			List<Constraint> constraints = new ArrayList<Constraint>();
			for (int i = 0; i<constraintsList.item(0).getChildNodes().getLength(); ++i ) {
				// The whitespace between the constraint elements is skipped.
				if (constraintsList.item(0).getChildNodes().item(i).getNodeType() != Node.ELEMENT_NODE) continue;
				Constraint constraint = new Constraint();

				// On récupère le label de la contrainte
				if (constraintsList.item(0).getChildNodes().item(i).getChildNodes().getLength()>0) {
					// The name is the value of the first child: text for a plain label, null if
					// that child is an element.
					constraint.setName(constraintsList.item(0).getChildNodes().item(i).getChildNodes().item(0).getNodeValue());
				}
				
				NamedNodeMap attributes = constraintsList.item(0).getChildNodes().item(i).getAttributes();
				
				// The type attribute is required; without it this throws.
				constraintTypeString = attributes.getNamedItem("type").getNodeValue();
				if (constraintTypeString.equalsIgnoreCase("couple")) {
					constraint.setType(ConstraintType.couple);
				} else if (constraintTypeString.equalsIgnoreCase("no_terrace")) {
					constraint.setType(ConstraintType.no_terrace);
				} else if (constraintTypeString.equalsIgnoreCase("amd")) {
					constraint.setType(ConstraintType.amd);
				} else if (constraintTypeString.equalsIgnoreCase("am_md")) {
					constraint.setType(ConstraintType.am_md);
				} else if (constraintTypeString.equalsIgnoreCase("fixed_menu")) {
					constraint.setType(ConstraintType.fixed_menu);
				} else if (constraintTypeString.equalsIgnoreCase("other")) {
					constraint.setType(ConstraintType.other);
				} else if (constraintTypeString.equalsIgnoreCase("people")) {
					constraint.setType(ConstraintType.people);
				} else if (constraintTypeString.equalsIgnoreCase("time")) {
					constraint.setType(ConstraintType.time);
				}
				
				// Rajout d'attributs pour les constraints
				if (attributes.getNamedItem("min") != null) {
					// min and max must be integers. A bad value throws and aborts the whole
					// voucher list.
					constraint.setMin(Integer.parseInt(attributes.getNamedItem("min").getNodeValue()));
				}
				if (attributes.getNamedItem("max") != null) {
					constraint.setMax(Integer.parseInt(attributes.getNamedItem("max").getNodeValue()));
				}

				// Start and duration are both read as times of day with this pattern, so a
				// duration becomes a Date at that clock time.
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
				if (attributes.getNamedItem("start") != null) {
					try {
						constraint.setStart(sdf.parse(attributes.getNamedItem("start").getNodeValue()));
					} catch (Exception e) {
						// Do not modify date start
					}
				}
				if (attributes.getNamedItem("duration") != null) {
					try {
						constraint.setDuration(sdf.parse(attributes.getNamedItem("duration").getNodeValue()));
					} catch (Exception e) {
						// Do not modify duration
					}
				}
				

				// On récupère les détails de la contrainte
				constrainsNodes = constraintsList.item(0).getChildNodes().item(i).getChildNodes();
				if (constrainsNodes != null && constrainsNodes.getLength()>0) {
					// Details come from the children of the first child, so they are set only when
					// that child is an element; a plain text label gives none. Element children
					// give null entries.
					nodes = constrainsNodes.item(0).getChildNodes();
					if (nodes != null && nodes.getLength()>0) {
						details = new String[nodes.getLength()];
						for (idx = 0; idx < nodes.getLength(); idx++) {
							details[idx] = nodes.item(idx).getNodeValue();
						}
						constraint.setDetails(details);
					}
				}

				constraints.add(constraint);
			}
			// Without a constraints element, the voucher's constraints are left untouched.
			voucher.setConstraints(constraints);
		}
	}

	
	/**
	 * Set price of the voucher
	 * @param voucher to set
	 * @param element the node to parse
	 */
	private static void parsePrice(Voucher voucher, Element element) 
	{
		NodeList price = element.getElementsByTagName("price");
		if (price.getLength()>0) {
			// The price is kept as raw text.
			voucher.setPrice(price.item(0).getChildNodes().item(0).getNodeValue());
		}
	}

}
