/*
 * Parses an XML string into a dom4j Document with external entities and external DTD loading
 * turned off, and returns null when parsing fails.
 */
package com.quatedex.pci.util;

import java.io.StringReader;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XmlHelper {
	
	public static Document createDocument(String xml)
	{
		Document newDoc = null;
		SAXReader reader = new SAXReader();
		try {
			// 禁止解析外部实体和外部 DTD
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			// If a feature cannot be set, the trace is printed and parsing still goes ahead.
			e.printStackTrace();
		}
		try {
			newDoc = reader.read(new InputSource(new StringReader(xml)));
		} catch (DocumentException e) {
			// Parse errors are printed and not thrown, so callers must check for a null result.
			e.printStackTrace();
		}
		
        return newDoc;
	}

}
