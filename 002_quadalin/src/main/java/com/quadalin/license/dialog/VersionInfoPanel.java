/*
 * Builds a version information view from a two-level map. Each outer key becomes a centered bold
 * section heading, and each inner entry becomes a row with a bold key and a plain value. An
 * optional licensing-details component below the rows takes any extra height. The content sits
 * inside a border and, when scrollable is set, inside a scroll pane. accept sets result to 1 and
 * cancel sets it to 0, and both call notifyAll on the caller's lock before disposing the enclosing
 * window. The result stays -1 until one of them runs.
 */
package com.quadalin.license.dialog;

import com.quadalin.ui.OKCancelButtonsPanel;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

public class VersionInfoPanel extends JPanel
{
  private int result;
  private OKCancelButtonsPanel buttonsPanel;
  private final Object lock;

  public VersionInfoPanel(Map components, JComponent licensingDetails, Object lockObj, boolean scrollable)
  {
    lock = lockObj;
    result = -1;
    Font textFont = UIManager.getDefaults().getFont("Label.font");
    Font normalFont = textFont.deriveFont(Font.PLAIN);
    Font headerFont = textFont.deriveFont(Font.BOLD);
    JPanel detailsPanel = new JPanel(new GridBagLayout());

    // When scrollable is set, the border goes on the scroll pane and the details panel scrolls
    // inside it.
    JComponent contentPanel = scrollable ? new JScrollPane(detailsPanel) : detailsPanel;

    contentPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5), BorderFactory.createEtchedBorder()), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
    JPanel detailsGrid = buildDetails(components, headerFont, normalFont);
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 1.0D;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    // With a weighty of 0, the section grid keeps its preferred height.
    gbc.weighty = 0.0D;
    detailsPanel.add(detailsGrid, gbc);
    // The licensing component gets a weighty of 1 and a fill of BOTH, so it takes all remaining
    // space.
    if (licensingDetails != null)
    {
      gbc.fill = GridBagConstraints.BOTH;
      gbc.weighty = 1.0D;
      detailsPanel.add(licensingDetails, gbc);
    }

    setLayout(new BorderLayout());
    add(contentPanel, BorderLayout.CENTER);
    buttonsPanel = new OKCancelButtonsPanel();
    buttonsPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
    add(buttonsPanel, BorderLayout.SOUTH);

    VersionCancelAction cancelAction = new VersionCancelAction(this);
    buttonsPanel.getOKButton().addActionListener(new VersionOkListener(this));
    buttonsPanel.getCancelButton().addActionListener(cancelAction);
    // WHEN_IN_FOCUSED_WINDOW lets Escape trigger the cancel action from any focused component in
    // the window.
    detailsGrid.registerKeyboardAction(cancelAction, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
  }

  /**
   * Rows follow the map's own iteration order. Each outer value must be a Map, or the cast throws
   * ClassCastException, and each inner value is turned into text with toString. For example, an
   * outer key "Product" whose inner map holds "Version" mapped to 3.1 gives a heading "Product:"
   * followed by one row, "Version:" | "3.1".
   */
  private JPanel buildDetails(Map items, Font headerFont, Font normalFont)
  {
    JPanel grid = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.NORTHWEST;

    for (Map.Entry<?, ?> entry : (Set<Map.Entry<?, ?>>) items.entrySet())
    {
      JLabel sectionLabel = new JLabel(entry.getKey() + ":", JLabel.CENTER);
      sectionLabel.setFont(headerFont);
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      // A top inset of 10 separates each section from the one before it.
      gbc.insets = new Insets(10, 0, 5, 0);
      grid.add(sectionLabel, gbc);

      for (Map.Entry<?, ?> subEntry : ((Map<?, ?>) entry.getValue()).entrySet())
      {
        JLabel keyLabel = new JLabel(subEntry.getKey() + ":", JLabel.LEFT);
        keyLabel.setFont(headerFont);
        gbc.insets = new Insets(0, 10, 0, 10);
        // RELATIVE for the key and then REMAINDER for the value places both on one row and ends
        // the row after the value.
        gbc.gridwidth = GridBagConstraints.RELATIVE;
        grid.add(keyLabel, gbc);

        JLabel valueLabel = new JLabel(subEntry.getValue().toString(), JLabel.LEFT);
        valueLabel.setFont(normalFont);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        grid.add(valueLabel, gbc);
      }
    }

    return grid;
  }

  /**
   * Waiters are woken before the window is disposed. The panel must be inside a Window, or the
   * cast fails.
   */
  private void closeWindow()
  {
    notifyLock();
    ((Window)getTopLevelAncestor()).dispose();
  }

  protected void accept()
  {
    result = 1;
    closeWindow();
  }

  protected void cancel()
  {
    result = 0;
    closeWindow();
  }

  public OKCancelButtonsPanel getButtonsPanel()
  {
    return buttonsPanel;
  }

  public int getResult()
  {
    return result;
  }

  private void notifyLock()
  {
    // notifyAll requires holding the lock's monitor, or it throws IllegalMonitorStateException.
    synchronized (lock)
    {
      lock.notifyAll();
    }
  }

}
