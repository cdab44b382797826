/*
 * A checked exception whose message names the missing variable.
 */
package com.quadalin.magicdraw.pathvariables;

public class PathVariableNotFoundException extends Exception
{
    public PathVariableNotFoundException(String name)
    {
        super("Path variable not found: " + name);
    }
}
