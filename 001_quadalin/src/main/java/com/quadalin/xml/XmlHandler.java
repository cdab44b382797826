/*
 * Callback contract for emitting XML piecewise: elements opened and closed, attributes, text,
 * comments, or a whole DOM node; every method may throw any Exception.
 */
package com.quadalin.xml;

import org.w3c.dom.Node;

public interface XmlHandler {
    public void startElement(String name) throws Exception;
    public void writeComment(String text) throws Exception;
    public void addAttribute(String name, String value) throws Exception;
    public void writeText(String text) throws Exception;
    public void endElement() throws Exception;
    public void writeNode(Node node) throws Exception;
}
