package com.gardatix.ramram;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Parses XML text into a DOM document and reads the text of named child elements.
 */
public class XMLParser {

    /**
     * Returns null when the text is not well-formed XML.
     */
    public Document getDomElement(String xml) {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(xml)));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Text of the first element named str under item, or "" when there is none.
     */
    public String getValue(Element item, String str) {
        // getElementsByTagName searches all descendants in document order, not only direct
        // children.
        NodeList n = item.getElementsByTagName(str);
        // The first match wins, and getTextContent also joins the text of any elements nested
        // inside it.
        return n.getLength() == 0 ? "" : n.item(0).getTextContent();
    }
}
