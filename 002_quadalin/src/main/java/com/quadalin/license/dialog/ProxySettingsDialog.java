/*
 * Edits HTTP proxy settings, working on a ProxyServer built from the ProxySettings it is given.
 * The proxy checkbox turns the address, port and authentication controls on or off, and the
 * credential fields depend on both checkboxes. onOK checks the port and address only when the
 * proxy is in use, then writes the form into the ProxyServer that getSettings returns. The
 * simpleShowing flag drops the HELP button, uses a fixed English checkbox label and is returned by
 * useSimpleShowing.
 */
package com.quadalin.license.dialog;

import com.quadalin.commonresources.Messages;
import com.quadalin.ui.BaseMessageDialog;
import com.quadalin.ui.FocusTextField;
import com.quadalin.ui.NMPasswordField;
import com.quadalin.ui.SimpleBaseDialog;
import com.quadalin.utils.http.ProxyServer;
import com.quadalin.utils.http.ProxySettings;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public class ProxySettingsDialog extends SimpleBaseDialog
{
    private FocusTextField serverAddressField;
    private FocusTextField portField;
    private FocusTextField userField;
    private JPasswordField passwordField;
    private JCheckBox authenticateCheckBox;
    private JCheckBox useProxyCheckBox;

    private JLabel serverNameLabel;
    private JLabel portLabel;
    private JLabel userLabel;
    private JLabel passwordLabel;

    private ProxyServer settings;
    private boolean simpleShowing;


    /**
     * Use this factory to build the dialog, since the constructor is private. A false
     * simpleShowing gives OK, Cancel and Help; a true one gives OK and Cancel only.
     */
    public static ProxySettingsDialog create(Frame parent,
                                             ProxySettings proxySettings,
                                             boolean simpleShowing)
    {
        List buttonLabels = !simpleShowing
                            ? OK_CANCEL_HELP_LABELS
                            : OK_CANCEL_LABELS;
        Hashtable buttonValues = !simpleShowing
                                 ? OK_CANCEL_HELP_ARMAP
                                 : OK_CANCEL_ARMAP;
        return new ProxySettingsDialog(parent,
                                       proxySettings,
                                       buttonLabels,
                                       buttonValues,
                                       simpleShowing);
    }

    private ProxySettingsDialog(Frame parent,
                                ProxySettings proxySettings,
                                List buttonLabels,
                                Hashtable buttonValues,
                                boolean simpleShowing)
    {
        super(parent,
              Messages.getString("HTTP_PROXY_SERVER_CONNECTION"),
              true,
              buttonLabels,
              buttonValues,
              "dialog.http_proxy"
             );

        // Every edit in onOK is written to this object, never to proxySettings directly.
        settings = new ProxyServer(proxySettings);
        this.simpleShowing = simpleShowing;
        serverNameLabel = new JLabel(Messages.getString("SERVER_NAME"));
        serverAddressField = new FocusTextField(settings.getAddress(), 20);

        portLabel = new JLabel(Messages.getString("PORT"));
        portField = new FocusTextField(Integer.toString(settings.getPort()));

        authenticateCheckBox = new JCheckBox(Messages.getString("AUTHENTICATE_HTTP_PROXY"),
                                             settings.isAuthenticate());
        authenticateCheckBox.addActionListener(new AuthenticateToggleListener(this));

        userLabel = new JLabel(Messages.getString("USER") + ":");
        userField = new FocusTextField(settings.getUser(), 20);

        passwordLabel = new JLabel(Messages.getString("PASSWORD") + ":");
        passwordField = new NMPasswordField(new String(settings.getPassword()),
                                            20);

        // With simpleShowing the label is a fixed English string; otherwise it comes from
        // Messages.
        String httpProxyMessage = simpleShowing
                                  ? "Use HTTP proxy server"
                                  : Messages.getString("USE_HTTP_PROXY_SERVER");
        useProxyCheckBox = new JCheckBox(httpProxyMessage);
        useProxyCheckBox.setSelected(settings.isUseProxyServer());
        useProxyCheckBox.addActionListener(new UseProxyToggleListener(this));

        JPanel contentPane = getContents();
        contentPane.setLayout(new GridBagLayout());

        GridBagConstraints gc = new GridBagConstraints();
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.insets = new Insets(5, 5, 5, 5);

        // Each row puts a label in a RELATIVE cell and then a field in a REMAINDER cell, which
        // ends the row. The field stretches horizontally.
        gc.fill = GridBagConstraints.NONE;
        gc.gridwidth = GridBagConstraints.RELATIVE;
        contentPane.add(serverNameLabel, gc);
        gc.weightx = 1.;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        contentPane.add(serverAddressField, gc);

        gc.weightx = 0.;
        gc.fill = GridBagConstraints.NONE;
        gc.gridwidth = GridBagConstraints.RELATIVE;
        contentPane.add(portLabel, gc);
        gc.weightx = 1.;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        contentPane.add(portField, gc);

        gc.weightx = 1.;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        // The authenticate checkbox has a REMAINDER cell, so it takes a whole row of its own.
        contentPane.add(authenticateCheckBox, gc);

        gc.fill = GridBagConstraints.NONE;
        gc.gridwidth = GridBagConstraints.RELATIVE;
        contentPane.add(userLabel, gc);

        gc.weightx = 1.;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        contentPane.add(userField, gc);

        gc.weightx = 0.;
        gc.fill = GridBagConstraints.NONE;
        gc.gridwidth = GridBagConstraints.RELATIVE;
        contentPane.add(passwordLabel, gc);

        gc.weightx = 1.;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        contentPane.add(passwordField, gc);

        // Added with the same REMAINDER and HORIZONTAL settings as the password field, so the
        // proxy checkbox forms the last full-width row.
        contentPane.add(useProxyCheckBox, gc);

        // Sets the initial enabled state from the loaded settings before the dialog is first
        // shown.
        setProxyFieldsEnabled(useProxyCheckBox.isSelected());

        addListeners();

        // Runs after every component has been added, so the dialog is sized to fit all of them.
        pack();
    }

    /**
     * Returns the flag given to create.
     */
    protected boolean useSimpleShowing()
    {
        return simpleShowing;
    }

    private void setCredentialFieldsEnabled(boolean enabled)
    {
        userLabel.setEnabled(enabled);
        userField.setEnabled(enabled);
        passwordLabel.setEnabled(enabled);
        passwordField.setEnabled(enabled);
    }

    /**
     * Credentials are enabled only when both the proxy and authentication are on. Proxy on with
     * authentication off disables user and password; proxy off disables everything, whatever the
     * authenticate box shows.
     */
    private void setProxyFieldsEnabled(boolean enabled)
    {
        serverAddressField.setEnabled(enabled);
        serverNameLabel.setEnabled(enabled);
        portField.setEnabled(enabled);
        portLabel.setEnabled(enabled);
        authenticateCheckBox.setEnabled(enabled);

        setCredentialFieldsEnabled(enabled ? authenticateCheckBox.isSelected() : false);
    }

    @Override
    protected boolean onOK()
    {
        // The address and port are checked and stored only when the proxy is in use; otherwise
        // they keep their earlier values in settings.
        if(useProxyCheckBox.isSelected())
        {
            try
            {
                // Only text Integer.valueOf cannot parse is rejected: "8080" gives 8080, while
                // "80a" or " 8080" throws. The range of the number is not checked.
                settings.setPort(Integer.valueOf(portField.getText()));
            }
            catch(NumberFormatException exception)
            {
                new BaseMessageDialog(this,
                                      Messages.getString("ERROR"),
                                      true,
                                      Messages.getString("INCORRECT_PORT_NUMBER"),
                                      JOptionPane.ERROR_MESSAGE,
                                      "/com/quadalin/ui/icons/error.gif"
                                     ).setVisible(true);
                // Selects the bad text and moves focus to it so the user can retype it. Returning
                // false skips super.onOK.
                portField.selectAll();
                portField.requestFocus();
                return false;
            }

            // Only an empty string fails this check; "  " has length 2 and is accepted. By this
            // point a valid port has already been written to settings.
            if(serverAddressField.getText().length() == 0)
            {
                new BaseMessageDialog(this,
                                      Messages.getString("ERROR"),
                                      true,
                                      Messages.getString("SERVER_NAME_NOT_ENTERED"),
                                      JOptionPane.ERROR_MESSAGE,
                                      "/com/quadalin/ui/icons/error.gif"
                                     ).setVisible(true);
                serverAddressField.selectAll();
                serverAddressField.requestFocus();
                return false;
            }
            settings.setAddress(serverAddressField.getText());
        }

        // These four values are written whether or not the proxy is in use.
        settings.setAuthenticate(authenticateCheckBox.isSelected());
        settings.setUser(userField.getText());
        settings.setPassword(passwordField.getPassword());
        settings.setUseProxyServer(useProxyCheckBox.isSelected());

        return super.onOK();
    }

    public ProxyServer getSettings()
    {
        return settings;
    }

    /**
     * These static methods let other classes in this package reach the private checkboxes and
     * enabling helpers.
     */
    static JCheckBox getAuthenticateCheckBox(ProxySettingsDialog owner) {
        return owner.authenticateCheckBox;
    }

    static void setCredentialFieldsEnabled(ProxySettingsDialog owner, boolean enabled) {
        owner.setCredentialFieldsEnabled(enabled);
    }

    static JCheckBox getUseProxyCheckBox(ProxySettingsDialog owner) {
        return owner.useProxyCheckBox;
    }

    static void setProxyFieldsEnabled(ProxySettingsDialog owner, boolean enabled) {
        owner.setProxyFieldsEnabled(enabled);
    }

}
