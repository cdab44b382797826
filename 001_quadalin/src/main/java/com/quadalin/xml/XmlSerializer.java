/*
 * Writes a DOM tree as indented XML text to a Writer, optionally after an XML declaration naming
 * the encoding. writeNode recurses depth-first: writeStartTag opens an element, raising depth if
 * it has children or self-closing it if not, and writeEndTag lowers depth and closes it. Text node
 * values go through the text filter into pendingText, and the Text node's own writeEndTag writes
 * them out straight away. The depth and pendingText fields carry state across these calls, so
 * start and end must stay paired per node.
 */
package com.quadalin.xml;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class XmlSerializer
{
    private Writer writer;


    public static final int INDENT_TABS = 0;
    public static final int INDENT_SPACES = 1;

    private int indentStyle;
    private int indentWidth;

    private int depth = 0;


    private String newline;

    /**
     * Holds filtered text between a Text node's start and end calls; it must be empty again before
     * the parent's end tag, or that tag is skipped.
     */
    private String pendingText = "";

    private StringFilter textFilter;

    /**
     * Shared by every serializer and by both filter classes.
     */
    private static final XmlEscaper escaper = new XmlEscaper();

    /**
     * Takes the declared encoding from the writer itself, so the declaration matches the bytes
     * actually produced.
     */
    public XmlSerializer(OutputStreamWriter writer) throws IOException {
        this(writer, canonicalEncoding(writer), true);
    }

    /**
     * Writes no declaration; indents with one tab per level and uses the platform line separator.
     */
    public XmlSerializer(Writer unenc) throws IOException  {
        this(unenc, null, INDENT_TABS, 1, System.getProperty("line.separator"), false);
    }

    public XmlSerializer(Writer unencodedDest, String encoding, boolean isEncoded) throws IOException {
        this(unencodedDest, encoding, INDENT_TABS, 1,  System.getProperty("line.separator"), isEncoded);
    }

    public XmlSerializer(OutputStreamWriter writer, int indentStyle, int indentWidth, String newline) throws IOException {
        this(writer, canonicalEncoding(writer), indentStyle, indentWidth, newline, true);
    }

    /**
     * indentWidth matters only for INDENT_SPACES; the declaration is written immediately, before
     * any node.
     */
    public XmlSerializer(Writer unenc, String encoding, int indentStyle, int indentWidth, String newline, boolean isEncoded) throws IOException {
        this.writer = unenc;
        this.indentWidth = indentWidth;
        this.indentStyle = indentStyle;
        this.newline = newline;

        if (isEncoded) {
            writeLine ("<?xml version='1.0' encoding='" + encoding + "'?>");
        }
        textFilter = new TextFilter();
    }

    /**
     * Turns the writer's historical charset name into the canonical one, e.g. "UTF8" becomes
     * "UTF-8".
     */
    private static String canonicalEncoding(OutputStreamWriter writer) {
        return Charset.forName(writer.getEncoding()).name();
    }

    public void writeLine(String line) throws IOException {
        writer.write(line);
        writeNewline();
    }

    private void writeNewline() throws IOException {
        writer.write(newline);
    }

    private void indentToDepth() throws IOException {
        indent(depth);
    }

    /**
     * Depth 2 with INDENT_SPACES and width 4 gives 8 spaces; with INDENT_TABS it gives 2 tabs. Any
     * other style value writes nothing.
     */
    private void indent(int depth) throws IOException {
        for (int i = 0; i < depth; ++i) {
            if (indentStyle == INDENT_TABS) {
                writer.write('\t');
            } else if (indentStyle == INDENT_SPACES) {
                for (int j = 0; j < indentWidth; ++j) {
                    writer.write(' ');
                }
            }
        }
    }

    private void writeStartTag(Node node) throws IOException {

        // Comments are indented by a fixed two levels regardless of depth, with no preceding
        // newline.
        if (node instanceof Comment) {
            indent(2);
            writer.write("<!-- " + node.getNodeValue() + " -->");
            return;
        }

        if (node instanceof Text) {
            pendingText = textFilter.filter(node.getNodeValue());
        } else {

            writeNewline();
            indentToDepth();

            String nodeName = node.getNodeName();
            String attributes = formatAttributes(node);

            if (attributes.length() > 0) {
                nodeName += " " + attributes;
            }

            // Only elements with children raise depth, which keeps it balanced with the decrement
            // in writeEndTag.
            if (node.hasChildNodes()) {

                ++depth;
                writer.write("<" + nodeName + ">");
            } else {
                writer.write("<" + nodeName + "/>");
            }
        }

    }

    /**
     * For <p>hi</p>: the Text child writes "hi" and clears pendingText, then p lowers depth and,
     * because its last child is Text, closes on the same line, giving "<p>hi</p>".
     */
    protected void writeEndTag(Node node) throws IOException  {

        if (node.hasChildNodes() || pendingText.length() != 0) {
            if (pendingText.length() == 0) {

                --depth;

                if (!(node.getLastChild() instanceof Text)) {
                    writeNewline();
                    indentToDepth();
                }

                writer.write("</" + node.getNodeName() + ">");
            } else {
                writer.write(pendingText);
                pendingText = "";
            }
        }
    }


    public void close() throws IOException {
        writer.close();
    }

    /**
     * Joins attributes with single spaces in NamedNodeMap order, escaping values with escapeText;
     * attrs is null for non-element nodes, which ends the loop.
     */
    private String formatAttributes(Node node) {
        String attribString = "";

        if (node instanceof Comment) { return ""; }

        NamedNodeMap attrs = node.getAttributes();

        for (int i = 0; attrs != null && i < attrs.getLength(); ++i) {
            if (attribString.length() > 0) {
                attribString += " ";
            }

            attribString +=
                attrs.item(i).getNodeName() + "=\"" +
                    escaper.escapeText(attrs.item(i).getNodeValue()) + "\"";
        }

        return attribString;
    }

    public void writeNode(Node node)  throws IOException  {

        NodeList children = node.getChildNodes();

        writeStartTag(node);

        for (int i = 0; i < children.getLength(); ++i) {
            writeNode(children.item(i));
        }

        writeEndTag(node);
    }

    /**
     * Serializes only the root element, so nodes outside it in the document are not written.
     */
    public void writeDocument(Document document)  throws IOException  {
        Element docElem = document.getDocumentElement();
        writeNode(docElem);
    }

    /**
     * Sets the base indentation level; later tags indent relative to it.
     */
    public void setDepth(int depth) { this.depth = depth; }


    /**
     * Replaces the filter applied to Text node values, for example with AttributeFilter.
     */
    public void setTextFilter(StringFilter txtFilter) {
        this.textFilter = txtFilter;
    }

    public interface StringFilter { String filter(String s); }

    public static class TextFilter implements StringFilter {
        public String filter(String s) {
            return escaper.escapeText(s);
        }
    }

    public static class AttributeFilter implements StringFilter {
        public String filter(String s) {
            return escaper.escapeAttribute(s);
        }
    }
}
