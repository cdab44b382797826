/*
 * Modal dialog that shows a message above an indeterminate progress bar and is centred on its
 * owner frame. Closing it from the window decoration does nothing, so only code can hide it.
 * sizeComponents fixes the label and the bar at 400 pixels wide before layout, and pack then sizes
 * the window from those preferred sizes.
 */
package com.quadalin.license.dialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

class ProgressDialog extends JDialog
{
  private JProgressBar progressBar;
  private JLabel messageLabel;
  final LicenseUiPresenter presenter;

  public ProgressDialog(LicenseUiPresenter lui, Frame frame, String title, String message)
  {
    super(frame, title, true);
    presenter = lui;
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    JPanel content = new JPanel(new BorderLayout());
    Insets border = new Insets(5, 5, 5, 5);
    // Builds, from outside in, a 5-pixel gap, an etched line, then 5 more pixels of inner padding.
    content.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createCompoundBorder(new EmptyBorder(border), new EtchedBorder(EtchedBorder.LOWERED)), new EmptyBorder(border)));
    setContentPane(content);
    messageLabel = new JLabel(message);
    progressBar = new JProgressBar();
    progressBar.setBorderPainted(true);
    progressBar.setIndeterminate(true);
    sizeComponents();
    content.setLayout(new BorderLayout(0, 2));
    content.add(messageLabel, BorderLayout.CENTER);
    content.add(progressBar, BorderLayout.SOUTH);
    pack();
    setLocationRelativeTo(frame);
  }

  private void sizeComponents()
  {
    Dimension messageSize = messageLabel.getPreferredSize();
    int preferredWidth = 400;
    int barHeight = progressBar.getPreferredSize().height;
    Dimension barSize = new Dimension(preferredWidth, barHeight);
    progressBar.setPreferredSize(barSize);
    progressBar.setSize(barSize);
    messageLabel.setPreferredSize(new Dimension(preferredWidth, messageSize.height));
    messageLabel.setSize(new Dimension(preferredWidth, messageSize.height));
    // For example, a 16-pixel label and a 14-pixel bar give 400 by 30, though the later pack
    // recomputes the size with the borders and the 2-pixel gap.
    setSize(new Dimension(preferredWidth, barHeight + messageSize.height));
  }
}
