package com.quadalin.persistence;

import java.io.Serializable;

/**
 * Describes the XMI exporter chosen in the export options.
 */
public class XmiExporterDescription implements Serializable {
}
