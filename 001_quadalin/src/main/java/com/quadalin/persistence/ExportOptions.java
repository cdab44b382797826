/*
 * Holds export settings fixed at construction: the constructor stores five values and the getters
 * return them as stored, since no method here changes a field afterwards. Being Serializable lets
 * an options object be written out with the rest of an object graph.
 */
package com.quadalin.persistence;

import java.io.Serializable;

public class ExportOptions implements Serializable {
    private boolean flat;
    private boolean omitDefaults;
    private String encoding;
    private XmiExporterDescription description;
    private boolean verbose;

    /**
     * Arguments are stored without checks, so a null encoding or description is kept and later
     * returned as null by its getter.
     */
    public ExportOptions(boolean flat, boolean omitDefaults, String encoding, XmiExporterDescription description, boolean verbose) {
        this.flat = flat;
        this.omitDefaults = omitDefaults;
        this.encoding = encoding;
        this.description = description;
        this.verbose = verbose;
    }

    public boolean getFlat() { return flat; }
    public boolean getOmitDefaults() { return omitDefaults; }
    public String  getEncoding() { return encoding; }
    public XmiExporterDescription getDescription() { return description; }
    public boolean getVerbose() { return verbose; }
}
