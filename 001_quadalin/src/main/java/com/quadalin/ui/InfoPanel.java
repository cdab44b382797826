/*
 * Lays out label pairs in a two-column grid inside a borderless scroll pane, which subclasses fill
 * through the protected methods. A heading spans a whole row, and each row holds a bold title
 * followed by a plain value that ends the grid row. Every add shares one GridBagConstraints
 * object, so each method sets the gridwidth and insets it needs first; fill and anchor stay as the
 * constructor set them.
 */
package com.quadalin.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class InfoPanel extends JPanel
{
    protected Font plainFont;
    private Font boldFont;

    /**
     * GridBagLayout copies the constraints when a component is added, so later changes only affect
     * later additions.
     */
    private GridBagConstraints constraints;

    private JPanel contentPanel;

    public InfoPanel()
    {
        contentPanel = new JPanel();
        constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.NORTH;
        // addHeading or addRow overwrite these insets before any component is added.
        constraints.insets = new Insets( 0, 0, 5, 0 );

        contentPanel.setLayout( new GridBagLayout() );

        Font font = UIManager.getDefaults().getFont( "Label.font" );
        plainFont = font.deriveFont( Font.PLAIN );
        boldFont = font.deriveFont( Font.BOLD );

        setLayout( new BorderLayout() );
        JScrollPane scrollPane = new JScrollPane( contentPanel );
        scrollPane.setBorder( null );
        add( scrollPane, BorderLayout.CENTER );
    }

    protected void clearContent()
    {
        contentPanel.removeAll();
    }

    protected void addHeading( String heading )
    {
        JLabel headingLabel = new JLabel( heading, SwingConstants.CENTER );
        headingLabel.setFont( boldFont );
        // REMAINDER makes the heading the last cell of its row, so it spans both columns; the
        // 10-pixel top inset separates sections.
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.insets = new Insets( 10, 0, 5, 0 );
        contentPanel.add( headingLabel, constraints );
    }

    protected void addRow( String title, String value )
    {
        addRow( title, value, null, null );
    }

    protected void addRow( String title, String value, String tooltip )
    {
        addRow( title, value, tooltip, null );
    }

    protected void addRow( String title, String value, Color color )
    {
        addRow( title, value, null, color );
    }

    protected void addRow( String title, String value, String tooltip, Color color )
    {
        JLabel titleLabel = new JLabel( title + ':', SwingConstants.LEFT );
        titleLabel.setFont( boldFont );
        constraints.insets = new Insets( 0, 10, 0, 10 );
        // RELATIVE makes the title next-to-last, and the value's REMAINDER then closes the row, so
        // each call yields one two-cell row.
        constraints.gridwidth = GridBagConstraints.RELATIVE;
        contentPanel.add( titleLabel, constraints );

        JComponent valueLabel = createValueLabel( value, tooltip, color );
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        contentPanel.add( valueLabel, constraints );
    }

    /**
     * Subclasses may override this to return another component; a null color keeps the default
     * foreground.
     */
    protected JComponent createValueLabel( String value, String tooltip, Color color )
    {
        JLabel valueLabel = new JLabel( value, SwingConstants.LEFT );
        valueLabel.setFont( plainFont );
        if ( color != null )
        {
            valueLabel.setForeground( color );
        }
        valueLabel.setToolTipText( tooltip );
        return valueLabel;
    }

}
