package com.quadalin.runtime;

import java.io.File;

import javax.swing.UIManager;

/**
 * The environment the application runs in. Every value comes from a system property
 * (<code>runtime.*</code>) with a plain default; the install root defaults to the working directory.
 */
public class RuntimeEnvironment
{
    private static final RuntimeEnvironment runtime = new RuntimeEnvironment();

    public static RuntimeEnvironment getRuntime()
    {
        return runtime;
    }

    public String getPreferredLookAndFeelForOS()
    {
        return System.getProperty("runtime.lookAndFeel", UIManager.getSystemLookAndFeelClassName());
    }

    public boolean isWindows()
    {
        return System.getProperty("os.name", "").startsWith("Windows");
    }

    /**
     * @return the server for licence tracking and updates, null when not set
     */
    public String getMagicDrawServer()
    {
        return System.getProperty("runtime.server");
    }

    public String getInstallRoot()
    {
        return System.getProperty("runtime.install.root", System.getProperty("user.dir"));
    }

    public String getLocalConfigDirName()
    {
        return System.getProperty("runtime.local.config.name", ".magicdraw");
    }

    public boolean isUseLocalConfig()
    {
        return Boolean.parseBoolean(System.getProperty("runtime.use.local.config", "false"));
    }

    public String getLocalConfigDir()
    {
        return getLocalConfigDir(false);
    }

    /**
     * @param create make the folder when it is missing
     * @return the configuration folder of this version, under the user's home
     */
    public String getLocalConfigDir(boolean create)
    {
        File dir = new File(System.getProperty("user.home") + File.separator + getLocalConfigDirName(),
                            System.getProperty("runtime.version", "16.5"));
        if (create)
        {
            dir.mkdirs();
        }
        return dir.getPath();
    }

    public String getBuildInfo()
    {
        return System.getProperty("runtime.build", "");
    }

    public String getDataDirectory()
    {
        return System.getProperty("runtime.data.dir", getInstallRoot() + File.separator + "data");
    }
}
