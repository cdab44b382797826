/*
 * Turns license XML into nested maps. parseLicenses reads a key file document and builds a map
 * from the children of each root child named keyFileBase. parseXml does the same for the root
 * element of a decrypted license string. Both depend on parseNode, which walks a chain of siblings
 * and recurses into elements that have element children. hasElementChild decides whether parseNode
 * recurses or takes text.
 */
package com.quadalin.license.keyfile;

import com.quadalin.license.LicenseConstants;
import com.quadalin.utils.XMLFactory;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LicenseXmlParser
{
    /**
     * @return list of maps extracted from each license stored in provided stream. See parseXml method for more details
     * on the structure of maps.
     */
    public static List parseLicenses(InputStream inputStream) throws Exception
    {
        DocumentBuilderFactory factory = XMLFactory.createDocumentBuilderFactory();
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document doc = builder.parse(inputStream);
        // Normalizing merges adjacent text nodes, so a text-only element's first child holds its
        // whole text, which parseNode relies on.
        doc.getDocumentElement().normalize();
        NodeList licenses = doc.getDocumentElement().getChildNodes();
        int licensesCount = licenses.getLength();
        List result = new ArrayList(licensesCount);
        for (int i = 0; i < licensesCount; i++)
        {
            Node node = licenses.item(i);
            // Whitespace text between license elements is skipped, and only elements named
            // keyFileBase produce an entry; any other root child is ignored.
            if (node instanceof Element)
            {
                Element element = (Element)node;
                if (LicenseConstants.keyFileBase.equals(element.getNodeName()))
                {
                    // parseNode starts at this first child and follows the next siblings, so the
                    // map covers every child of the license element.
                    Node licenseNode = node.getFirstChild();
                    result.add(parseNode(licenseNode));
                }
            }
        }
        return result;
    }

    /**
     * @param xml decrypted license XML.
     * @return map from element names to lists of values; each value is either the element's text or, for elements
     * having child elements, a nested map of the same structure.
     */
    public static Map parseXml(String xml) throws Exception
    {
        DocumentBuilderFactory factory = XMLFactory.createDocumentBuilderFactory();
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document doc = builder.parse(new ByteArrayInputStream(xml.getBytes(LicenseConstants.encoding)));
        doc.getDocumentElement().normalize();
        // The root element's own name is not kept; the map holds its children. For example,
        // <r><a>1</a><a>2</a><b><c>x</c></b></r> gives {a=[1, 2], b=[{c=[x]}]}.
        return parseNode(doc.getDocumentElement().getFirstChild());
    }

    private static Map parseNode(Node node)
    {
        Map result = new HashMap();
        while (node != null)
        {
            if (node instanceof Element)
            {
                Element xmlElement = (Element)node;
                String name = xmlElement.getNodeName();
                // Repeated element names share one list, so values keep document order, as a=[1,
                // 2] in the example above shows.
                List values = (List)result.get(name);
                if (values == null)
                {
                    values = new ArrayList();
                    result.put(name, values);
                }
                Object value = null;
                Node prime = xmlElement.getFirstChild();
                NodeList nodes = xmlElement.getChildNodes();
                // An element with any element child becomes a nested map even if it also holds
                // text; otherwise its first child's text is taken.
                boolean hasElementChild = hasElementChild(nodes);
                if (hasElementChild)
                {
                    value = parseNode(prime);
                }
                else if (prime != null)
                {
                    value = prime.getNodeValue();
                }
                // An empty element such as <a/> has no child, so value stays null and nothing is
                // added, yet its name still maps to an empty list.
                if (value != null)
                {
                    values.add(value);
                }
            }
            node = node.getNextSibling();
        }
        return result;
    }

    private static boolean hasElementChild(NodeList nodes)
    {
        // Checks every child node and stops at the first element; text, comments and other node
        // kinds do not count.
        for (int i = 0; i < nodes.getLength(); i++)
        {
            Node node = nodes.item(i);
            if (node instanceof Element)
            {
                return true;
            }
        }
        return false;
    }
}
