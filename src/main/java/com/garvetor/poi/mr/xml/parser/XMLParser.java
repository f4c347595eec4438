package com.garvetor.poi.mr.xml.parser;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

/**
 * Reads the XML that the MR datasheet fields hold (menus, prices, vouchers, openings, closures,
 * access, packs). Malformed XML gives an IllegalArgumentException.
 */
public class XMLParser {

    public static Document XMLfromString(String xml) {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(xml)));
        } catch (Exception e) {
            throw new IllegalArgumentException("Malformed XML", e);
        }
    }

    /**
     * The elements directly below the root element: the entries of the list that the XML holds.
     */
    public static NodeList getNodes(String xml) {
        try {
            return (NodeList) XPathFactory.newInstance().newXPath()
                    .evaluate("/*/*", XMLfromString(xml), XPathConstants.NODESET);
        } catch (XPathExpressionException e) {
            throw new IllegalStateException(e);
        }
    }
}
