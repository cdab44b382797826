/*
 * Splits parenthesized text into StreamTokenizer tokens: parens are single-character tokens,
 * quoted strings and numbers are parsed, and line ends are dropped unless keepNewlines is set. A
 * run of lines starting with '|' is gathered into one TT_WORD whose text joins the lines with \n.
 * Ending such a run means reading one token past it, which is kept in the saved fields and
 * returned on the following call.
 */
package com.quadalin.persistence.data;

import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;

public class Tokenizer extends StreamTokenizer {
    private boolean keepNewlines = false;
    private double savedNumber = 0;
    private String savedString = null;
    private int savedType = 0;
    public final static char  OPEN_PAREN  = '(';
    public final static char  CLOSE_PAREN = ')';
    public int level = 0;
    public final int KIND_ATOM   = 0;
    public final int KIND_LIST   = 1;
    public final int KIND_STRING = 2;
    public static final double FORMAT_VERSION = 3;


    /**
     * Reads the first token at once, so ttype already holds it after construction.
     */
    public Tokenizer(Reader in) throws IOException {
        super(in);
        configureSyntax();
        nextToken();
    }

    /**
     * Line ends must stay significant because a pipe run ends at each TT_EOL. Parens, '|' and the
     * single quote come back as one-character tokens.
     */
    public void configureSyntax() {
        resetSyntax();
        eolIsSignificant(true);
        setKeepNewlines(false);

        wordChars('A', 'z');
        wordChars('\240', '\377');

        wordChars(':', '@');
        wordChars('#', '&');
        wordChars('*', '{');

        whitespaceChars(0, ' ');

        quoteChar('"');
        parseNumbers();

        ordinaryChars( '(', ')');
        ordinaryChar( '|');
        ordinaryChar( '\'');
    }

    /**
     * A saved token is returned before anything is read from the stream; savedType 0 marks the
     * slot as empty.
     */
    public int nextToken() throws IOException {
        onLine(lineno());
        if (savedType != 0) {
            restoreSaved();
            clearSaved();
            return ttype;
        } else {
            super.nextToken();
        }
        while (!keepNewlines && ttype == TT_EOL) {
            super.nextToken();
        }

        if (ttype == '|') {
            StringBuffer lines = new StringBuffer();
            // Inside a pipe run, spaces and tabs become ordinary so they are kept one by one, and
            // digits, '.', '-' and '"' are no longer parsed, so each line is copied as typed; e.g.
            // |a b gives the tokens a, space and b, joined as a b.
            ordinaryChar(' ');
            ordinaryChar('\t');
                
            while (ttype == '|' && ttype != TT_EOF) {
                ordinaryChar('.');
                ordinaryChar('\"');
                ordinaryChar('-');
                ordinaryChars('0', '9');
                super.nextToken();
                while (ttype != TT_EOL && ttype != TT_EOF) {
                    lines.append(tokenText());
                    super.nextToken();
                }
                // the next line's first token may be a number or a string
                wordChars('.', '.');
                quoteChar('"');
                parseNumbers();
                // With keepNewlines set, ttype stays TT_EOL here, so the run ends after one line.
                if (!keepNewlines) {
                    super.nextToken();
                }
                // A following '|' continues the run, joined by \n; any other token ends it.
                if  (ttype == '|')
                    lines.append('\n');
            }

            whitespaceChars(' ', ' ');
            whitespaceChars('\t', '\t');

            if (! keepNewlines ) {
                while (ttype == TT_EOL) {
                    super.nextToken();
                }
            }
            //we only support one token of lookahead in the stream
            //so if we skip multiple whitespaces, we have to save 
            //the current token
            if (ttype!=' ' && ttype!='\t')
                saveState();

            // Returns the joined text as a word with nval 0; e.g. the lines |ab and |cd followed
            // by ) return ab\ncd now and ) on the next call. A space or tab that ended the run was
            // read while still ordinary and is dropped, since it counts as whitespace again.
            sval = lines.toString();
            ttype = TT_WORD;
            nval = 0;
        }
        return ttype;
    }

    /**
     * Called with the current line number before every token; it does nothing here, so subclasses
     * can override it.
     */
    protected void onLine(int lineno) {
        // hook
    }

    public void setKeepNewlines(boolean keep) { keepNewlines = keep; }
    private void clearSaved() {savedString = null; savedType = 0; savedNumber = 0;}
    private void saveState() {savedString = sval; savedType = ttype; savedNumber=nval;}

    /**
     * Turns the current token back into text: words as sval, numbers through double formatting,
     * line ends as \n, and anything else as its character.
     */
    private String tokenText() {
        if (ttype == TT_WORD)
            return sval;
        else if (ttype == TT_NUMBER)
            return ""+nval;
        else if (ttype == TT_EOL)
            return "\n";
        else 
            return ""+(char)ttype;
    }
    private void restoreSaved() {sval = savedString; ttype = savedType; nval=savedNumber;}
}
