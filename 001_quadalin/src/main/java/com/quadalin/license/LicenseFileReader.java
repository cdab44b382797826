/*
 * Reads license.txt from a directory into one string, putting the platform line separator before
 * each line read.
 */
package com.quadalin.license;

import java.io.BufferedReader;
import java.io.FileReader;

public class LicenseFileReader
{
    private static final String licenseFileName = "license.txt";

    public static String readLicenseFile(String path)
    {
        // The path is joined directly, so it must end with a separator, e.g. "conf/" gives
        // conf/license.txt.
        String fileName = path + licenseFileName;

        String result = "";

        try
        {
            FileReader inf = new FileReader(fileName);
            BufferedReader inb = new BufferedReader(inf);

            String buf = "";
            while(buf != null)
            {
                result = result + System.getProperty("line.separator") + buf;
                buf = inb.readLine();
            }
        }
        catch(Exception ex)
        {
            // Any failure, such as a missing file, returns null instead of throwing.
            return null;
        }
        return result;
    }
}
