/*
 * Checked SexprException subtype that carries only a message string.
 */
package com.quadalin.persistence.data;

public class ScopeException extends SexprException {
    public ScopeException(String s) { super(s); }
}
