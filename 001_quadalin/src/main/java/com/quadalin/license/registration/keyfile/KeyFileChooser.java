package com.quadalin.license.registration.keyfile;

import com.quadalin.commonresources.Messages;
import com.quadalin.license.LicenseConstants;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * Shows a file chooser with a filter for license XML files.
 * 
 */
public class KeyFileChooser
{
	public static Collection readKeyFiles(File selectedFile) throws Exception
	{
		FileInputStream inputStream = new FileInputStream(selectedFile);
		return readKeyStream( inputStream );
	}
	
	/**
	 * Reads all records from the input stream.
	 * @param inputStream stream with license key XML
	 */
	public static Collection readKeyStream(InputStream inputStream) throws Exception
	{
		BufferedInputStream bufferedStream = new BufferedInputStream(inputStream);
		
		List xmlRecords = XmlKeyParser.readRecords(bufferedStream);
		bufferedStream.close();
		
		int len = xmlRecords.size();
		//an xml file could contain many key values
		List result = new ArrayList(len);
		for (int i = 0; i < len; i++)
		{
			Map map = (Map) xmlRecords.get( i);
			List encrypted = (List) map.get(LicenseConstants.protectedFileBase);
			
			result.add(KeyDecryptor.decryptKeyData( (String) encrypted.get(0)));
		}
		return result;
	}
	
	public static JFileChooser createKeyFileChooser(String start)
	{
		//start at the given directory
		JFileChooser fileChooser = new JFileChooser(start);
		fileChooser.setDialogTitle(Messages.getString("SELECT_KEY_FILE"));
		fileChooser.setFileFilter(new KeyFileFilter());
		return fileChooser;
			
	}
	
	/**
	 * For showing in dialogs, filters JFileChooser choices.
	 */ 
	private static class KeyFileFilter extends FileFilter
	{
		@Override
		public boolean accept( File f )
		{
	        String name = f.getName();
	        return f.isDirectory() || name.endsWith(".xml")
	        	|| name.endsWith(".txt");
		}
	
		@Override
		public String getDescription()
		{
			return Messages.getString( "MD_LICENSE_FILE" );
		}
	}	
}
