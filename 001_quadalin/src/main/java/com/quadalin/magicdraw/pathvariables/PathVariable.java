/*
 * Holds a variable's name, its path and a description, each set once in the constructor and never
 * changed.
 */
package com.quadalin.magicdraw.pathvariables;

/**
 * A named path, referenced as <code>&lt;name&gt;</code> in other paths.
 */
public class PathVariable
{
    private final String name;
    private final String path;
    private final String description;

    /**
     * No checks are made, so null values are kept.
     */
    public PathVariable(String name, String path, String description)
    {
        this.name = name;
        this.path = path;
        this.description = description;
    }

    public String getName()
    {
        return name;
    }

    public String getPath()
    {
        return path;
    }
}
