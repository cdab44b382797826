/*
 * Builds a panel offering either an import from a chosen folder or the defaults, optionally with
 * one checkbox, and collects the choices into an ImportOptions. The Import button sets
 * importConfiguration, takes the path from the text field and closes the enclosing window. The
 * other button only closes the window. Callers read getConfiguration afterwards; it copies the
 * checkbox state and path into the same ImportOptions on every call. When deleteBackup is set, the
 * location row is omitted and the browse field reports itself disabled.
 */
package com.quadalin.setup;

import com.quadalin.autoupdate.ImportOptions;
import com.quadalin.commonresources.Messages;
import com.quadalin.ui.BrowseTextField;
import com.quadalin.ui.ButtonsPanel;
import com.quadalin.ui.FocusTextField;
import com.quadalin.ui.MultiLineLabel;
import com.quadalin.ui.PredefinedConstraints;
import com.quadalin.ui.SwingImageIcon;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class ConfigurationPanel extends JPanel{

    /**
     * Starting folder for the chooser; it is replaced by a browse selection and again by the text
     * field contents on Import.
     */
    private String path;
    private BrowseTextField browseField;
    private ButtonsPanel buttons;
    /**
     * These flags decide which checkbox exists. deleteBackup takes precedence when both are true,
     * and getConfiguration follows the same precedence.
     */
    private boolean deleteBackup;
    private boolean importAll;
    private JCheckBox deleteBackupBox;
    private JCheckBox importAllBox;
    private ImportOptions configuration;

    public static final String IMPORT_OPTION = "Import";
    public static final String USE_DEFAULT_OPTION = "Use Default";
    public static final String SELECT_OPTIONS_MESSAGE = "Please, select one of the options - \"Import\" or \"Use Default\".";

    public ConfigurationPanel(String path, String message, boolean deleteBackupOption, boolean importAllOption) {

        deleteBackup = deleteBackupOption;
        importAll = importAllOption;
        this.path = path;
        // A single ImportOptions instance is created here and mutated, so repeated
        // getConfiguration calls return the same object.
        this.configuration = new ImportOptions();
        setLayout(new BorderLayout(5, 5));

        GridBagLayout gridbag = new GridBagLayout ();
        JPanel contentPanel = new JPanel (gridbag);
        buttons = new ButtonsPanel(Arrays.asList(new String[]{IMPORT_OPTION, USE_DEFAULT_OPTION}), true);
        buttons.setBorder (new EmptyBorder(0, 5, 5, 5));
        // Any button other than Import closes the window without setting importConfiguration. Both
        // branches cast the top-level ancestor to Window, so the panel must sit inside a window
        // when a button fires.
        buttons.addActionListener(new ActionListener() {
            public void actionPerformed (ActionEvent e) {
                if (e.getSource() == buttons.getButton(IMPORT_OPTION)) {
                    doImport();
                } else {
                    ((Window) getTopLevelAncestor()).dispose();
                }
            }
        });
        add(buttons, BorderLayout.SOUTH);
        add(contentPanel, BorderLayout.CENTER);

        SwingImageIcon icon = new SwingImageIcon(getClass(), "/com/quadalin/ui/icons/configuration_wizard.gif");
        
        browseField = new BrowseTextField() {
                          // The chooser starts at the current path, shows hidden entries and
                          // accepts directories only. On approval, both the text field and path
                          // take the chosen absolute path.
                          protected void browse() {
                              JFileChooser fileChooser = new JFileChooser(ConfigurationPanel.this.path);
                              fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                              fileChooser.setFileHidingEnabled(false);
                              fileChooser.setDialogTitle(Messages.getString("SELECT_FOLDER"));
                              if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) { 
                                  ((FocusTextField)getComponent()).setText(fileChooser.getSelectedFile().getAbsolutePath()); 
                                  ConfigurationPanel.this.path = fileChooser.getSelectedFile().getAbsolutePath();
                              }
                          } 
                          // Reports disabled whenever the delete-backup variant is shown, which is
                          // also when the field is not added to the layout.
                          public boolean isEnabled() {
                              return !deleteBackup;
                          }
                      };
        ((FocusTextField)browseField.getComponent()).setText(path);
        
        PredefinedConstraints pc = new PredefinedConstraints(gridbag);
        // The icon occupies column 0 across rows 1 to 3. The message, the location row and the
        // checkbox take rows 1, 2 and 3 of column 1.
        pc.setWeightXY(0.0f, 0.0f).setXY(0, 1).setWidthHeight(1, 3).setInsets(5, 5, 5, 5);

        contentPanel.add(new JLabel (icon), pc);
        MultiLineLabel label = new MultiLineLabel(message);
        label.setLineWrap(false);
        label.setBackground(getBackground());
        label.setEditable(false);
        pc.setWeightXY(1.0f, 0.0f).setXY(1, 1).setWidthHeight(1, 1).setAnchorFill(GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL);

        contentPanel.add(label, pc);

        JPanel location = new JPanel (gridbag);
        pc.setWeightXY(1.0f, 0.0f).setXY(1, 2).setWidthHeight(1, 1).setAnchorFill(GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL);

        contentPanel.add(location, pc);
        
        // The checkbox itself, not the small panel built around it, is what goes into row 3 of the
        // content grid.
        if (deleteBackup){
            JPanel delBackupPanel = new JPanel();
            deleteBackupBox = new JCheckBox("Delete backup folder", false);
            delBackupPanel.add(deleteBackupBox);
            pc.setWeightXY(1.0f, 0.0f).setXY(1, 3).setWidthHeight(1, 1).setInsets(0, 0, 0, 5);

            contentPanel.add (deleteBackupBox, pc);
        } else if (importAll){
            JPanel importAllPanel = new JPanel();
            importAllBox = new JCheckBox("Import all projects", false);
            importAllPanel.add(importAllBox);
            pc.setWeightXY(1.0f, 0.0f).setXY(1, 3).setWidthHeight(1, 1).setInsets(0, 0, 0, 5);

            contentPanel.add (importAllBox, pc);
        }
        
        // The label and browse field are placed in the location panel's own grid, in rows 1 and 2.
        if (!deleteBackup){
            pc.setWeightXY(1.0f, 0.0f).setXY(0, 1).setInsets(0, 0, 0, 5);
            location.add(new JLabel ("Location :"), pc);
            pc.setWeightXY(2.0f, 1.0f).setXY(0, 2);
            location.add(browseField, pc);
        }

        Dimension size = getToolkit().getScreenSize();
        this.setLocation((size.width - getSize().width) / 2, (size.height - getSize().height) / 2);
    }

    /**
     * The path is taken from the text field rather than the last browse result, so typed edits
     * win. The return value is always true.
     */
    protected boolean doImport() {

        this.configuration.importConfiguration = true;
        path = ((FocusTextField)browseField.getComponent()).getText();
        ((Window)getTopLevelAncestor()).dispose();
        return true;
    }

    /**
     * Checkbox state is read on each call, so the caller should call this after the window closes.
     * With Use Default, previousInstallDir still receives the initial or browsed path, while
     * importConfiguration keeps its ImportOptions default.
     */
    public ImportOptions getConfiguration(){
        if (deleteBackup){
            this.configuration.deleteBackup = deleteBackupBox.isSelected();
        } else if (importAll){
            configuration.importProjects = importAllBox.isSelected();
        }
        this.configuration.previousInstallDir = path;
        return this.configuration;
    }
}
