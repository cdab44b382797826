/*
 * Shows a product's version information in a modal dialog built around a version panel, optionally
 * with an extra component and scrolling, and reports the panel's result code. Closing the window
 * is turned into the panel's cancel step, and the dialog is packed to its content once built.
 */
package com.quadalin.license.ui;

import com.quadalin.commonresources.Messages;
import com.quadalin.ui.Dialog;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Map;

import javax.swing.JComponent;

/**
 * A dialog for showing version info.
 * 
 * @see VersionInfoPanel
 */
public class VersionInfoDialog extends Dialog
{
    private VersionInfoPanel panel;

    /**
     * Create a version info dialog without an extra component.
     */
    public VersionInfoDialog( Frame owner, String productName,
        Map versionInfo, boolean scrollable )
    {
        // Delegates with a null extra component.
        this( owner, productName, versionInfo, null, scrollable );
    }

    public VersionInfoDialog( Frame owner, String productName,
            Map versionInfo, JComponent extraComponent, boolean scrollable )
    {
        super( owner, Messages.getStringFor( "APPLICATION_VERSION_INFO",
                new String[]{
                    productName
                } ),
            true );

        panel = new VersionInfoPanel( versionInfo, extraComponent, this, scrollable );

        // The close button does nothing by itself; the listener below cancels through the panel so
        // its result code is set.
        setDefaultCloseOperation( DO_NOTHING_ON_CLOSE );
        Container contentPane = getContentPane();
        contentPane.setLayout( new BorderLayout() );

        contentPane.add( panel, BorderLayout.CENTER );

        addWindowListener( new WindowAdapter()
        {
            @Override
            public void windowClosing( WindowEvent e )
            {
                panel.cancel();
            }
        } );

        //set the default button
        getRootPane().setDefaultButton( panel.getButtonsPanel().getOKButton() );

        // Sizes the dialog to the panel's preferred size after the default button is set.
        pack();
    }

    /**
     * Always show the dialog.
     */
    @Override
	protected boolean checkVisibility()
    {
        return true;
    }

    public int getResultCode()
    {
        return panel.getResult();
    }

	protected boolean rememberBounds() {
		// Answers false to the base dialog's rememberBounds hook.
		return false;
	}
}
