/*
 * Builds an in-memory DOM Document from handler calls, tracking nesting with a stack of open
 * elements. The first started element becomes the root, and later elements, attributes, text,
 * comments and imported nodes attach to the element on top of the stack. createDocument must run
 * first, since every node is created from that document.
 */
package com.quadalin.xml;

import com.quadalin.utils.Utilities;

import java.util.Stack;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public class DomXmlBuilder implements XmlHandler {

    private Stack openElements = new Stack();

    private Document document;

    private Element currentElement;

    private Element rootElement;

    public void createDocument() throws ParserConfigurationException {
        DocumentBuilderFactory dbf = createBuilderFactory();
        document = dbf.newDocumentBuilder().newDocument();
    }

    protected DocumentBuilderFactory createBuilderFactory() {
        return DocumentBuilderFactory.newInstance();
    }

    public void startElement(String name) throws Exception {

        Element elem = document.createElement(name);
        // An empty stack means this is the first element, so it becomes the document root.
        if (openElements.empty()) {
            document.appendChild(elem);
            rootElement = elem;
            currentElement = rootElement;
        } else {
            currentElement = (Element) openElements.peek();
            currentElement.appendChild(elem);
        }
        openElements.push(elem);
    }

    public void writeComment(String text) throws Exception {
        // Null or empty text adds nothing; "a--b" is stored as "a__b", and a line break becomes a
        // space.
        if (!(text == null || text.length() == 0)) {
            text = Utilities.replace(text, "--", "__");
            text = Utilities.replace(text, "\n", " ");
            // With no element open, the comment goes to the element ended last, or to the document
            // itself if no element was ever started.
            Comment comment = document.createComment(text);
            (openElements.empty() ? (currentElement == null ? (Node) document : currentElement) : (Element) openElements.peek()).appendChild(comment);
        }
    }

    public void addAttribute(String name, String value) throws Exception {
        // With no open element the attribute is dropped.
        if (!openElements.empty()) {
            ((Element) openElements.peek()).setAttribute(name, value);
        }
    }

    public void writeText(String text) throws Exception {
        // Requires an open element, as writeNode does; peek throws EmptyStackException otherwise.
        Text txt = document.createTextNode(text);
        ((Element) openElements.peek()).appendChild(txt);
    }

    public void endElement() throws Exception {
        if (!openElements.empty()) {
            currentElement = (Element) openElements.pop();
        }
    }

    public void writeNode(Node node) throws Exception {
        // A deep import copies the node and its whole subtree into this document.
        Node toImport = document.importNode(node,true);
        ((Element) openElements.peek()).appendChild(toImport);
    }

    public Document getDocument() {
        // Stays null until the first startElement, even after createDocument.
        return (rootElement == null) ? null :
                                       rootElement.getOwnerDocument();
    }
}
