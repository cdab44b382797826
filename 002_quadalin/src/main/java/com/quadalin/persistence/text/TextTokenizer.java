package com.quadalin.persistence.text;

import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;

/**
 * An extension of StreamTokenizer for parsing the persistence text format.
 * Can read a file one token at a time.
 *
 */
public class TextTokenizer extends StreamTokenizer {
   /**
    * Off by default, so nextToken drops EOL tokens; the tokenizer still produces them so bar lines
    * can end.
    */
   private boolean keepNewlines = false;

   /* We save everything so we can go back one. */
   private double savedNumber = 0.0;
   /**
    * One token of pushback, filled when a bar string ends by reading the following token.
    */
   private String savedString = null;
   private int savedType = 0;  /* 0 means nothing is saved */

   public static final double VERSION = 3.0;

   public final static char OPEN_PAREN = '(';
   public final static char CLOSE_PAREN = ')';

	/* Also use in token:
    lineno()

    sval
      When the ttype field is TT_WORD, this field contains the word just scanned.
      When the ttype field has a value equal to one of the QUOTE_CHARs, 
      this field contains the body of the string just scanned.
      
    TT_WORD
      A constant indicating that a word token has been read.
      
    TT_EOF
      A constant indicating that the end of the stream has been read.
      
    TT_EOL
      A constant indicating that the end of the line has been read.
      
    TT_NUMBER
      A constant indicating that a number token has been read.
      
    whitespaceChars(ws_start, ws_end)
      Specifies that all characters c in the range ws_start <= c <= ws_end are white space characters.
      
    quoteChar(ch)  
      Specifies that matching pairs of this character delimit string constants in this tokenizer.
      
    eolIsSignificant(flag)
      Determines whether or not the ends of line are treated as tokens.
      
    parseNumbers()
      This method causes the parser to recognize negative numbers as tokens. 
      When the parser is in this state, the nval field of the object contains 
      the numeric value of any number token parsed.
  */

	/** TextTokenizer: takes input from a Reader, and breaks at whitespace, parentheses, etc.
	 *
	 * This tokenizer:
	 *   - Is sensitive to line breaks
	 *   - Understands strings as quoted
	 *   - Understands strings with |
	 *   - Does not allow strings entered in double-quotes to span lines.
	 *
	 * Normal usage is:
	 *   - Open a TextTokenizer over  a reader
	 *   - Check out the ttype variable and call the appropriate method
	 *       (see StreamTokenizer for details)
	 *   - Call nextToken to parse next token
	 */
	public TextTokenizer(Reader r)
	throws IOException {
		super(r);
		configureSyntax();
		// Reads ahead so ttype already holds the first token once construction ends.
		nextToken();
	}

	/** Configures tokenizer for the persistence model files. */
	public void configureSyntax() {
		// Makes every character ordinary before the classes below are assigned.
		resetSyntax();

		eolIsSignificant(true);  // Make end-of-lines into tokens
		setKeepNewlines(false);
		// Recognize word characters that can appear in an integer or identifier name
		wordChars('A', 'z');                   // ASCII Alpha
		wordChars(160, 255);                  // Alpha in the Latin-1 range
		wordChars(':', '@');                      // Punctuation for namespaces in IDs
		wordChars('#', '&');
		wordChars('*','{');

		  // Don't imbue whitespace with any meaning
		whitespaceChars(0, ' '); // ' ' is 0x20, the ASCII space character

		// A double quotation mark delineates a string
		quoteChar('"');

		// Must follow the wordChars calls: digits, '.' and '-' fall in the '*'..'{' word range,
		// and a token starting with one of them is then read as a number.
		parseNumbers(); // If token is a number, return it as nval

		// Each parenthesis is returned as its own single-character token.
		ordinaryChars(OPEN_PAREN, CLOSE_PAREN);  // Fix up the punctuation with single characters
		ordinaryChar('|');
   	    ordinaryChar('\'');
   }
   
