package com.quadalin.launcher;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The part of the host application's launcher that the auto-updater calls: the Java home the application starts
 * with, <code>JAVA_HOME</code> of the launcher properties file (system property <code>launcher.properties.file</code>).
 */
public class Launcher {

    /**
     * @return <code>JAVA_HOME</code> of the launcher properties, null when no launcher properties file is named
     */
    public static String getJavaHome() throws IOException {
        String file = System.getProperty("launcher.properties.file");
        if (file == null) {
            return null;
        }
        Properties props = new Properties();
        InputStream in = new FileInputStream(file);
        try {
            props.load(in);
        } finally {
            in.close();
        }
        return props.getProperty("JAVA_HOME");
    }
}
