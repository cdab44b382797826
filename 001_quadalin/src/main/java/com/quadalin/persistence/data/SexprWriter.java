/*
 * Serializes values into a parenthesized, line-oriented text format. Each writeKey* method writes
 * one indented line holding a key, a space and a value, and object values that are null skip the
 * line. writeOpenNamed or writeOpenKeyValue, paired with writeBlockEnd, bracket nested blocks
 * indented with tabs. All output goes through the shared Writer in out: the low-level write*
 * methods emit fragments with no newline, and the key methods compose them. Strings are written
 * either quoted, with backslashes doubled and double quotes escaped, or as '|'-prefixed lines;
 * lineBreak is the separator looked for inside input strings, while output lines end with the
 * platform separator.
 */
package com.quadalin.persistence.data;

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

public class SexprWriter {
    /**
     * writeNewline ends every output line with this value, so output line endings follow the
     * running platform whatever lineBreak is set to.
     */
    private String systemLineSeparator = System.getProperty("line.separator"); // "\r\n" (on windows) or "\n" (on unix)
    /**
     * Separator searched for inside strings given to writeQuotedMultiline and writePipeLines to
     * split them into lines; it is changed only by setLineBreak and is never itself written.
     */
    private String lineBreak = "\n";
    private Writer out;
    public final char openParen = '(';
    public final char closeParen = ')';
    public static final double FORMAT_VERSION = 3;

    public SexprWriter(OutputStream out) {
        // OutputStreamWriter uses the platform default charset and buffers its output, and no
        // flush method is offered here, so text may not reach the stream until close is called.
        this.out = new OutputStreamWriter(out);
    }

    public SexprWriter(Writer out) {
        this.out = out;
    }

    /**
     * Writes one tab per level; zero or negative levels write nothing, so the level-1 methods
     * called with level 0 get no indent.
     */
    public void writeIndent(int level) throws IOException {
        for (int i = 0; i < level; i++) {
            out.write('\t');
        }
    }

    public void writeNewline() throws IOException {
        out.write(systemLineSeparator);
    }

    /**
     * Only double quotes are escaped, e.g. the text a"b is written as a\"b; backslashes pass
     * through unchanged, so callers that need them doubled do it first, as writeQuotedMultiline
     * does.
     */
    public void writeEscaped(String s) throws IOException{
        if (s.indexOf('"') != -1){
            StringBuffer res = new StringBuffer();
            for (int i = 0; i < s.length(); i++) {
                if (s.charAt(i) == '"') {
                    res.append("\\\"");
                } else {
                    res.append(s.charAt(i));
                }
            }
            s = res.toString();
        }
        out.write(s, 0, s.length());
    }

    public void writeRaw(String s) throws IOException{
        out.write(s, 0, s.length());
    }

    /**
     * Writes s as one quoted string; each lineBreak inside it becomes the platform separator, so
     * the quoted value spans several output lines. A null s throws NullPointerException at the
     * first indexOf.
     */
    public void writeQuotedMultiline(String s) throws IOException{
        // double every backslash before splitting into lines
        String escaped = "";
        int lastBS = 0;
        int firstBS = 0;
        // e.g. a\b becomes a\\b; lastBS moves past each backslash so the scan resumes after it.
        while ((firstBS = s.indexOf("\\", lastBS)) >= 0){
            escaped = escaped + s.substring(lastBS, firstBS).concat("\\\\");
            lastBS = firstBS + 1;
        }
        escaped = escaped + s.substring(lastBS);
	
        if (escaped.indexOf(lineBreak) != -1) {
            // Appending one more lineBreak gives the last line a terminator, so the loop can cut
            // every line the same way; e.g. a\nb yields lines a and b, and a\n yields a and a
            // trailing empty line.
            String lines = escaped + lineBreak;
            int  firstNewline = lines.indexOf(lineBreak);
            writeChar('\"');
            String line = lines.substring(0, firstNewline);
            writeEscaped(line);
            lines = lines.substring(firstNewline + lineBreak.length());
            int newline = lines.indexOf(lineBreak);
            // Each pass writes the separator before its line, so no separator follows the last
            // line and the closing quote stays on that line.
            while (newline < lines.length() && newline != -1) {
                writeNewline();
                line = lines.substring(0, newline);
                writeEscaped(line);
                lines = lines.substring(newline + lineBreak.length());
                newline = lines.indexOf(lineBreak);
            }
            writeChar('\"');
        } else if (escaped != null){
            writeChar('\"');
            writeEscaped(escaped);
            writeChar('\"');
        }
    }

