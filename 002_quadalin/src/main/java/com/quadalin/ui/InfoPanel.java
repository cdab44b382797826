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
  private Font keyFont;
  protected Font valueFont;
  
  public InfoPanel()
  {
    contentPanel = new JPanel();
    
    constraints = new GridBagConstraints();
    constraints.fill = 2;
    constraints.anchor = 11;
    constraints.insets = new Insets(0, 0, 5, 0);
    
    contentPanel.setLayout(new GridBagLayout());
    
    Font defaultFont = UIManager.getDefaults().getFont("Label.font");
    valueFont = defaultFont.deriveFont(0);
    keyFont = defaultFont.deriveFont(1);
    
    setLayout(new BorderLayout());
    JScrollPane scrollPane = new JScrollPane(contentPanel);
    scrollPane.setBorder(null);
    add(scrollPane, "Center");
  }
  
  protected void clearRows()
  {
    contentPanel.removeAll();
  }
  
  protected void addHeading(String header)
  {
    JLabel label = new JLabel(header, 0);
    label.setFont(keyFont);
    
    constraints.gridwidth = 0;
    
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
    JLabel keyLabel = new JLabel(key + ':', 2);
    keyLabel.setFont(keyFont);
    
    constraints.insets = new Insets(0, 10, 0, 10);
    constraints.gridwidth = -1;
    contentPanel.add(keyLabel, constraints);
    
    JComponent valueComponent = createValueLabel(value, tooltip, color);
    constraints.gridwidth = 0;
    contentPanel.add(valueComponent, constraints);
  }
  
  protected JComponent createValueLabel(String value, String tooltip, Color color)
  {
    JLabel valueLabel = new JLabel(value, 2);
    valueLabel.setFont(valueFont);
    if (color != null) {
      valueLabel.setForeground(color);
    }
    valueLabel.setToolTipText(tooltip);
    return valueLabel;
  }
  
  private GridBagConstraints constraints;
}
