/*
 * Tests the s-expression property format in both directions: SexprWriter output is read back by
 * PropertyParser into a PropertySet tree. Further tests cover pipe-prefixed text lines and unnamed
 * blocks, error messages that carry a line number, and strict versus lenient lookup.
 * PropertyParser is handed a tokenizer that has already consumed the opening parenthesis, which is
 * why the parse helper and the second test both call nextToken first.
 */
package com.quadalin.persistence.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.quadalin.commonresources.Messages;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Arrays;

import org.junit.Test;

public class PropertyParserTest {
   /**
    * Holds parentheses, quotes, a number, a dash, an empty line and no final newline; the round
    * trip must keep all of them exactly.
    */
   static final String DOC = "first line (1)\n  second: \"q\" 3.5 - x\n\nlast";

   static PropertySet parse(String text) throws IOException {
      Tokenizer tokenizer = new Tokenizer(new StringReader(text));
      tokenizer.nextToken(); // past the opening parenthesis
      // Returns the top-level set; its name is the block's keyword and its quoted string is stored
      // under mName.
      return new PropertyParser(tokenizer).parse();
   }

   @Test
   public void writtenValuesReadBack() throws Exception {
      StringWriter out = new StringWriter();
      SexprWriter w = new SexprWriter(out);
      // The last argument is 1 for every top-level entry and rises to 2 for the entry inside the
      // nested child block.
      w.writeOpenKeyValue("object", "Top \"model\"", 1);
      w.writeKeyInt("count", -42, 1);
      w.writeKeyDouble("ratio", 2.5, 1);
      w.writeKeyBoolean("flag", true, 1);
      w.writeKeyBoolean("off", false, 1);
      // Backslash and embedded quotes must survive quoting; they are read back with getString.
      w.writeKeyQuotedMultiline("path", "C:\\dir \"x\"", 1);
      w.writeKeyPipeLines("doc", DOC, 1);
      w.writeKeyPoint("at", new Point(3, -4), 1);
      w.writeKeyDimension("size", new Dimension(10, 20), 1);
      w.writeKeyRectangle("bounds", new Rectangle(1, 2, 30, 40), 1);
      // A named list is read back as the node "names" whose entries are unnamed values taken by
      // index.
      w.writeNamedList("names", Arrays.asList("a b", "c\\d"), 1);
      // A reference is read back as a plain string with "@" in front of the id.
      w.writeReference("ref", "id42", 1);
      // The child entry is written by hand: indent, the raw key "child " and then a nested object
      // block with a null value. This makes it a sub-node that getNode finds.
      w.writeIndent(1);
      w.writeRaw("child ");
      w.writeOpenKeyValue("object", null, 1);
      w.writeKeyInt("depth", 2, 2);
      w.writeBlockEnd(2);
      w.writeBlockEnd(1);
      w.close();

      PropertySet set = parse(out.toString());
      assertEquals("object", set.getName());
      assertEquals("Top \"model\"", set.getString("mName"));
      assertEquals(Integer.valueOf(-42), set.getInt("count"));
      assertEquals(Double.valueOf(2.5), set.getDouble("ratio"));
      assertEquals(Boolean.TRUE, set.getBoolean("flag"));
      assertEquals(Boolean.FALSE, set.getBoolean("off"));
      assertEquals("C:\\dir \"x\"", set.getString("path"));
      assertEquals(DOC, set.getString("doc"));
      assertEquals(new Point(3, -4), set.getPoint("at"));
      assertEquals(new Dimension(10, 20), set.getDimension("size"));
      assertEquals(new Rectangle(1, 2, 30, 40), set.getRectangle("bounds"));
      PropertySet names = set.getNode("names");
      assertEquals(Arrays.asList("a b", "c\\d"), Arrays.asList(names.getUnnamedValue(0), names.getUnnamedValue(1)));
      assertEquals("@id42", set.getString("ref"));
      assertEquals(Integer.valueOf(2), set.getNode("child").getInt("depth"));
      // A nested set keeps a link to the set that contains it.
      assertEquals(set, set.getNode("child").getParent());
   }

   @Test
   public void pipeTextBeforeANumberOrStringAndBlocksReadWithoutNames() throws Exception {
      // The consecutive pipe lines "|a" and "|b" join with a newline into one value. A quoted
      // string, a later pipe line and a negative number each stand alone, and the number is
      // returned as the text "-5.5".
      PropertySet names = parse("(object \"x\" names (list\n|a\n|b\n\"c d\"\n|e\n-5.5\n))").getNode("names");
      assertEquals(Arrays.asList("a\nb", "c d", "e", "-5.5"),
            Arrays.asList(names.getUnnamedValue(0), names.getUnnamedValue(1), names.getUnnamedValue(2), names.getUnnamedValue(3)));

      Tokenizer tokenizer = new Tokenizer(new StringReader("(object \"x\" n 1 child (object \"y\" d 2))"));
      tokenizer.nextToken();
      PropertyParser parser = new PropertyParser(tokenizer);
      // With setEmitName(false), the block's quoted string is not stored under mName; the other
      // properties and nested blocks still parse.
      parser.setEmitName(false);
      PropertySet set = parser.parse();
      assertFalse(set.hasProperty("mName"));
      assertEquals(Integer.valueOf(1), set.getInt("n"));
      assertEquals(Integer.valueOf(2), set.getNode("child").getInt("d"));
   }

   @Test
   public void malformedInputGivesTheMessageAndLine() {
      String[][] cases = { { "(5)", "ERR_BLOCK_LIT", "1" }, { "(object \"x\"\n 5 6)", "ERR_BLOCK_LIT", "2" },
            { "(object \"x\" at (1, 2 3))", "ERR_CLOSING_EXPECTED", "1" }, { "(object \"x\" at (1, z))", "ERR_NUMBER_EXPECTED", "1" },
            { "(object \"x\" (5, 6))", "ERR_BLOCK_EXPECTED", "1" }, { "(object \"x\"\n\n k (\"s\"))", "ERR_UNEXPECTED_TOKEN", "3" } };
      for (String[] c : cases) {
         try {
            parse(c[0]);
            fail(c[0]);
         } catch (IOException e) {
            // The message is the localized text from Messages followed by " [line n]".
            assertEquals(Messages.getString(c[1]) + " [line " + c[2] + "]", e.getMessage());
         }
      }
   }

   @Test
   public void strictLookupOfMissingOrMistypedNameThrows() throws Exception {
      PropertySet set = parse("(object \"x\" n 1 s \"t\")");
      try {
         set.getNode("missing");
         fail();
      } catch (ScopeException e) {
         // A missing node is reported with its name followed by " was not found".
         assertEquals("missing was not found", e.getMessage());
      }
      try {
         set.getRectangle("missing");
         fail();
      } catch (ScopeException expected) {
      }
      try {
         // Asking for a point from an int property throws SyntaxException, not ScopeException: a
         // wrong type is reported differently from a missing name.
         set.getPoint("n");
         fail();
      } catch (SyntaxException expected) {
      }
      // In lenient mode, missing names give null from both value and node lookups instead of
      // throwing.
      set.setMode(PropertySet.MODE_LENIENT);
      assertNull(set.getInt("missing"));
      assertNull(set.getNode("missing"));
   }
}
