/*
 * Drives the XmlHandler implementations StreamingXmlWriter and DomXmlBuilder through the same
 * calls in write. Each result is parsed or walked and compared with a compact text form built by
 * content. CONTENT holds that form with a %s slot for the comment, because each path changes the
 * comment differently: the streaming writer escapes it, the DOM builder turns "--" into "__", and
 * the DOM keeps '&' and '<' as plain characters. Further tests check where comments end up and how
 * attributes are escaped.
 */
package com.quadalin.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class XmlWritersTest {
   /**
    * %s takes the comment text expected after each path; the text and attribute values, non-ASCII
    * characters included, have to come back unchanged from every writer.
    */
   private static final String CONTENT = "root[a=x'y\"z <&>]{item[n=1]{'R&D <tag> \"q\" 'a''} !%s! empty nested{leaf{'\u00fc \u2211'}}}";

   /**
    * endElement takes no name, so each call closes the most recent open element; the calls have to
    * stay balanced.
    */
   private static void write(XmlHandler h) throws Exception {
      h.startElement("root");
      h.addAttribute("a", "x'y\"z <&>");
      h.startElement("item");
      h.addAttribute("n", "1");
      h.writeText("R&D <tag> \"q\" 'a'");
      h.endElement();
      // The comment holds "--", '&' and '<'; XML does not allow "--" inside a comment, and '&' and
      // '<' are not entities there.
      h.writeComment("after -- item & <x>");
      h.startElement("empty");
      h.endElement();
      h.startElement("nested");
      h.startElement("leaf");
      h.writeText("\u00fc \u2211");
      h.endElement();
      h.endElement();
      h.endElement();
   }

   /** Elements with [attributes] and {children}, 'text' and !comments!; whitespace-only text is left out. */
   private static String content(Node node) {
      // Children are joined with single spaces and nested children go inside braces, so the tree
      // reads in document order.
      StringBuilder s = new StringBuilder();
      for (Node c = node.getFirstChild(); c != null; c = c.getNextSibling()) {
         String value = c.getNodeValue() == null ? "" : c.getNodeValue();
         // Skipped so that whitespace a writer puts between elements does not change the result.
         if (c.getNodeType() == Node.TEXT_NODE && value.trim().length() == 0) {
            continue;
         }
         s.append(s.length() > 0 ? " " : "");
         if (c.getNodeType() == Node.TEXT_NODE) {
            s.append('\'').append(value).append('\'');
         } else if (c.getNodeType() == Node.COMMENT_NODE) {
            // Trimmed so that spaces a writer puts just inside the comment markers do not count.
            s.append('!').append(value.trim()).append('!');
         } else {
            s.append(c.getNodeName());
            NamedNodeMap as = c.getAttributes();
            for (int i = 0; i < as.getLength(); i++) {
               s.append('[').append(as.item(i).getNodeName()).append('=').append(as.item(i).getNodeValue()).append(']');
            }
            // An element without children gets no braces, which is how "empty" appears in CONTENT.
            s.append(c.hasChildNodes() ? "{" + content(c) + "}" : "");
         }
      }
      return s.toString();
   }

   private static Document parse(byte[] xml) throws Exception {
      return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml));
   }

   @Test
   public void streamingWriterOutputParsesBackToTheContent() throws Exception {
      StringWriter out = new StringWriter();
      StreamingXmlWriter writer = new StreamingXmlWriter(true, "\n", new XmlEscaper());
      // "UTF8" is asked for but "UTF-8" has to come out. This call also gives the writer its
      // target: the later calls name no writer, yet their output ends up in out.
      writer.writeXmlDeclaration("UTF8", out);
      write(writer);
      // The first argument shows the whole output if the check fails.
      assertTrue(out.toString(), out.toString().startsWith("<?xml version='1.0' encoding='UTF-8'?>"));
      // comments escape '-' too
      assertEquals(String.format(CONTENT, "after &#45&#45 item &amp; &lt;x&gt;"),
            content(parse(out.toString().getBytes(StandardCharsets.UTF_8))));

      // The DOM built from the same calls is written through writeNode by a second writer made
      // with the one-argument constructor.
      DomXmlBuilder builder = new DomXmlBuilder();
      builder.createDocument();
      write(builder);
      out = new StringWriter();
      writer = new StreamingXmlWriter(false);
      writer.writeXmlDeclaration("UTF-8", out);
      writer.writeNode(builder.getDocument().getDocumentElement());
      // The builder has already turned "--" into "__", and the writer escapes '&' and '<' in the
      // comment; the parser keeps those entities literally, since comments hold no entity
      // references.
      assertEquals(String.format(CONTENT, "after __ item &amp; &lt;x&gt;"),
            content(parse(out.toString().getBytes(StandardCharsets.UTF_8))));
   }

   @Test
   public void domBuilderDocumentSerializesAndParsesBack() throws Exception {
      DomXmlBuilder builder = new DomXmlBuilder();
      builder.createDocument();
      write(builder);
      String expected = String.format(CONTENT, "after __ item & <x>");
      // The DOM itself holds "__" and the raw '&' and '<'.
      assertEquals(expected, content(builder.getDocument()));

      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      // The UTF-8 writer matches the declared encoding that the next assertion expects.
      XmlSerializer serializer = new XmlSerializer(new OutputStreamWriter(bytes, StandardCharsets.UTF_8));
      serializer.writeDocument(builder.getDocument());
      serializer.close();
      assertTrue(bytes.toString("UTF-8").startsWith("<?xml version='1.0' encoding='UTF-8'?>"));
      assertEquals(expected, content(parse(bytes.toByteArray())));
   }

   @Test
   public void commentsBeforeTheRootAndRightAfterAStartTagStayInPlace() throws Exception {
      DomXmlBuilder builder = new DomXmlBuilder();
      builder.createDocument();
      StringWriter out = new StringWriter();
      StreamingXmlWriter writer = new StreamingXmlWriter(true, "\n", new XmlEscaper());
      writer.writeXmlDeclaration("UTF-8", out);
      // Both handlers get the same calls; the builder holds its result as a DOM, and the writer
      // streams into out.
      for (XmlHandler h : new XmlHandler[] { builder, writer }) {
         // A comment before any start tag must come before the root element, and one right after a
         // start tag must be that element's first child.
         h.writeComment("top");
         h.startElement("a");
         h.writeComment("in");
         h.endElement();
      }
      assertEquals("!top! a{!in!}", content(builder.getDocument()));
      assertEquals("!top! a{!in!}", content(parse(out.toString().getBytes(StandardCharsets.UTF_8))));
   }

   @Test
   public void attributeEscapingKeepsQuotesAndWhitespace() throws Exception {
      // Holds an apostrophe, a double quote, a newline, a tab and an ampersand.
      String value = "a'b\"c\n\td&";
      XmlEscaper escaper = new XmlEscaper();
      // escapeText turns '"' and '&' into entities but keeps the apostrophe, newline and tab as
      // they are.
      assertEquals("a'b&quot;c\n\td&amp;", escaper.escapeText(value));
      // The value sits between apostrophes. It has to parse back unchanged, so escapeAttribute
      // must escape the apostrophe and protect the newline and tab from attribute-value
      // normalization, which would turn them into spaces.
      String xml = "<x a='" + escaper.escapeAttribute(value) + "'/>";
      assertEquals(value, parse(xml.getBytes(StandardCharsets.UTF_8)).getDocumentElement().getAttribute("a"));
   }
}
