package com.quadalin.stubs;

import com.quadalin.autoupdate.AutoUpdate;
import com.quadalin.runtime.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the auto-updater of the host application (MagicDraw), which is not part of this code. The install
 * folder is the install root (<code>-Druntime.install.root</code>); the configuration is the files
 * <code>data/global.opt</code> and <code>data/environment.opt</code>, installed when the folder <code>data</code>
 * exists; a version update backs up the launcher properties folder <code>bin</code> with them.
 */
public class HostUpdate extends AutoUpdate {
    private static final List<String> CONFIGURATION_FILES = Arrays.asList(
            "data" + File.separator + "global.opt", "data" + File.separator + "environment.opt");

    @Override
    protected RuntimeEnvironment getRuntimeEnvironment() {
        return RuntimeEnvironment.getRuntime();
    }

    @Override
    public String getBaseDir() {
        return new File(getRuntimeEnvironment().getInstallRoot()).getAbsolutePath() + File.separator;
    }

    @Override
    public List<String> getImportFileNames() {
        return CONFIGURATION_FILES;
    }

    @Override
    public List<String> getBackupFileNames() {
        return Collections.singletonList("bin");
    }

    @Override
    public boolean hasConfigInstalled() {
        return new File(getBaseDir(), "data").isDirectory();
    }

    /**
     * @return whether the folder holds a configuration file
     */
    @Override
    public boolean isValidConfigDirectory(String dir) {
        for (String name : CONFIGURATION_FILES) {
            if (new File(dir, name).isFile()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getConfigDescription(String dir, boolean backup) {
        return backup ? "The configuration of the earlier version was backed up to " + dir + "."
                : "You may import the configuration of an earlier installation of MagicDraw.";
    }
}