    /**
     * Writes s as a quoted string when it has no lineBreak; otherwise writes a block that starts
     * on a new line, with each line prefixed by '|' and written raw.
     */
    public void writePipeLines(String s) throws IOException{
        String escaped = "";
        int lastBS = 0;
        int firstBS = 0;

        // Backslashes are doubled only for single-line input; with line breaks, lastBS stays 0 and
        // s is taken whole, so pipe lines keep backslashes and quotes exactly as given.
        if (s.indexOf(lineBreak) == -1){
            while ((firstBS = s.indexOf("\\", lastBS)) >= 0){
                escaped = escaped + s.substring(lastBS, firstBS).concat("\\\\");
                lastBS = firstBS + 1;
            }
        }

        escaped = escaped + s.substring(lastBS);

        if (escaped.indexOf(lineBreak) != -1) {
            String lines = escaped + lineBreak;
            int firstNewline = lines.indexOf(lineBreak);
            // The block starts on a fresh line, so the key written before it ends its own line;
            // e.g. x\ny yields a newline, |x, a newline, then |y.
            writeNewline();
            String line = lines.substring(0, firstNewline);
            writeRaw("|" + line);
            lines = lines.substring(firstNewline + lineBreak.length());
            int newline = lines.indexOf(lineBreak);
            while (newline < lines.length() && newline != -1) {
                writeNewline();
                line = lines.substring(0, newline);
                writeRaw("|" + line);
                lines = lines.substring(newline + lineBreak.length());
                newline = lines.indexOf(lineBreak);
            }
        } else {
            // Single-line text gets the same quoted form as in writeQuotedMultiline.
            writeChar('\"');
            if (escaped != null){
                writeEscaped(escaped);
            }
            writeChar('\"');
        }
    }

    public void writeDouble(double n) throws IOException{
        // Uses Java's double formatting, so 3 is written as 3.0.
        String s = String.valueOf(n);
        out.write(s, 0, s.length());
        s = null;
    }

    public void writeInt(int n) throws IOException{
        String s = String.valueOf(n);
        out.write(s, 0, s.length());
        s = null;
    }

    public void writeBoolean(boolean b) throws IOException{
        String s = b ? "TRUE" : "FALSE";
        out.write(s, 0, s.length());
        s = null;
    }

    public void writeChar(char c) throws IOException{
        out.write(c);
    }

    /**
     * Writes (x, y), e.g. a point at 3, 4 as (3, 4), with no indent before it and no newline after
     * it.
     */
    public void writePoint(Point p) throws IOException{
        writeOpen();
        writeInt(p.x);
        writeEscaped(", ");
        writeInt(p.y);
        writeClose();
    }

    public void writeDimension(Dimension s) throws IOException{
        writeOpen();
        writeInt(s.width);
        writeEscaped(", ");
        writeInt(s.height);
        writeClose();
    }

    /**
     * Writes ( list, then each point on its own line one level deeper, then the closing paren
     * indented to level, with no newline after it. A null list writes nothing, and a non-Point
     * element throws ClassCastException.
     */
    public void writePointList(Vector p, int level) throws IOException{
        if (p == null){
            return;
        }
        writeOpen();
        writeEscaped(" list");
        writeNewline();
        for (int i=0; i < p.size(); i++) {
            writeIndent(level+1);
            writePoint((Point)p.elementAt(i));
            writeNewline();
        }
        writeIndent(level);
        writeClose();
    }

    /**
     * Unlike writePointList, writes its own indent and trailing newline, and puts the paren right
     * after head with no space, e.g. head names gives names( list. Every element must be a String
     * and is written quoted.
     */
    public void writeNamedList(String head, Collection names, int level) throws IOException{
        if (names == null){
            return;
        }
        writeIndent(level);
        writeEscaped(head);
        writeOpen();
        writeEscaped(" list");
        writeNewline();
        for (Iterator iter = names.iterator(); iter.hasNext();) {
            writeIndent(level+1);
            String elem = (String) iter.next();
            writeQuotedMultiline(elem);
            writeNewline();
        }
        writeIndent(level);
        writeClose();
        writeNewline();
    }

    /**
     * Affects only how input strings are split by the multiline writers, not the separator that is
     * written.
     */
    public void setLineBreak(String eolPrint) {
        lineBreak = eolPrint;
    }

    public void writeOpen() throws IOException{
        writeChar(openParen);
    }
    public void writeClose() throws IOException{
        writeChar(closeParen);
    }

    public void writeReference(String key, String id, int level) throws IOException{
        if (id == null) {
            return;
        }
        writeIndent(level);
        writeEscaped(key);
        writeEscaped(" @");
        writeEscaped(id);
        writeNewline();
    }

