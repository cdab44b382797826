package com.quadalin.persistence.data;

import com.quadalin.commonresources.Messages;

import java.io.IOException;
import java.io.StreamTokenizer;

/**
 * Recursive-descent reader for parenthesised blocks. A block is a name, then a value unless the
 * block is a "list", then elements until ')'. Every read method leaves the shared tokenizer on the
 * next unread token.
 */
public class PropertyParser {
	private Tokenizer   tokenizer;

	// the first node created by this parser
	private PropertySet root = null;

	private static final int KIND_NAME = 1;
	private static final int KIND_NUMBER = 2;
	private static final int KIND_VALUE = 3;

	public PropertyParser(Tokenizer tokenizer) {
		this.tokenizer = tokenizer;
	}

	/**
	 * Expects the block name as the current token, with '(' already consumed. Returns with ')'
	 * still current, and the caller skips it.
	 */
	private PropertySet parseBlock() throws IOException {
		PropertySet peb = null; // properties of enclosing block
		if (tokenizer.ttype != StreamTokenizer.TT_WORD)
			throw new IOException(Messages.getString("ERR_BLOCK_LIT"));
		/////////////////////////////////////////////////////////////
		// Read beginning of the block, i.e.: (block name "value"
		/////////////////////////////////////////////////////////////
		boolean isAnonList = tokenizer.sval.equals("list");
		// A block named "list" has no value after its name and stores every element unnamed.
		peb = createNode(readName());

		// root node will be set when first node is created
		if (root == null) {
			root = peb;	
		}
				
		// list itself has a name so we don't need another one
		if (!isAnonList) {
			// The value is consumed even when emitName is false, so the token stream stays
			// aligned.
			final String blockName = readValue();
			if (emitName)
				peb.putString("mName", blockName);
		}

		/////////////////////////////////////////////////////////////
		// Parse elements until the closing parenthesis
		/////////////////////////////////////////////////////////////
		while (tokenizer.ttype != ')') {
			String curName = null;
			boolean dup = false;
			// on an anonymous block a name is forbidden
			boolean isAnonBlock = (tokenizer.ttype == '(');

			if (!isAnonList && !isAnonBlock) {
				curName = readName();
			}

			switch (readKind()) {
				case KIND_NAME :
					if (isAnonList || isAnonBlock) {
						peb.addUnnamed(parseBlock());
					} else {
						dup = !peb.putNode(curName, parseBlock());
					}

					// skip the closing parenthesis of the nested block
					tokenizer.nextToken();
					break;
				case KIND_NUMBER :
					if ((isAnonBlock && !isAnonList)) {
						throw new IOException(Messages.getString("ERR_BLOCK_EXPECTED"));
					} else {
						final int[] coordinatePointList = readCoordinates();
						if (isAnonList) {
							peb.addUnnamed(coordinatePointList);
						} else {
							dup = !peb.putIntArray(curName, coordinatePointList);
						}
					}
					break;
				case KIND_VALUE :
					if (isAnonBlock) {
						throw new IOException(Messages.getString("ERR_BLOCK_EXPECTED"));
					} else {
						final String val = readValue();
						if (isAnonList) {
							peb.addUnnamed(val);
						} else {
							dup = !peb.putString(curName, val);
						}
					}
					break;
			}
			if (dup)
				throw new IOException(Messages.getString("ERR_DUPLICATE_NAME"));
		}
		return peb;
	}

	/**
	 * Subclasses may override this to build PropertySet subclasses; every block, nested ones
	 * included, is created here.
	 */
	protected PropertySet createNode(String _name) throws IOException {
		return new PropertySet(_name);
	}

	/**
	 * Parses a block starting at the current token, which must be
	 * the block name. Errors get the current line number appended.
	 */
	public PropertySet parse() throws IOException {
		try {
			return parseBlock();
		} catch (IOException err) {
			// Only the message text is kept. The line is where the tokenizer stood when the error
			// surfaced.
			throw new IOException(
				err.getMessage()
					+ " ["
					+ Messages.getString("LINE_ERR")
					+ " "
					+ tokenizer.lineno()
					+ "]");
		}
	}

