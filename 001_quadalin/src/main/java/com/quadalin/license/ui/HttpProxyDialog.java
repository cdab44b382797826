/*
 * Shows a modal dialog for editing HTTP proxy settings: server address, port, optional
 * authentication with user and password, and a switch that turns the proxy on or off. The
 * constructor fills each field from a ProxyServer built from the given ProxySettings and lays the
 * fields out as label and field rows. It also wires the two check boxes: turning the proxy off
 * greys out everything else, and turning authentication off greys out the user and password. On OK
 * the port and address are checked, but only while the proxy is on; the field values are then
 * written back into that ProxyServer, which callers read through getProxySettings.
 */
package com.quadalin.license.ui;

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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public class HttpProxyDialog extends SimpleBaseDialog {
	private FocusTextField addressField;
	private FocusTextField portField;
	private FocusTextField userField;
	private JPasswordField passwordField;
	private JCheckBox authenticateCheckBox;
	private JCheckBox useProxyCheckBox;
	private JLabel serverNameLabel;
	private JLabel portLabel;
	private JLabel userLabel;
	private JLabel passwordLabel;
	/**
	 * Holds edited values only after a successful onOK; before that it still holds what the
	 * constructor built from the incoming settings.
	 */
	private ProxyServer proxySettings;

	private boolean simpleShowing;

	/**
	 * The constructor is private, so this is the way in; with simpleShowing true the dialog gets
	 * the OK/Cancel label and action sets without Help.
	 */
	public static HttpProxyDialog create( Frame frame, ProxySettings newSettings, boolean simpleShowing )
	{
		return new HttpProxyDialog( frame, newSettings, simpleShowing ?  OK_CANCEL_LABELS : OK_CANCEL_HELP_LABELS, simpleShowing ? OK_CANCEL_ARMAP : OK_CANCEL_HELP_ARMAP, simpleShowing );
	}
	
	private HttpProxyDialog( Frame frame, ProxySettings newSettings, List labels, Hashtable tab, boolean simpleShowing )
	{
		super(frame, com.quadalin.commonresources.Messages.getString( "HTTP_PROXY_SERVER_CONNECTION" ), true, labels, tab, "dialog.http_proxy" );

		this.proxySettings = new ProxyServer( newSettings );
		
		this.simpleShowing = simpleShowing;
		
		serverNameLabel = new JLabel( com.quadalin.commonresources.Messages.getString( "SERVER_NAME" )  );
		addressField = new FocusTextField( proxySettings.getAddress(), 20 );

		portLabel = new JLabel( com.quadalin.commonresources.Messages.getString( "PORT" ) );
		portField = new FocusTextField( Integer.toString( proxySettings.getPort() ) );

		authenticateCheckBox = new JCheckBox( com.quadalin.commonresources.Messages.getString( "AUTHENTICATE_HTTP_PROXY" ), proxySettings.isAuthenticate() );
		authenticateCheckBox.addActionListener(new ActionListener() {
																				public void actionPerformed(ActionEvent e) {
																					setAuthenticationFieldsEnabled(authenticateCheckBox.isSelected());
																				}
																				});

		userLabel =  new JLabel( com.quadalin.commonresources.Messages.getString( "USER" ) + ":" );
		userField = new FocusTextField( proxySettings.getUser(), 20 );

		passwordLabel = new JLabel( com.quadalin.commonresources.Messages.getString( "PASSWORD" ) + ":" );
		passwordField = new NMPasswordField(new String( proxySettings.getPassword() ), 20 );

		useProxyCheckBox = new JCheckBox( simpleShowing ?  "Use HTTP proxy server" : com.quadalin.commonresources.Messages.getString("USE_HTTP_PROXY_SERVER"));
		useProxyCheckBox.setSelected(proxySettings.isUseProxyServer());

		useProxyCheckBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setProxyFieldsEnabled(useProxyCheckBox.isSelected());
			}
		});

		
		JPanel panel = getContents();
		panel.setLayout(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.NORTHWEST;
		c.insets = new Insets(5, 5, 5, 5);

		c.fill = GridBagConstraints.NONE;
		// Each row is a label with RELATIVE width followed by a field with REMAINDER width, which
		// ends the row; the field gets weightx 1 and HORIZONTAL fill so it grows with the dialog
		// while the label keeps its size.
		c.gridwidth = GridBagConstraints.RELATIVE;
		panel.add(serverNameLabel, c);
		c.weightx = 1;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add(addressField, c);

		c.weightx = 0;
		c.fill = GridBagConstraints.NONE;
		c.gridwidth = GridBagConstraints.RELATIVE;
		panel.add(portLabel, c);
		c.weightx = 1;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add(portField, c);
    
		// The check box alone gets REMAINDER, so it occupies a full row of its own.
		c.weightx = 1;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add(authenticateCheckBox, c);

		c.fill = GridBagConstraints.NONE;
		c.gridwidth = GridBagConstraints.RELATIVE;
		panel.add(userLabel, c);
		c.weightx = 1;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add(userField, c);

		c.weightx = 0;
		c.fill = GridBagConstraints.NONE;
		c.gridwidth = GridBagConstraints.RELATIVE;
		panel.add(passwordLabel, c);
		c.weightx = 1;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add(passwordField, c);
		
		// Reuses the password field's constraints, so this check box also fills a whole row,
		// placed last under all the other fields.
		panel.add(useProxyCheckBox, c);
    
		// Runs after every component exists so the initial enabled state matches the loaded
		// settings; the check box listeners only fire on later clicks.
		setProxyFieldsEnabled( useProxyCheckBox.isSelected());
		addListeners();
		pack();
	}
	
	
	protected boolean useSimpleShowing() 
	{
		return simpleShowing;
	}

	
	private void setProxyFieldsEnabled( boolean set )
	{
		addressField.setEnabled(set);
		serverNameLabel.setEnabled(set);
		portField.setEnabled(set);
		portLabel.setEnabled(set);
		authenticateCheckBox.setEnabled(set);
		// When the proxy is switched off, the user and password fields are disabled whatever the
		// authentication box says; when it is switched back on they follow that box again.
		setAuthenticationFieldsEnabled( set ? authenticateCheckBox.isSelected() : false ); 
	}
	
	private void setAuthenticationFieldsEnabled( boolean set )
	{
		userLabel.setEnabled(set);
		userField.setEnabled(set);
		passwordLabel.setEnabled(set);
		passwordField.setEnabled(set);
	}
	
	@Override
	protected boolean onOK()
	{
		// Input is validated only while the proxy is in use, so with the proxy off a bad port or
		// blank address does not stop the dialog from completing.
		if( useProxyCheckBox.isSelected() ) {
			try {
				// Example: "8080" gives 8080; "80a" or an empty field throws
				// NumberFormatException, which shows an error, selects the text and returns false
				// without calling super.onOK.
				proxySettings.setPort( Integer.valueOf(portField.getText()) );
			} catch( NumberFormatException e ) {
				new BaseMessageDialog(this, com.quadalin.commonresources.Messages.getString( "ERROR" ), true, com.quadalin.commonresources.Messages.getString( "INCORRECT_PORT_NUMBER" ), JOptionPane.ERROR_MESSAGE, "/com/quadalin/ui/icons/error.gif" ).setVisible(true);
				portField.selectAll();
				portField.requestFocus();
				return false;
			}

			// Checked after the port, so when both are wrong only the port error is reported.
			if( addressField.getText().length() == 0  ) {
				new BaseMessageDialog(this, com.quadalin.commonresources.Messages.getString( "ERROR" ), true, com.quadalin.commonresources.Messages.getString( "SERVER_NAME_NOT_ENTERED" ), JOptionPane.ERROR_MESSAGE, "/com/quadalin/ui/icons/error.gif" ).setVisible(true);
				addressField.selectAll();
				addressField.requestFocus();
				return false;
			}

			proxySettings.setAddress( addressField.getText() );
		}
		
		// Authentication, user, password and the on/off flag are stored even when the proxy is
		// off, so they remain in the returned settings.
		proxySettings.setAuthenticate(  authenticateCheckBox.isSelected() );
		proxySettings.setUser(  userField.getText() );
		proxySettings.setPassword( passwordField.getPassword() );
		proxySettings.setUseProxyServer( useProxyCheckBox.isSelected() );
			
		return super.onOK();
	}

	
	public ProxyServer getProxySettings() {
		return proxySettings;
	}
	
}
