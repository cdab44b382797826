/*
 * Shows update information as read-only HTML in a modal dialog with a button for each offered
 * option. Each option button stores its code in the result field and disposes the dialog, so a
 * caller that shows the dialog is released from the modal wait and can read getResult. Activated
 * links in the content are passed to openUrl, which subclasses can override.
 */
package com.quadalin.setup;

import com.quadalin.ui.ButtonsPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLEditorKit;

public class UpdateDialog extends JDialog {

    /**
     * Starts as CLOSE_OPTION, so closing the window without pressing a button reports 1.
     */
    int result = CLOSE_OPTION;
    
    public static int CLOSE_OPTION = 1;
    public static int UPDATE_VERSION_OPTION = 2;
    public static int APPLY_PATCH_OPTION = 3;
    public static int UPDATE_LICENSE_OPTION = 4;
        
    public UpdateDialog(Frame parent, String content, boolean applyPatchOption, boolean updateVersion, boolean updateLicense, JButton additionalButton) {
        // Being modal, setVisible(true) blocks the caller until dispose runs.
        super(parent, "Update Information", true);
        
        JEditorPane editorPane = new JEditorPane();
        
        editorPane.setEditorKit(new HTMLEditorKit());
        editorPane.setText(content);
        editorPane.setEditable(false);
        editorPane.addHyperlinkListener(new HyperlinkListener() {
            public void hyperlinkUpdate(HyperlinkEvent e) {
                // Only clicks count; hover ENTERED and EXITED events are ignored.
                if (HyperlinkEvent.EventType.ACTIVATED.equals(e.getEventType())) {
                    openUrl(e.getURL().toExternalForm());
                }
            }

        });
        
        JPanel contentPanel = new JPanel(new BorderLayout(5, 5));        
        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        
        JScrollPane scrollPane = new JScrollPane(editorPane);        
        scrollPane.setPreferredSize(new Dimension(600, 300));
        
        contentPanel.add(scrollPane, BorderLayout.CENTER);
        
        ButtonsPanel buttonsPanel = new ButtonsPanel();
        
        addOptionButton(buttonsPanel, updateVersion, "Update to New Version", UPDATE_VERSION_OPTION);
        addOptionButton(buttonsPanel, applyPatchOption, "Apply Patch", APPLY_PATCH_OPTION);
        addOptionButton(buttonsPanel, updateLicense, "Update License", UPDATE_LICENSE_OPTION);        
        // Close is added unconditionally, so the dialog has at least one way out; buttons appear
        // in the order these calls run.
        addOptionButton(buttonsPanel, true, "Close", CLOSE_OPTION);
        
        if (additionalButton != null) {
            // This code attaches no listener to the extra button, so it neither sets the result
            // nor closes the dialog unless its owner does.
            buttonsPanel.addButton(additionalButton);
        }
        
        contentPanel.add(buttonsPanel, BorderLayout.SOUTH);
        
        getContentPane().add(contentPanel);
        
        pack();
        
        // A null argument centers the dialog on the screen, not on the parent.
        setLocationRelativeTo(null);
    }
    
    private void addOptionButton(ButtonsPanel buttonsPanel, boolean optionAvailable, String optionText, final int optionResult) {
        if (optionAvailable) {
            JButton optionButton = new JButton(optionText);
            
            optionButton.addActionListener(new ActionListener() {
    
                public void actionPerformed(ActionEvent e) {
                    // Set before dispose so the value is ready when the blocked caller resumes.
                    result = optionResult;
                    
                    dispose();
                }
            });
                        
            buttonsPanel.addButton(optionButton);
        }
    }

    // Called when a link in the content is activated; does nothing by default.
    public void openUrl(String url) { }
    
    public int getResult() {
        return result;
    }
}