    /**
     * Closes the wrapped Writer and, with the OutputStream constructor, the stream as well.
     */
    public void close() throws IOException{
        out.close();
    }
    /**
     * The value is written unquoted, with only double quotes escaped; null skips the line, but an
     * empty string still writes the key followed by a space.
     */
    public void writeKeyValue(String key, String value, int level) throws IOException {
        if (value == null) {
            return;
        }
        writeIndent(level);
        writeEscaped(key);
        writeEscaped(" ");
        writeEscaped(value);
        writeNewline();
    }

    /**
     * Empty and null values both skip the line, whereas writeKeyQuotedMultiline writes an empty
     * string as a pair of quotes.
     */
    public void writeKeyQuotedIfNotEmpty(String key, String value, int level) throws IOException {
        if (value == null) {
            return;
        }
        if (value.equals("")) {
            return;
        }
        writeIndent(level);
        writeEscaped(key);
        writeEscaped(" ");
        writeQuotedMultiline(value);
        writeNewline();
    }

    /**
     * Same skip rule as writeKeyQuotedIfNotEmpty; a multi-line value puts its '|' lines after the
     * key, starting on the next line.
     */
    public void writeKeyPipeLinesIfNotEmpty(String key, String value, int level) throws IOException {
        if (value == null) {
            return;
        }
        if (value.equals("")) {
            return;
        }
        writeIndent(level);
        writeEscaped(key);
        writeEscaped(" ");
        writePipeLines(value);
        writeNewline();
    }

    public void writeKeyPipeLines(String key, String value, int level) throws IOException {
        if (value == null) {
            return;
        }
        writeIndent(level);
        writeEscaped(key);
        writeEscaped(" ");
        writePipeLines(value);
        writeNewline();
    }


    public void writeKeyQuotedMultiline(String key, String value, int level) throws IOException {
        if (value == null) {
            return;
        }
        writeIndent(level);
        writeEscaped(key);
        writeEscaped(" ");
        writeQuotedMultiline(value);
        writeNewline();
    }

    /**
     * Primitive values have no null case, so the key methods for double, int and boolean always
     * write a line.
     */
    public void writeKeyDouble(String key, double value, int level) throws IOException{
        writeIndent(level);
        writeEscaped(key);
        writeEscaped(" ");
        writeDouble(value);
        writeNewline();
    }

    public void writeKeyInt(String key, int value, int level) throws IOException{
        writeIndent(level);
        writeEscaped(key);
        writeEscaped(" ");
        writeInt(value);
        writeNewline();
    }

    public void writeKeyBoolean(String key, boolean value, int level) throws IOException{
        writeIndent(level);
        writeEscaped(key);
        writeEscaped(" ");
        writeBoolean(value);
        writeNewline();
    }

    /**
     * The list's closing paren is indented to level, so it lines up under the key.
     */
    public void writeKeyPointList(String key, Vector value, int level) throws IOException{
        if (value == null) {
            return;
        }
        writeIndent(level);
        writeEscaped(key.concat(" "));
        writePointList(value, level);
        writeNewline();
    }

    public void writeKeyPoint(String key, Point p, int level) throws IOException{
        if (p == null) {
            return;
        }
        writeIndent(level);
        writeEscaped(key.concat(" "));
        writePoint(p);
        writeNewline();
    }

    public void writeKeyDimension(String key, Dimension s, int level) throws IOException{
        if (s == null) {
            return;
        }
        writeIndent(level);
        writeEscaped(key.concat(" "));
        writeDimension(s);
        writeNewline();
    }

    /**
     * Written as key (x, y) (width, height), e.g. a 10 by 20 rectangle at 1, 2 gives key (1, 2)
     * (10, 20).
     */
    public void writeKeyRectangle(String key, Rectangle r, int level) throws IOException{
        if (r == null) {
            return;
        }
        writeIndent(level);
        writeEscaped(key.concat(" "));
        writePoint(r.getLocation());
        writeEscaped(" ");
        writeDimension(r.getSize());
        writeNewline();
    }

    /**
     * Opens a block whose paren is indented one level less than its contents, with the key and
     * quoted value following on the same line. A null value is written as empty quotes instead of
     * skipping the line. Close the block with writeBlockEnd at the same level.
     */
    public void writeOpenKeyValue(String key, String value, int level) throws IOException {
        writeIndent(level-1);
        writeOpen();
        if (value == null) {value = "";}
        writeKeyQuotedMultiline(key, value, 0);
    }

    /**
     * Opens the same kind of bracket as writeOpenKeyValue but with only the key; pair it with
     * writeBlockEnd(level).
     */
    public void writeOpenNamed(String key, int level) throws IOException {
        writeIndent(level-1);
        writeOpen();
        writeEscaped(key);
        writeNewline();
    }

    /**
     * Closes a block opened at the same level, indenting the paren to match its opener.
     */
    public void writeBlockEnd(int level) throws IOException {
        writeIndent(level-1);
        writeClose();
        writeNewline();
    }
}
