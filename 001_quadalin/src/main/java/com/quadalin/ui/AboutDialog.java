/*
 * Puts the given component, padded by a five-pixel border, at the centre of a dialog titled with
 * the ABOUT message.
 */
package com.quadalin.ui;

import com.quadalin.commonresources.Messages;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

class AboutDialog extends SimpleBaseDialog
{
    public AboutDialog( Frame parent, JComponent component )
    {
        super( parent, Messages.getString( "ABOUT" ), true, CLOSE_LABELS, CLOSE_ARMAP );
        // This replaces any border the caller had already set on the component.
        component.setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );
        JPanel contents = getContents();
        contents.setLayout( new BorderLayout() );
        contents.add( component, BorderLayout.CENTER );
        addListeners();
    }
}
