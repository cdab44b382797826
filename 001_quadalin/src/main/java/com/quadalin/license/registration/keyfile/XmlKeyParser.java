/*
 * Parses XML key data into nested maps using DOM. readRecords scans the root element's direct
 * children and turns each one named LicenseConstants.keyFileBase into a map. parseXmlToMap does
 * the same for the whole root element of a string. Both pass a sibling chain to parseChildren,
 * which recurses into nested elements.
 */
package com.quadalin.license.registration.keyfile;

import com.quadalin.license.LicenseConstants;
import com.quadalin.utils.XMLFactory;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads XML key files.
 *
 */
public class XmlKeyParser
{
	public static List readRecords(InputStream inputStream) throws Exception
	{
		DocumentBuilderFactory factory = XMLFactory.createDocumentBuilderFactory();

		Document records = factory.newDocumentBuilder().parse(inputStream);
		records.getDocumentElement().normalize();

		NodeList recordNodes = records.getDocumentElement().getChildNodes();
		List result = new ArrayList(recordNodes.getLength());

		int len = recordNodes.getLength();
		for (int i = 0; i < len; i++)
		{
			Node node = recordNodes.item( i );
			if ( node instanceof Element )
			{
				Element elem =  ( Element ) node;
				String nodeName =  elem.getNodeName();

				// Elements with any other name are skipped, and so are non-element children such
				// as whitespace text.
				if (LicenseConstants.keyFileBase.equals( nodeName) )
				{
					result.add(parseChildren( node.getFirstChild() ));
				}
			}

		}
		return result;
	}

	public static Map parseXmlToMap(String plainText) throws Exception
	{
		DocumentBuilderFactory factory = XMLFactory.createDocumentBuilderFactory();

		// The string is turned into bytes with LicenseConstants.encoding before parsing.
		Document records = factory.newDocumentBuilder().parse(
			new ByteArrayInputStream( plainText.getBytes( LicenseConstants.encoding)));

		records.getDocumentElement().normalize();

		return parseChildren(records.getDocumentElement().getFirstChild());
	}

	/**
	 * Walks node and each of its following siblings, mapping every element name to a list of
	 * values. A value is a nested map when the element has element children, and otherwise its
	 * first child's node value. Starting at a's first child in
	 * <a><b>1</b><b>2</b><c><d>x</d></c><e/></a>, the result is {b=[1, 2], c=[{d=[x]}], e=[]}.
	 */
	private static Map parseChildren( Node node )
	{
		Map result = new HashMap();

		for (; node != null; node = node.getNextSibling())
		{
			if ( node instanceof Element )
			{
				Element elem =  ( Element ) node;
				String nodeName = elem.getNodeName();

				List set = (List)result.get(nodeName);
				if (set == null)
				{
					//always add array list, a single value will be added too
					set = new ArrayList();
					result.put(nodeName, set);
				}

				Object value = null;
				Node firstChild = elem.getFirstChild();
				if(hasElementChild(elem.getChildNodes() ))
				{//recursion
					value = parseChildren( firstChild );
				}
				else
				{//node value
					if (firstChild != null)
					{
						value = firstChild.getNodeValue();
					}
				}

				if (value != null)
					set.add(value);

			}
		}
		return result;
	}

	private static boolean hasElementChild( NodeList nodeSet)
	{
		//check if a value node
		for (int i = 0; i < nodeSet.getLength(); i++)
        {
		    Node child = nodeSet.item(i);
		    if (child instanceof Element)
        	{
		    	return true;
        	}
        }
		return false;
	}
}
