/*
 * Writes one object holding every value kind through ParenthesizedWriter, then checks two things:
 * TextTokenizer must give the same token stream as the data package's Tokenizer, and
 * PropertyParser must read each value back unchanged. A second test feeds barred lines straight to
 * TextTokenizer to see where a barred block ends.
 */
package com.quadalin.persistence.text;

import static org.junit.Assert.assertEquals;

import com.quadalin.persistence.data.PropertyParser;
import com.quadalin.persistence.data.PropertySet;
import com.quadalin.persistence.data.Tokenizer;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

public class ParenthesizedWriterTest {
   /**
    * DOC holds a parenthesis, quotes, a number, a lone dash and a blank line, and has no final
    * newline, so barred text must carry characters that would otherwise become tokens.
    */
   private static final String DOC = "first (1)\n  \"q\" 3.5 - x\n\nlast";

   @Test
   public void outputTokenizesLike001AndReadsBack() throws Exception {
      StringWriter out = new StringWriter();
      ParenthesizedWriter w = new ParenthesizedWriter(out);
      // Every top-level property uses indent level 1. The quoted name tests escaping, and it is
      // read back under the key mName, not object.
      w.writeNamedStringOrEmpty("object", "Top \"model\"", 1);
      w.writeNamedInt("count", -42, 1);
      w.writeNamedDouble("ratio", 2.5, 1);
      w.writeNamedBoolean("flag", true, 1);
      w.writeNamedQuoted("path", "C:\\dir \"x\"", 1);
      w.writeNamedBarred("doc", DOC, 1);
      w.writeNamedPoint("at", new Point(3, -4), 1);
      w.writeNamedRectangle("bounds", new Rectangle(1, 2, 30, 40), 1);
      w.writeNamedPointList("bends", new Vector<Point>(Arrays.asList(new Point(5, 6))), 1);
      w.writeStringList("names", Arrays.asList("a b", "c\\d"), 1);
      w.writeRef("ref", "id42", 1);
      w.writeIndent(1);
      w.writeRaw("child ");
      // A null name opens the nested child object with nothing after the keyword. Its depth
      // property sits at level 2, and the two lists are closed innermost first.
      w.writeNamedStringOrEmpty("object", null, 1);
      w.writeNamedRaw("depth", "2", 2);
      w.closeNamedList(2);
      w.closeNamedList(1);
      w.close();
      String text = out.toString();

      TextTokenizer tokens = new TextTokenizer(new StringReader(text));
      Tokenizer tokens001 = new Tokenizer(new StringReader(text));
      int count = 0;
      // Both tokenizers advance in lockstep until the data Tokenizer reaches end of file, and
      // count tallies the tokens compared.
      for (; tokens001.ttype != StreamTokenizer.TT_EOF; count++, tokens.nextToken(), tokens001.nextToken()) {
         assertEquals(tokens001.toString(), tokens001.ttype, tokens.ttype);
         assertEquals(tokens001.sval, tokens.sval);
         assertEquals(tokens001.nval, tokens.nval, 0);
      }
      assertEquals(StreamTokenizer.TT_EOF, tokens.ttype);
      // 55 is the token count for exactly this output, so any change to the writer's layout
      // changes it.
      assertEquals(55, count);

      tokens001 = new Tokenizer(new StringReader(text));
      // The parser expects its first token to be read already.
      tokens001.nextToken();
      PropertySet set = new PropertyParser(tokens001).parse();
      assertEquals("Top \"model\"", set.getString("mName"));
      assertEquals(Integer.valueOf(-42), set.getInt("count"));
      assertEquals(Double.valueOf(2.5), set.getDouble("ratio"));
      assertEquals(Boolean.TRUE, set.getBoolean("flag"));
      assertEquals("C:\\dir \"x\"", set.getString("path"));
      assertEquals(DOC, set.getString("doc"));
      assertEquals(new Point(3, -4), set.getPoint("at"));
      assertEquals(new Rectangle(1, 2, 30, 40), set.getRectangle("bounds"));
      assertEquals(Arrays.toString(new int[] { 5, 6 }), Arrays.toString((int[]) set.getNode("bends").getUnnamedValue(0)));
      assertEquals("c\\d", set.getNode("names").getUnnamedValue(1));
      // A reference reads back as its id with an @ in front.
      assertEquals("@id42", set.getString("ref"));
      assertEquals(Integer.valueOf(2), set.getNode("child").getInt("depth"));
   }

   @Test
   public void barredTextBeforeANumberOrAString() throws Exception {
      // The constructor reads the first token, since sval is checked before any nextToken.
      // Consecutive barred lines join with newlines into one token, and a number or quoted string
      // on the next line ends the block.
      TextTokenizer tokens = new TextTokenizer(new StringReader("|a\n|b\n12\n|c\n\"d e\"\n"));
      assertEquals("a\nb", tokens.sval);
      assertEquals(StreamTokenizer.TT_NUMBER, tokens.nextToken());
      assertEquals(12, tokens.nval, 0);
      tokens.nextToken();
      assertEquals("c", tokens.sval);
      assertEquals('"', tokens.nextToken());
      assertEquals("d e", tokens.sval);
   }
}