	// by default the "mName" entry is emitted
	public void setEmitName(boolean val) {
		emitName = val;
	}
	private boolean emitName = true;

	/**
	 * Value of ttype is examined to distinguish between String and number.
	 * tokenizer is advanced;
	 */
	private String readValue() throws IOException {
		String val = null;
		switch (tokenizer.ttype) {
			case StreamTokenizer.TT_WORD :
			case '"' :
				val = tokenizer.sval.intern();
				break;
			case StreamTokenizer.TT_NUMBER :
				// Numbers become their Double text, so 5 is stored as "5.0"; PropertySet.getInt
				// parses it back through Double.
				val = Double.toString(tokenizer.nval).intern();
				break;
			default :
				throw new IOException(
					Messages.getString("ERR_UNEXPECTED_TOKEN"));
		}
		tokenizer.nextToken();
		return val;
	}

	/**
	 * tokenizer is advanced;
	 */
	private int[] readCoordinates() throws IOException {
		// A following '(' starts a second point, so points 10,20 and 30,40 give {10, 20, 30, 40}.
		// Otherwise the two-element point is returned.
		int[] coord1, coord2, result;
		coord1 = readPoint();
		// if we have two points, process second too
		if (tokenizer.ttype == '(') {
			tokenizer.nextToken();
			coord2 = readPoint();
			result = new int[4];
			result[0] = coord1[0];
			result[1] = coord1[1];
			result[2] = coord2[0];
			result[3] = coord2[1];
			return result;
		} else {
			return coord1;
		}
	}
	private int[] readPoint() throws IOException {
		int[] coordinate = new int[2];
		if (tokenizer.ttype == StreamTokenizer.TT_NUMBER) {
			// The cast truncates toward zero, so 3.7 becomes 3 and -3.7 becomes -3.
			coordinate[0] = (int) tokenizer.nval;
		} else
			throw new IOException(
				Messages.getString("ERR_NUMBER_EXPECTED"));
		// skip the separator between the two numbers
		tokenizer.nextToken();

		if (tokenizer.nextToken() != StreamTokenizer.TT_NUMBER)
			throw new IOException(
				Messages.getString("ERR_NUMBER_EXPECTED"));
		coordinate[1] = (int) tokenizer.nval;
		if (tokenizer.nextToken() != ')')
			throw new IOException(
				Messages.getString("ERR_CLOSING_EXPECTED"));
		tokenizer.nextToken();
		return coordinate;
	}
	private String readName() throws IOException {
		if (tokenizer.ttype == StreamTokenizer.TT_WORD) {
			final String name = tokenizer.sval.intern();
			tokenizer.nextToken();
			return name;
		} else
			throw new IOException(Messages.getString("ERR_BLOCK_LIT"));
	}
	private int readKind() throws IOException {
		switch (tokenizer.ttype) {
			case StreamTokenizer.TT_WORD :
				return KIND_VALUE;
			case StreamTokenizer.TT_NUMBER :
				return KIND_VALUE;
			case '"' :
				return KIND_VALUE;
			// Consumes '(' so the block name or first number becomes current. A word means a
			// nested block and a number means a point list.
			case '(' : // we have a block here
				tokenizer.nextToken(); // get block name
				switch (tokenizer.ttype) {
					case StreamTokenizer.TT_WORD :
						return KIND_NAME;
					case StreamTokenizer.TT_NUMBER :
						return KIND_NUMBER;
					default :
						throw new IOException(
							Messages.getString("ERR_UNEXPECTED_TOKEN"));
				}
			default :
				throw new IOException(
					Messages.getString("ERR_UNEXPECTED_TOKEN"));
		}
	}
}
