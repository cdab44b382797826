/*
 * Returns a fresh DocumentBuilderFactory from the platform's default implementation with DTD
 * validation switched off.
 */
package com.quadalin.utils;

import javax.xml.parsers.DocumentBuilderFactory;

public class XMLFactory {
    /**
     * @return a non-validating factory
     */
    public static DocumentBuilderFactory createDocumentBuilderFactory() {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setValidating(false);
        return factory;
    }
}
