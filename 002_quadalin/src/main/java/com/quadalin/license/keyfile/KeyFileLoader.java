/*
 * Reads a license key file and turns it into decrypted license maps. load opens the file and
 * passes the stream to loadFromStream. loadFromStream parses the XML into raw license maps with
 * LicenseXmlParser, takes the first encrypted text of each one and decrypts it with
 * LicenseDecryptor. The decrypted maps are returned in the order the licenses appear in the file.
 */
package com.quadalin.license.keyfile;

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

public class KeyFileLoader
{
    /**
     * @return list of maps extracted from license file. See LicenseXmlParser parseXml method for more details on the
     * structure of maps.
     */
    public static Collection load(File file) throws Exception
    {
        InputStream inputStream = new FileInputStream(file);
        return loadFromStream(inputStream);
    }

    public static Collection loadFromStream(InputStream inputStream) throws Exception
    {
        BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
        List rawLicenses = LicenseXmlParser.parseLicenses(bufferedInputStream);
        bufferedInputStream.close();
        int licensesCount = rawLicenses.size();
        Collection result = new ArrayList(licensesCount);
        for (int i = 0; i < licensesCount; i++)
        {
            Map rawLicense = (Map)rawLicenses.get(i);
            // Each raw license needs at least one value under protectedFileBase and only the first
            // is used; a missing key or an empty list throws here.
            List<String> licenseTextElements = (List<String>)rawLicense.get(LicenseConstants.protectedFileBase);
            String cipherText = licenseTextElements.get(0);

            Map plainLicense = LicenseDecryptor.decrypt(cipherText);
            result.add(plainLicense);
        }
        return result;
    }

    public static JFileChooser createKeyFileChooser(String currentPath)
    {
        // Delegates to the registration package's chooser factory with the same starting path.
        return com.quadalin.license.registration.keyfile.KeyFileChooser.createKeyFileChooser(currentPath);
    }
}
