/*
 * Loads a user license from the file the manager names. The file stream is wrapped in a
 * CodedInputStream and then a DataInputStream. An empty license from the manager then fills itself
 * from that stream. Any IOException during this yields null rather than a license.
 */
package com.quadalin.license;

import com.quadalin.license.registration.RegistrationFieldException;
import com.quadalin.runtime.ApplicationExitedException;
import com.quadalin.utils.CodedInputStream;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class LicenseLoader {
    private LicenseManager manager;

    public LicenseLoader(LicenseManager manager) {
        this.manager = manager;
    }

    public UserLicense loadLicense(boolean useOldKey) throws RegistrationFieldException, ApplicationExitedException {
        try {
            InputStream fs = openLicenseStream();
            CodedInputStream in = new CodedInputStream(fs);
            DataInputStream dis = new DataInputStream(in);
            UserLicense license = manager.createEmptyLicense();
            license.read(dis);
            // Closing the outer DataInputStream passes the close on to the CodedInputStream
            // beneath it.
            dis.close();
            return license;
        }
        catch (IOException e) {
            return null;
        }
    }

    /**
     * Returns null when the license file does not exist or cannot be opened; an open failure is
     * printed, not thrown.
     */
    protected InputStream openLicenseStream() {
        InputStream fs = null;
        File licenseFile = new File(manager.getLicenseFileName());
        if (licenseFile.exists()) {
            try {
                fs = new FileInputStream(licenseFile);
            }
            catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return fs;
    }

}
