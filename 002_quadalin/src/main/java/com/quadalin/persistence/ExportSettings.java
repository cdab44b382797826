/*
 * Holds the options for one XML export: compact and indented output, character encoding, the
 * exporter description, and whether to validate. Every value is set once in the constructor and
 * only read back through getters.
 */
package com.quadalin.persistence;

import java.io.Serializable;

/**
 * Data object with XML export settings.
 */
public class ExportSettings implements Serializable {
  private boolean compact;
  private String encoding;
  private boolean indented;
  private XmiExporterDescription exporter;
  private boolean validated;

  /**
   * Arguments come in a different order than the fields: indented is second and encoding third, so
   * take care when calling.
   */
  public ExportSettings(boolean compact, boolean indented, String encoding, XmiExporterDescription exporter, boolean validated) {
    this.compact = compact;
    this.indented = indented;
    this.encoding = encoding;
    this.exporter = exporter;
    this.validated = validated;
  }

  public boolean isCompact() {
    return compact;
  }

  public boolean isIndented() {
    return indented;
  }

  public String getEncoding() {
    return encoding;
  }

  public XmiExporterDescription getExporter() {
    return exporter;
  }
  
  public boolean isValidated() {
    return validated;
  }

}
