/*
 * Builds a two-column key/value panel inside a borderless scroll pane, which subclasses fill with
 * addHeading and addRow and empty with clearRows. Every row goes into one GridBagLayout panel and
 * shares one GridBagConstraints object. Each add method resets that object's gridwidth and insets
 * before adding, while the fill and anchor set in the constructor apply to every row.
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
import javax.swing.UIManager;

public class InfoPanel
    extends JPanel
{
  private JPanel contentPanel;
  /**
   * Bold and plain copies of the look-and-feel label font: keys and headings use the bold one,
   * values the plain one.
   */
  private Font keyFont;
  protected Font valueFont;
  
  public InfoPanel()
  {
    contentPanel = new JPanel();
    
    constraints = new GridBagConstraints();
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.anchor = GridBagConstraints.NORTH;
    constraints.insets = new Insets(0, 0, 5, 0);
    
    contentPanel.setLayout(new GridBagLayout());
    
    Font defaultFont = UIManager.getDefaults().getFont("Label.font");
    valueFont = defaultFont.deriveFont(Font.PLAIN);
    keyFont = defaultFont.deriveFont(Font.BOLD);
    
    setLayout(new BorderLayout());
    JScrollPane scrollPane = new JScrollPane(contentPanel);
    scrollPane.setBorder(null);
    add(scrollPane, BorderLayout.CENTER);
  }
  
  protected void clearRows()
  {
    contentPanel.removeAll();
  }
  
  protected void addHeading(String header)
  {
    JLabel label = new JLabel(header, JLabel.CENTER);
    label.setFont(keyFont);
    
    // REMAINDER makes the heading the last cell of its row, so it spans the full width, and the
    // larger top inset sets it apart from the rows above.
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    
    constraints.insets = new Insets(10, 0, 5, 0);
    
    contentPanel.add(label, constraints);
  }
  
  protected void addRow(String key, String value)
  {
    addRow(key, value, null, null);
  }
  
  protected void addRow(String key, String value, String tooltip)
  {
    addRow(key, value, tooltip, null);
  }
  
  protected void addRow(String key, String value, Color color)
  {
    addRow(key, value, null, color);
  }
  
  protected void addRow(String key, String value, String tooltip, Color color)
  {
    JLabel keyLabel = new JLabel(key + ':', JLabel.LEFT);
    keyLabel.setFont(keyFont);
    
    constraints.insets = new Insets(0, 10, 0, 10);
    // RELATIVE puts the key in the next-to-last cell and REMAINDER below ends the row with the
    // value, so each call adds one row. GridBagLayout copies the constraints at add time, which
    // lets one shared object change between adds.
    constraints.gridwidth = GridBagConstraints.RELATIVE;
    contentPanel.add(keyLabel, constraints);
    
    JComponent valueComponent = createValueLabel(value, tooltip, color);
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    contentPanel.add(valueComponent, constraints);
  }
  
  /**
   * A null color keeps the default foreground, and a null tooltip shows none; subclasses may
   * override this to return another component.
   */
  protected JComponent createValueLabel(String value, String tooltip, Color color)
  {
    JLabel valueLabel = new JLabel(value, JLabel.LEFT);
    valueLabel.setFont(valueFont);
    if (color != null) {
      valueLabel.setForeground(color);
    }
    valueLabel.setToolTipText(tooltip);
    return valueLabel;
  }
  
  private GridBagConstraints constraints;
}
