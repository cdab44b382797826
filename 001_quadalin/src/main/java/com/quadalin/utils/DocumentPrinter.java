package com.quadalin.utils;

import java.awt.print.PrinterException;

import javax.swing.JTextArea;
import javax.swing.text.PlainDocument;

/**
 * Prints a text, wrapped at the page width, after the print dialog.
 */
public class DocumentPrinter
{
    public void print(PlainDocument document)
    {
        JTextArea text = new JTextArea(document);
        text.setLineWrap(true);
        text.setWrapStyleWord(true);
        try
        {
            text.print();
        }
        catch (PrinterException e)
        {
            e.printStackTrace();
        }
    }
}
