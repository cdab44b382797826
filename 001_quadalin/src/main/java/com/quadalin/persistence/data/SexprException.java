/*
 * Checked base exception holding only a message; catching it also catches ScopeException and
 * SyntaxException.
 */
package com.quadalin.persistence.data;

public class SexprException extends Exception {
    public SexprException(String s) {
        super(s);
    }
}
