package com.quadalin.pathvariable;

public interface PathVariableDelimiters {
	
	/**
	 * The character which opens a path variable reference inside a path.
	 */
	char LESS_THAN_CHAR = '<';
	
	/**
	 * The character which closes a path variable reference inside a path.
	 */
	char GREATER_THAN_CHAR = '>';
	
}
