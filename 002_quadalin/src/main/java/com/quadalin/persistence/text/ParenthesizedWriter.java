/*
 * Writes the persistence text format: named values, quoted or bar-prefixed strings, numbers,
 * booleans, points, dimensions and parenthesized lists. Each named entry is indented with tabs by
 * nesting level and ends with the platform line separator. Every method writes straight to one
 * Writer, so output order is exactly call order. Callers must balance openList/closeList and
 * openNamedList/closeNamedList themselves. The newline field is only the separator searched for
 * inside string values; the separator written is always line.separator. The class has no flush
 * method, so buffered output reaches the target only through close.
 */
package com.quadalin.persistence.text;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * Helper class to write the data in the Persistence Layer native format.
 * 
 */
public class ParenthesizedWriter {
  public final char OPEN_PAREN = '(';
  public final char CLOSE_PAREN = ')';
  public static final double DEFAULT_SCALE = 3.0;
  private String lineSeparator;
  /**
   * Separator looked for inside string values, "\n" unless setNewline changes it; lineSeparator is
   * what actually gets written.
   */
  private String newline;
  private Writer out;

  public ParenthesizedWriter(OutputStream outS) {
    this.lineSeparator = System.getProperty("line.separator");
    this.newline = "\n";

    // No charset is given, so the platform default encoding is used.
    this.out = new OutputStreamWriter(outS);
  }

  public ParenthesizedWriter(Writer out) {
    this.lineSeparator = System.getProperty("line.separator");
    this.newline = "\n";

    this.out = out;
  }

  /**
   * Zero or negative levels write nothing because the loop body never runs.
   */
  public void writeIndent(int nestingLevel) throws IOException {
    for (int i = 0; i < nestingLevel; i++)
      this.out.write('\t');
  }

  public void writeNewline() throws IOException {
    this.out.write(this.lineSeparator);
  }

  /**
   * Only double quotes are escaped, each as a backslash followed by a quote, and backslashes pass
   * through unchanged. For example, a"b is written as a\"b. Callers that need backslashes doubled
   * must do it first, as writeQuotedString does.
   */
  public void writeEscaped(String s) throws IOException {
    if (s.indexOf('"') != -1) {
      StringBuffer buf = new StringBuffer();
      for (int i = 0; i < s.length(); i++) {
        if (s.charAt(i) == '"')
          buf.append("\\\"");
        else
          buf.append(s.charAt(i));
      }
      s = buf.toString();
    }
    this.out.write(s, 0, s.length());
  }

  public void writeRaw(String s) throws IOException {
    this.out.write(s, 0, s.length());
  }

  /**
   * Doubles every backslash, then writes the value between double quotes. If the value contains
   * the newline string, each piece between separators is escaped and written, and each separator
   * becomes line.separator, so the quoted string spans several output lines.
   */
  public void writeQuotedString(String data) throws IOException {
    String escData = "";

    int c = 0;

    int i = 0;
    // c moves just past each backslash found, so copying resumes after it; for example, a\b
    // becomes a\\b.
    while ((i = data.indexOf("\\", c)) >= 0) {
      escData = escData + data.substring(c, i).concat("\\\\");
      c = i + 1;
    }
    escData = escData + data.substring(c);

    if (escData.indexOf(this.newline) != -1) {
      // The appended separator makes the last piece end with one too, so the loop finds it.
      // Tracing x, newline, y: write x, then line separator, then y. A trailing newline in the
      // value yields a final empty line before the closing quote.
      String s = escData + this.newline;
      int nl = s.indexOf(this.newline);
      writeChar('"');
      writeEscaped(s.substring(0, nl));
      s = s.substring(nl + this.newline.length());
      nl = s.indexOf(this.newline);

      while ((nl < s.length()) && (nl != -1)) {
        writeNewline();
        writeEscaped(s.substring(0, nl));
        s = s.substring(nl + this.newline.length());
        nl = s.indexOf(this.newline);
      }
      writeChar('"');
    } else if (escData != null) {
      writeChar('"');
      writeEscaped(escData);
      writeChar('"');
    }
  }

