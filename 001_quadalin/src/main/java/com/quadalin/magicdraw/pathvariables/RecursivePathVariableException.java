/*
 * A checked exception whose message appends the given trail list's string form.
 */
package com.quadalin.magicdraw.pathvariables;

import java.util.List;

public class RecursivePathVariableException extends Exception
{
    public RecursivePathVariableException(List trail)
    {
        super("Recursive path variable: " + trail);
    }
}