   /**
    * Gets the next token. This is a WRAPPER
    * which records the previous token, and
    * recognizes multi-line bar-delimited strings.
    * Do not call STokenizer.nextToken() directly.
    *
    * @return The ttype that was just parsed once again.
    */
   public int nextToken() throws java.io.IOException {
	   
	   // Also called when the pushed-back token is returned.
	   lineChanged(super.lineno());

	   if (savedType != 0) {
		   // Return the token saved earlier
		   restoreToken();
		   clearSaved();
		   return ttype;
	   }

	   // Get the next token
	   super.nextToken();

	   // If we don't keep newlines, keep getting tokens as long as
	   // they are newlines.
	   while (! keepNewlines && (ttype == TT_EOL)) {
		   super.nextToken();
	   }

	   // See if it's a bar-delimited string.
	   if (ttype == '|') {
		   StringBuffer returnVal = new StringBuffer();

		   // Turn OFF lots of functionality.
		   ordinaryChar(' ');
		   ordinaryChar('\t');

		   // Get all the bars (b/c we're already in the middle of one)
		   while (ttype == '|' && ttype != TT_EOF) {
			   // Quotes, '.', '-' and digits are read one character at a time, so bar text is
			   // copied verbatim rather than reformatted as a double or a quoted string.
			   ordinaryChar('.');
			   ordinaryChar('"');
			   ordinaryChar('-');
			   ordinaryChars('0', '9');
			   super.nextToken();
			   while (ttype != TT_EOL && ttype != TT_EOF) {
				   returnVal.append(tokenText());
				   super.nextToken();
			   }
			   // Turn ON numbers and strings for the next line's first token
			   wordChars('.', '.');
			   quoteChar('"');
			   parseNumbers();  // restore number parsing
			   if (! keepNewlines) {
				   // Reads past the EOL to see whether the next line continues the string. With
				   // keepNewlines set, ttype stays TT_EOL and only one bar line is taken.
				   super.nextToken(); // consume EOL
			   }
			   // Continuation needs '|' in the first column, since space and tab are still tokens
			   // here; the writer emits bar lines that way.
			   if (ttype == '|') {
				   returnVal.append('\n');
			   }
		   } // While we haven't found a non-bar
		   // Turn ON functions we use everywhere
		   whitespaceChars(' ', ' ');
		   whitespaceChars('\t', '\t');
      
		   if (! keepNewlines) {
			   while (ttype == TT_EOL) { // get rid of newlines...
				   super.nextToken();
			   }
		   }
		   // A leading space or tab is dropped rather than saved; the next call reads on from the
		   // stream.
		   if (ttype != ' ' && ttype != '\t') {  // Don't use space tokens for anything
			   saveToken(); // A standard token is read -- save it for later
		   }

		   sval = returnVal.toString();
		   ttype = TT_WORD;
		   nval = 0.0;
	   }
	   return ttype;
   }

	/**
	 * Notification that a new line has been reached.
	 * @param line Current line number.
	 */
	 protected void lineChanged(int line) {
	}

   /**
    * If set to TRUE, the Tokenizer will return
    * all EOLs. If FALSE (default), it will discard
    * EOLs while parsing.
    *
    * @param setKeep TRUE=return EOLs
    */
   public void setKeepNewlines(boolean setKeep) {
      keepNewlines = setKeep;
   }
 
   private void clearSaved() {
      savedString = null;
      savedType = 0;
      savedNumber = 0.0;
   }

   private void saveToken() {
      savedString = sval;
      savedType = ttype;
      savedNumber = nval;
   }

   private String tokenText() {
      if (ttype == TT_WORD) return sval;
      // Numbers come back in double form, e.g. 5 becomes "5.0".
      if (ttype == TT_NUMBER) return "" + nval;
      if (ttype == TT_EOL) return "\n";
      return "" + (char)ttype;
   }

   private void restoreToken() {
      sval = savedString;
      ttype = savedType;
      nval = savedNumber;
   }

   
   public final int KIND_ATOM = 0;
   public final int KIND_LIST = 1;
   public final int KIND_STRING = 2;


   public int nestingLevel = 0;
}