  /**
   * Values without the newline string are written quoted, with backslashes doubled. Values
   * containing it are written unquoted, starting on a fresh line, each piece prefixed with a bar
   * and written raw. For example, a, newline, b becomes line separator, |a, line separator, |b.
   */
  public void writeBarredString(String data) throws IOException {
    String escData = "";

    int c = 0;

    // Backslashes are doubled only on the single-line path; bar lines keep them as they are.
    if (data.indexOf(this.newline) == -1) {
      int i = 0;
      while ((i = data.indexOf("\\", c)) >= 0) {
        escData = escData + data.substring(c, i).concat("\\\\");
        c = i + 1;
      }
    }
    escData = escData + data.substring(c);

    if (escData.indexOf(this.newline) != -1) {
      String s = escData + this.newline;
      int nl = s.indexOf(this.newline);
      writeNewline();
      writeRaw(new StringBuilder().append("|").append(s.substring(0, nl)).toString());
      s = s.substring(nl + this.newline.length());
      nl = s.indexOf(this.newline);

      while ((nl < s.length()) && (nl != -1)) {
        writeNewline();
        writeRaw(new StringBuilder().append("|").append(s.substring(0, nl)).toString());
        s = s.substring(nl + this.newline.length());
        nl = s.indexOf(this.newline);
      }
    } else {
      writeChar('"');
      if (escData != null) {
        writeEscaped(escData);
      }
      writeChar('"');
    }
  }

  /**
   * Uses String.valueOf, so 3.0 is written as 3.0 and 1e10 as 1.0E10.
   */
  public void writeDouble(double f) throws IOException {
    String s = String.valueOf(f);
    this.out.write(s, 0, s.length());
    s = null;
  }

  public void writeInt(int i) throws IOException {
    String s = String.valueOf(i);
    this.out.write(s, 0, s.length());
    s = null;
  }

  public void writeBoolean(boolean b) throws IOException {
    String s;
    if (b)
      s = "TRUE";
    else
      s = "FALSE";
    this.out.write(s, 0, s.length());
    s = null;
  }

  public void writeChar(char ch) throws IOException {
    this.out.write(ch);
  }

  /**
   * A point is written as (x, y), for example (3, -4).
   */
  public void writePoint(Point p) throws IOException {
    openList();
    writeInt(p.x);
    writeRaw(", ");
    writeInt(p.y);
    closeList();
  }

  public void writeDimension(Dimension p) throws IOException {
    openList();
    writeInt(p.width);
    writeRaw(", ");
    writeInt(p.height);
    closeList();
  }

  /**
   * Writes "( list" and then each point on its own line, indented one level deeper. The closing
   * paren goes at nestingLevel with no line break after it, and the opening paren is not indented,
   * because callers write the name first. A null vector writes nothing, and every element must be
   * a Point for the cast to succeed.
   */
  public void writePointList(Vector v, int nestingLevel)
    throws IOException
  {
    if (v == null) {
      return;
    }
    openList();
    writeRaw(" ");
    writeEscaped("list");
    writeNewline();

    for (int i = 0; i < v.size(); i++) {
      writeIndent(nestingLevel + 1);
      writePoint((Point)v.elementAt(i));
      writeNewline();
    }

    writeIndent(nestingLevel);
    closeList();
  }

  /**
   * Unlike writePointList, this writes its own indentation and name, writes each element as a
   * quoted string, and ends with a line break after the closing paren. Every element must be a
   * String for the cast to succeed.
   */
  public void writeStringList(String listName, Collection c, int nestingLevel)
    throws IOException
  {
    if (c == null) {
      return;
    }
    writeIndent(nestingLevel);
    writeEscaped(listName);
    openList();
    writeRaw(" ");
    writeEscaped("list");
    writeNewline();

    Iterator iter = c.iterator();
    String s = null;
    while (iter.hasNext()) {
      writeIndent(nestingLevel + 1);
      s = (String)iter.next();
      writeQuotedString(s);
      writeNewline();
    }

    writeIndent(nestingLevel);
    closeList();
    writeNewline();
  }

  /**
   * Changes only the separator searched for in string values, not the one written.
   */
  public void setNewline(String newline)
  {
    this.newline = newline;
  }

  public void openList() throws IOException
  {
    writeChar(OPEN_PAREN);
  }

  public void closeList() throws IOException
  {
    writeChar(CLOSE_PAREN);
  }

  public void writeRef(String rel, String ref, int nestingLevel)
    throws IOException
  {
    if (ref == null) return;

    writeIndent(nestingLevel);
    writeEscaped(rel);
    writeEscaped(" ");
    writeEscaped(new StringBuilder().append("@").append(ref).toString());
    writeNewline();
  }

  /**
   * Closes the underlying stream or writer too, flushing what was buffered.
   */
  public void close() throws IOException {
    this.out.close();
  }

  /**
   * The value goes through writeEscaped, so it is not quoted and only its double quotes are
   * escaped.
   */
  public void writeNamedRaw(String name, String value, int nestingLevel)
    throws IOException
  {
    if (value == null) return;

    writeIndent(nestingLevel);
    writeEscaped(name);
    writeEscaped(" ");
    writeEscaped(value);
    writeNewline();
  }

