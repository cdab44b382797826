/*
 * Writes XML as characters to a Writer, one handler call at a time, with line breaks and tab
 * indentation. A start tag is held back in pendingElement and attributeBuffer until the next call
 * shows whether the element has content; closeStartTag then writes "<name ...>", or "<name .../>"
 * when endElement comes first. Two parallel stacks hold each open element's name and whether it
 * has content yet, so endElement knows whether a closing tag is needed. writeXmlDeclaration must
 * be called first, because it is the only place the Writer is set.
 */
package com.quadalin.xml;

import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Stack;

import org.w3c.dom.Comment;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class StreamingXmlWriter implements XmlHandler
{

    private boolean singleQuote;
    private String pendingElement;
    private StringBuffer attributeBuffer = new StringBuffer();
    /**
     * True right after text; it suppresses the next line break and indentation so text stays on
     * the same line as its tags.
     */
    private boolean lastWasText = false;
    private Writer writer;
    /**
     * Number of start tags written and not yet ended, used as the indentation level in tabs.
     */
    private int depth;
    private Stack elementNames = new Stack();
    private char newline[] = { '\n' };
    private XmlEscaper escaper;
    // one flag per open element: TRUE while it has no content yet
    private Stack childFlags = new Stack();

    private static final char SELF_CLOSE_END[] = { '/', '>' };
    private static final char TAG_END[] = { '>' };
    private static final char END_TAG_START[] = { '<', '/' };
    private static final char ATTR_EQ_SQUOTE[] = { '=', '\'' };
    private static final char ATTR_EQ_DQUOTE[] = { '=', '"' };
    private static final char COMMENT_START[] = { '\t', '\t', '\t', '<', '!', '-', '-', ' ' };
    private static final char COMMENT_END[] = { ' ', '-', '-', '>' };
    private static final char TAG_START[] = { '<' };
    private static final char TAG_CLOSE[] = { '>' };
    private static final char INDENT_UNIT[] = { '\t' };

    /**
     * indentCache[i] holds i tabs, so levels 0 to 99 are written without allocation.
     */
    private static final char[][] indentCache = new char[100][];

    static {
        for(int i=0; i<indentCache.length; i++) {
            indentCache[i] = new char[i];
            for(int j=0; j<i; j++) {
                indentCache[i][j] = '\t';
            }
        }
    }

    private static HashMap encodingAliases = new HashMap();

    static {
        encodingAliases.put("UTF8", "UTF-8");
        encodingAliases.put("UTF16", "UTF-16");
    }

	
    public StreamingXmlWriter() {
        this(true);
    }

    public StreamingXmlWriter(boolean singleQuote) {
        this(singleQuote, System.getProperty("line.separator"), new XmlEscaper());
    }	
	
    public StreamingXmlWriter(boolean singleQuote, String newline, XmlEscaper escaper) {
        this.singleQuote = singleQuote;
        this.newline = newline.toCharArray();
        this.escaper = escaper;
    }

    /**
     * Scratch buffer shared by writeString and writeBuffer, grown to the longest text written so
     * far.
     */
    private char[] charBuffer = new char[1000];
    private static String[] escapeTable;
    static {
        escapeTable = new String[XmlEscaper.ESCAPE_TABLE.length];
        System.arraycopy(XmlEscaper.ESCAPE_TABLE, 0, escapeTable, 0, escapeTable.length);
        // hyphens are escaped too, so comment text cannot contain "--"
        escapeTable['-'] = "&#45";
    }

    public void writeXmlDeclaration(String enc, Writer writer) throws IOException {
        this.writer = writer;
        String otherName = (String) encodingAliases.get(enc);
        if (otherName != null) {
            enc = otherName;
        }
        // The declaration always ends with "\n" whatever line separator was chosen; for example
        // "UTF8" is written as encoding='UTF-8'.
        writer.write("<?xml version='1.0' encoding='" + enc + "'?>\n");
    }


    public void startElement(String name) throws Exception {
        closeStartTag(false);
        elementNames.push(name);
        // The enclosing element now has a child, so it will need a closing tag.
        if(!childFlags.isEmpty()) {
            childFlags.pop();
            childFlags.push(Boolean.FALSE);
        }
        childFlags.push(Boolean.TRUE);
        pendingElement = name;
        // The previous element's attributes were already written by closeStartTag above, so the
        // buffer is cleared for this one.
        attributeBuffer.delete(0, attributeBuffer.length());
    }

    private void writeString(String s) throws IOException {
        int l = s.length();
        if(l==0) return;

        if(charBuffer.length < l) {
            charBuffer = new char[l];
        }

        s.getChars(0, l, charBuffer, 0);
        writer.write(charBuffer, 0, l);
    }

    private void writeBuffer(StringBuffer buf) throws IOException {
        int l = buf.length();
        if(l==0) return;

        if(charBuffer.length < l) {
            charBuffer = new char[l];
        }

        buf.getChars(0, l, charBuffer, 0);
        writer.write(charBuffer, 0, l);
    }

    /**
     * The break and indentation come before the depth increment, so the root starts at column 0
     * and its children get one tab.
     */
    private void closeStartTag(boolean empty) throws IOException {
        if(pendingElement == null) return;
        writeLineBreak();
        writeIndentation();
        writer.write(TAG_START, 0, TAG_START.length);
        writeString(pendingElement);
        writeBuffer(attributeBuffer);
        char[] end = empty? SELF_CLOSE_END : TAG_END;
        writer.write(end, 0, end.length);
        depth += 1;
        lastWasText = false;
        pendingElement = null;
    }

    private void writeLineBreak() throws IOException {
        if(!lastWasText) {
            writer.write(newline, 0, newline.length);
        }
    }

    public void writeComment(String comment) throws Exception {
        if(!childFlags.isEmpty()) {
            childFlags.pop();
            childFlags.push(Boolean.FALSE);
        }
        closeStartTag(false);
        // Comments get no line break of their own; COMMENT_START begins with three tabs.
        writer.write(COMMENT_START, 0, COMMENT_START.length);
        writeString(escaper.escape(comment, escapeTable));
        writer.write(COMMENT_END, 0, COMMENT_END.length);
    }

    public void addAttribute(String name, String value) throws Exception {
        // Reaches the output only while this element's start tag is pending; once content or
        // endElement has closed it, the next startElement clears the buffer.
        attributeBuffer.append(' ').append(name);
        attributeBuffer.append(
                singleQuote? ATTR_EQ_SQUOTE : ATTR_EQ_DQUOTE);

        attributeBuffer.append(escaper.escapeAttribute(value));
        attributeBuffer.append(singleQuote? '\'' : '"');
    }

    public void writeText(String text) throws Exception {
        // Requires an open element; popping an empty stack throws EmptyStackException.
        childFlags.pop();
        childFlags.push(Boolean.FALSE);
        closeStartTag(false);
        // For example startElement("a"), writeText("hi"), endElement() produce "<a>hi</a>" on one
        // line, since lastWasText skips the break and indentation before the end tag.
        writer.write(escaper.escapeText(text));
        lastWasText = true;
    }

    public void endElement() throws Exception {
        // If the start tag is still pending, it is written self-closed, its flag stays TRUE and no
        // end tag follows; the decrement then undoes the depth the start tag added.
        closeStartTag(true);
        depth -= 1;
        String name = (String) elementNames.pop();
        if(!((Boolean) childFlags.pop()).booleanValue()) {
            writeLineBreak();
            writeIndentation();
            writer.write(END_TAG_START, 0, END_TAG_START.length);
            writeString(name);
            writer.write(TAG_CLOSE, 0, TAG_CLOSE.length);
        }
        lastWasText = false;
    }

    public void writeNode(Node node) throws Exception {
        // CDATA sections are Text nodes in DOM, so they also go through writeText; every other
        // node type is written as an element.
        if(node instanceof Comment) {
            writeComment(node.getNodeValue());
        } else if(node instanceof Text) {
            writeText(node.getNodeValue());
        } else {
            writeElement(node);
        }
    }

    private void writeElement(Node e) throws Exception {
        startElement(e.getNodeName());
        NamedNodeMap as = e.getAttributes();
        // getAttributes returns null for nodes that are not elements, hence the null check.
        for(int i=0; as!=null && i<as.getLength(); i++) {
            Node n = as.item(i);
            addAttribute(n.getNodeName(), n.getNodeValue());
        }
        NodeList cs = e.getChildNodes();
        for(int i=0; cs!=null && i<cs.getLength(); i++) {
            writeNode(cs.item(i));
        }
        endElement();
    }

    private void writeIndentation() throws IOException {
        // Depth 150, for example, writes the 99-tab cache entry and then 51 single tabs.
        if(lastWasText || depth <= 0) return;
        if(depth < indentCache.length) {
            writer.write(indentCache[depth],
                         0, depth);
        } else {
            writer.write(indentCache[indentCache.length-1], 0,
                         indentCache.length - 1);

            for(int i=indentCache.length-1; i<depth; i++) {
                writer.write(INDENT_UNIT, 0, INDENT_UNIT.length);
            }
        }
    }
}
