/*
 * Saves a license to a file by writing it through a DataOutputStream layered over a
 * CodedOutputStream over a FileOutputStream.
 */
package com.quadalin.license;

import com.quadalin.utils.CodedOutputStream;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class LicenseWriter {
    
    public LicenseWriter() {
    }    
    
    /**
     * Returns true without touching the file when the license is not saveable. Returns false only
     * when an IOException occurs, after printing its stack trace.
     */
    public static boolean save(License license, String filename) {
        if (license.isSaveable()) {
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(filename);
                CodedOutputStream codedOutputStream = new CodedOutputStream(fileOutputStream);
                DataOutputStream out = new DataOutputStream(codedOutputStream);
                license.write(out);
                // Closing the outer DataOutputStream flushes it and closes the CodedOutputStream
                // beneath it.
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }   
        }        
        
        return true;
    }
        
}
