/*
 * Stores HTTP proxy settings as a Java properties file named http_proxy_settings.txt in a
 * caller-supplied directory. getProxySettings reads that file through loadProperties and builds a
 * ProxyServer, using defaults for absent or unparsable entries. saveProxySettings copies the
 * fields of a ProxyServerData into a new Properties and writes it through saveProperties. The read
 * and write helpers are static synchronized, so reads and writes made through this class never
 * overlap.
 */
package com.quadalin.license.registration;

import com.quadalin.utils.ProxyServerData;
import com.quadalin.utils.http.ProxyServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class ProxySettings
{
	private static final String SETTINGS_FILE = "http_proxy_settings.txt";
	public static final String ADDRESS_KEY = "HttpProxyServerAddress";
	public static final String PORT_KEY = "HttpProxyServerPort";
	public static final String USE_PROXY_KEY = "UseHttpProxyServer";
	public static final String USER_KEY = "HttpProxyServerUser";
	public static final String AUTHENTICATE_KEY = "AuthenticateHttpProxyServer";

	public static Properties loadProperties(String settingDir)
	{
		return readProperties(settingDir + File.separator + SETTINGS_FILE);
	}

	public static void saveProperties(Properties props, String settingDir)
	{
		writeProperties(props, settingDir + File.separator + SETTINGS_FILE);
	}

	/**
	 * A missing or unreadable file returns an empty Properties, so callers fall back to their own
	 * defaults.
	 */
	private static synchronized Properties readProperties(String propFile)
	{
		Properties props = new Properties();

		try (InputStream in = new FileInputStream(propFile))
		{
			props.load(in);
		}
		catch(Exception ex)
		{
			//no such properties, no problem
		}
		return props;
	}

	private static synchronized void writeProperties(Properties ps, String propFile)
	{
		try (OutputStream out = new FileOutputStream(propFile))
		{
			ps.store(out, null);
		}
		catch(Exception ex)
		{
		}
	}

	public static ProxyServer getProxySettings(String settingDir)
	{
		Properties ps = loadProperties(settingDir);

		String proxyAddress = ps.getProperty(ADDRESS_KEY, "");

		// Stays 8080 when the key is absent (Integer.valueOf(null) throws) or not an integer, for
		// example "abc".
		int proxyPort = 8080;
		try
		{
			proxyPort = Integer.valueOf(ps.getProperty(PORT_KEY)).intValue();
		}
		catch(Exception ex)
		{
			//no port setting, use default
		}

		// Boolean.valueOf returns true only for "true" in any letter case, so an absent key means
		// false.
		boolean useProxy = Boolean.valueOf(ps.getProperty(USE_PROXY_KEY)).booleanValue();
		String proxyUser = ps.getProperty(USER_KEY, "");

		Boolean authenticate = Boolean.valueOf(ps.getProperty(AUTHENTICATE_KEY));
		boolean auth = authenticate.booleanValue();

		return new ProxyServer(proxyAddress, proxyPort, proxyUser, auth, useProxy);
	}

	public static void saveProxySettings(ProxyServerData ps, String settingDir)
	{
		// A fresh Properties means the file is replaced by exactly these five keys.
		Properties props = new Properties();

		props.setProperty(ADDRESS_KEY, ps.getAddress());
		props.setProperty(PORT_KEY, Integer.toString(ps.getPort()));
		props.setProperty(USE_PROXY_KEY, Boolean.toString(ps.isUseProxyServer()));
		props.setProperty(USER_KEY, ps.getUser());
		props.setProperty(AUTHENTICATE_KEY, new Boolean(ps.isAuthenticate()).toString());

		saveProperties(props, settingDir);
	}
}
