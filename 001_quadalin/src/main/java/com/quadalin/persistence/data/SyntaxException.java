/*
 * SexprException subtype with only a message, distinguishable from ScopeException by type.
 */
package com.quadalin.persistence.data;

public class SyntaxException extends SexprException {
    public SyntaxException(String s) { super(s); }
}