  /**
   * Null and empty values write nothing, whereas writeNamedQuotedAlways writes "" for an empty
   * value.
   */
  public void writeNamedQuoted(String name, String value, int nestingLevel)
    throws IOException
  {
    if (value == null) return;
    if (value.equals("")) {
      return;
    }
    writeIndent(nestingLevel);
    writeEscaped(name);
    writeEscaped(" ");
    writeQuotedString(value);
    writeNewline();
  }

  /**
   * Skips null and empty values; writeNamedBarredAlways writes an empty value as "".
   */
  public void writeNamedBarred(String name, String value, int nestingLevel)
    throws IOException
  {
    if (value == null) return;
    if (value.equals("")) {
      return;
    }
    writeIndent(nestingLevel);
    writeEscaped(name);
    writeEscaped(" ");
    writeBarredString(value);
    writeNewline();
  }

  public void writeNamedBarredAlways(String name, String value, int nestingLevel)
    throws IOException
  {
    if (value == null) return;

    writeIndent(nestingLevel);
    writeEscaped(name);
    writeEscaped(" ");
    writeBarredString(value);
    writeNewline();
  }

  public void writeNamedQuotedAlways(String name, String value, int nestingLevel)
    throws IOException
  {
    if (value == null) return;

    writeIndent(nestingLevel);
    writeEscaped(name);
    writeEscaped(" ");
    writeQuotedString(value);
    writeNewline();
  }

  public void writeNamedDouble(String name, double value, int nestingLevel)
    throws IOException
  {
    writeIndent(nestingLevel);
    writeEscaped(name);
    writeEscaped(" ");
    writeDouble(value);
    writeNewline();
  }

  public void writeNamedInt(String name, int value, int nestingLevel)
    throws IOException
  {
    writeIndent(nestingLevel);
    writeEscaped(name);
    writeEscaped(" ");
    writeInt(value);
    writeNewline();
  }

  public void writeNamedBoolean(String name, boolean value, int nestingLevel)
    throws IOException
  {
    writeIndent(nestingLevel);
    writeEscaped(name);
    writeEscaped(" ");
    writeBoolean(value);
    writeNewline();
  }

  /**
   * writePointList does not indent its opening paren, so the list follows the name on the same
   * line.
   */
  public void writeNamedPointList(String name, Vector bendpointVector, int nestingLevel)
    throws IOException
  {
    if (bendpointVector == null) {
      return;
    }
    writeIndent(nestingLevel);
    writeEscaped(new StringBuilder().append(name).append(" ").toString());
    writePointList(bendpointVector, nestingLevel);
    writeNewline();
  }

  public void writeNamedPoint(String name, Point point, int level)
    throws IOException
  {
    if (point == null) {
      return;
    }
    writeIndent(level);
    writeEscaped(new StringBuilder().append(name).append(" ").toString());
    writePoint(point);
    writeNewline();
  }

  public void writeNamedDimension(String name, Dimension dimension, int level)
    throws IOException
  {
    if (dimension == null) {
      return;
    }
    writeIndent(level);
    writeEscaped(new StringBuilder().append(name).append(" ").toString());
    writeDimension(dimension);
    writeNewline();
  }

  /**
   * A rectangle is written on one line as name (x, y) (width, height).
   */
  public void writeNamedRectangle(String name, Rectangle rect, int level)
    throws IOException
  {
    if (rect == null) {
      return;
    }
    writeIndent(level);
    writeEscaped(new StringBuilder().append(name).append(" ").toString());
    writePoint(rect.getLocation());
    writeEscaped(" ");
    writeDimension(rect.getSize());
    writeNewline();
  }

  /**
   * Opens a list one level less indented, then writes name "value" on the same line, using an
   * empty string when the value is null. The list is left open for the caller to close, for
   * example with closeNamedList.
   */
  public void writeNamedStringOrEmpty(String name, String value, int nestingLevel)
    throws IOException
  {
    writeIndent(nestingLevel - 1);
    openList();
    if (value == null) {
      value = "";
    }
    writeNamedQuotedAlways(name, value, 0);
  }

  /**
   * Writes "(name" on its own line, indented one level less than nestingLevel. Calling
   * closeNamedList with the same level puts the matching ")" at the same indentation.
   */
  public void openNamedList(String name, int nestingLevel) throws IOException {
    writeIndent(nestingLevel - 1);
    openList();
    writeEscaped(name);
    writeNewline();
  }

  public void closeNamedList(int nestingLevel) throws IOException {
    writeIndent(nestingLevel - 1);
    closeList();
    writeNewline();
  }
}
