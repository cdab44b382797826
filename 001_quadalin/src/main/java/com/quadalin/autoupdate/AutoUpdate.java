/*
 * Checks an update server for new versions, patches and license changes, lets the user pick an
 * action, downloads what that action needs and hands off to a separate updater JVM; it also backs
 * up and re-imports user configuration folders. checkForUpdates drives the flow: it settles the
 * proxy, fetches the reply through ServerReplyTask, splits it into sections and shows
 * UserMessageDialog. Depending on the choice it then writes a license, downloads a patch or
 * version archive, or passes the server's commands straight to launchUpdater. The ui, license and
 * proxyData fields are shared state: setUi and setLicense must be called before checking, and
 * checkForUpdates sets proxyData before launchUpdater reads it. Subclasses supply the runtime
 * environment and override hooks such as getBaseDir, isValidConfigDirectory and the backup and
 * import file lists, whose defaults are empty, null or false.
 */
package com.quadalin.autoupdate;

import com.quadalin.commonresources.Messages;
import com.quadalin.launcher.Launcher;
import com.quadalin.license.LicenseException;
import com.quadalin.license.LicenseKeyType;
import com.quadalin.license.LicenseManager;
import com.quadalin.license.VersionNumberMap;
import com.quadalin.license.registration.RegistrationFieldException;
import com.quadalin.license.tracking.VttTrackingTask;
import com.quadalin.runtime.RuntimeEnvironment;
import com.quadalin.setup.UpdateDialog;
import com.quadalin.task.ProgressStatus;
import com.quadalin.task.Task;
import com.quadalin.task.TaskConfig;
import com.quadalin.ui.BaseProgressMonitor;
import com.quadalin.update.StartUpdate;
import com.quadalin.utils.FileHelper;
import com.quadalin.utils.Utilities;
import com.quadalin.utils.http.HttpConnections;
import com.quadalin.utils.http.HttpResponse;
import com.quadalin.utils.http.ProxyServer;
import com.quadalin.utils.http.urlconnection.SslDefaults;

import java.awt.Frame;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Timer;

import javax.swing.JOptionPane;

public abstract class AutoUpdate implements InstallerContext {
    private static final String VERSION_KEY = "version";
    private static final String LOCATION_KEY = "location";
    /**
     * Opened relative to the process working directory, not getBaseDir, when restoreConfiguration
     * reads it.
     */
    private static final String FOUND_VERSION_FILE = "found_version.txt";
    private static final String UPDATE_DIR = "update";
    /**
     * Callers concatenate getBaseDir() directly with these paths, so a non-empty base dir must end
     * with a separator.
     */
    private static final String UPDATE_VERSION_FILE = "update" + File.separator + "updateversion.inf";
    private static final String TIMESTAMP_FILE = "update" + File.separator + "timestamp.inf";

    /**
     * Assigned by checkForUpdates before any download or launch; launchUpdater dereferences it, so
     * it must not be null by then.
     */
    protected ProxyServer proxyData;
    private ApplicationUi ui;
    LicenseManager license;

    public LicenseManager getLicense() {
        return license;
    }

    public void setLicense(LicenseManager license) {
        this.license = license;
    }

    public void setUi(ApplicationUi ui) {
        this.ui = ui;
    }

    protected ApplicationUi getUi() {
        return ui;
    }

    /**
     * The one-element array is an out-parameter: ServerReplyTask receives it and slot 0 is read
     * after runWithProgress returns, so the result is null unless the task stored a reply.
     */
    private String fetchServerReply() {
        final String[] info = new String[] { null };
        ServerReplyTask task = new ServerReplyTask(this, info);
        final String title = Messages.getString("CHECKING_FOR_UPDATES_TITLE");
        final String progressTitle = Messages.getString("CHECKING_FOR_UPDATES_PROGRESS");
        ui.runWithProgress(title, progressTitle, task, false, true);
        return info[0];
    }

    public String resolveUrl(ProxyServer proxyData, boolean offlineMode) {
        try {
            final String url = getUpdateServerUrl();
            final String request = getUpdateRequestParams();
            final int timeout = getTimeoutSeconds();
            String reply = HttpConnections.fetch(url, request, proxyData, timeout);
            // A reply counts only if it contains the marker that checkForUpdates later splits on;
            // any other body yields null.
            String messageMarker = "<>#MESSAGE:";
            if (reply.indexOf(messageMarker) < 0) {
                reply = null;
            }
            return reply;
        } catch (IOException e) {
            // log the error to console
            e.printStackTrace();
            // Connection errors are always printed to the console, but the user sees them only
            // when offlineMode is false.
            if (!offlineMode) {
                getUi().logError(Messages.getString("CANT_CONNECT_TO_UPDATE_SERVER"), e);
            }
            return null;
        }
    }

    protected String getUpdateRequestParams() {
        return buildRequestUrl("UPDATE");
    }

    /**
     * Starts from the license manager's request URL for the given command and appends language and
     * timestamp parameters. With an English default locale the language value is "eng", and a
     * missing timestamp file gives an empty timestamp.
     */
    public String buildRequestUrl(String param) {
        String lang = Locale.getDefault().getISO3Language();
        String time = readTimestamp();
        String request = license.getRequestUrl(license.getLicense(), param);
        request = Utilities.addHttpParameter(request, "language", lang);
        request = Utilities.addHttpParameter(request, "timestamp", time);
        return request;
    }

    public Frame getDialogParent() {
        return ui.getDialogParent();
    }

    /**
     * Hook asked just before the updater is launched; returning false cancels the update with a
     * log message.
     */
    public boolean canShutdown() {
        return true;
    }

    public void checkForUpdates(boolean offlineMode) {
        LicenseManager license = getLicense();
        ProxyServer proxyData = license.getProxyConfig(false);
        // In offline mode the user must confirm or edit the proxy first. Cancelling that prompt
        // returns null and aborts the check; otherwise the edited proxy is stored on the license
        // manager.
        if (offlineMode) {
            proxyData = license.getUi().enterProxyServerData(proxyData);
            if (proxyData == null) {
                return;
            }
            license.setProxyConfig(proxyData);
        }
        this.proxyData = proxyData;
        String reply = fetchServerReply();
        if (reply == null) {
            return;
        }
        // The reply is peeled from the outside in, following the layout
        // updateInfo#COMMANDS:commands#KEY<>key<>#LICENSE<>license<>#MESSAGE:message. When the
        // server sends no license or key marker, licenseText or key is left null.
        DelimitedPair commandsAndLicense = DelimitedPair.split(reply, "<>#MESSAGE:");
        String userMessage = commandsAndLicense.after;
        DelimitedPair updateCommandsAndLicense = DelimitedPair.split(commandsAndLicense.before, "#COMMANDS:");
        String updateInfo = updateCommandsAndLicense.before;
        DelimitedPair commandsAndLicenseKey = DelimitedPair.split(updateCommandsAndLicense.after, "<>#LICENSE<>");
        String licenseText = commandsAndLicenseKey.after;
        DelimitedPair updateCommandsAndSecondKey = DelimitedPair.split(commandsAndLicenseKey.before, "#KEY<>");
        String updateCommands = updateCommandsAndSecondKey.before;
        String key = updateCommandsAndSecondKey.after;

        // These are plain substring tests: any occurrence of VERSION or PATCH in the command text
        // enables the matching dialog option.
        boolean hasCustomVersion = updateCommands.indexOf("VERSION") > -1;
        boolean hasPatches = updateCommands.indexOf("PATCH") > -1;
        UserMessageDialog dialog = new UserMessageDialog(this, getDialogParent(), userMessage, hasPatches, hasCustomVersion,
                licenseText != null, null);
        dialog.setVisible(true);
        if (dialog.getResult() == UpdateDialog.CLOSE_OPTION) {
            // user won't update
            return;
        }
        // test install root write permission
        File dest = new File(getBaseDir());
        // Checked before any branch that writes, so neither a license update nor a download starts
        // when the install root is read-only.
        if (!dest.canWrite()) {
            showError(Messages.getString("CAN_NOT_WRITE_TO_INSTALL_ROOT"));
            return;
        }
        String customUpdateName;
        if (dialog.getResult() == UpdateDialog.UPDATE_LICENSE_OPTION) {
            // user don't want to update but he wants to update is license so
            // just update license file
            if (licenseText != null) {
                writeLicenseFile(licenseText);
            }
            return;
        }

        // Every result other than close and license-only (patch, version or plain update) fetches
        // the update module first; a failure here is reported but does not stop the flow.
        downloadUpdateModule();
        if (dialog.getResult() == UpdateDialog.APPLY_PATCH_OPTION) {
            // Field 1 of the PATCH entry is the archive URL. The server's commands are then
            // replaced by a single UNZIP command, such as UNZIP$/tmp/p.zip;, and control falls
            // through to the generic launch below.
            String patchUrl = ConfigEntries.splitParts(ConfigEntries.findEntry(updateCommands, "PATCH"))[1];
            File tmpFile = downloadToFile(patchUrl);
            if (tmpFile == null) {
                return;
            }
            updateCommands = "UNZIP$" + tmpFile.getAbsolutePath() + ";";
        } else if (dialog.getResult() == UpdateDialog.UPDATE_VERSION_OPTION) {
            // In the VERSION entry, field 1 is the archive URL and field 2 the version number; an
            // unparsable number stays -1 and is still passed to isVersionAllowed.
            String[] fields = ConfigEntries.splitParts(ConfigEntries.findEntry(updateCommands, "VERSION"));
            int version = -1;
            if (hasCustomVersion) {
                try {
                    version = Integer.parseInt(fields[2]);
                } catch (NumberFormatException e) {
                }
            }
            if (!isVersionAllowed(version)) {
                return;
            }
            // check java version
            if (getRuntimeEnvironment().isWindows()) {
                // The JAVA entry supplies the download URL and the required version; this check
                // runs only on Windows.
                checkJavaVersion(ConfigEntries.findEntry(updateCommands, "JAVA"));
            }

            // download custom version
            String customVersionUrl = fields[1];
            File tmpFile = downloadToFile(customVersionUrl);
            if (tmpFile == null) {
                return;
            }
            customUpdateName = "UNZIP$" + tmpFile.getAbsolutePath() + ";";

            // Only this branch saves the key sent by the server and backs up the configuration
            // before the updater starts.
            ui.logMessage(Messages.getString("SHUTDOWN_TO_UPDATE"));
            if (canShutdown()) {
                if (key != null) {
                    saveLicenseKey(key);
                }
                backupConfiguration();
                launchUpdater(updateInfo, customUpdateName);
            } else {
                /* user canceled shutdown - do not update */
                ui.logMessage(Messages.getString("AUTOUPDATE_CANCELED"));
            }
            return;
        }
        ui.logMessage(Messages.getString("SHUTDOWN_TO_UPDATE"));
        if (canShutdown()) {
            launchUpdater(updateInfo, updateCommands);
        } else {
            /* user canceled shutdown - do not update */
            ui.logMessage(Messages.getString("AUTOUPDATE_CANCELED"));
        }
    }

    /**
     * Hook to veto a specific version; the default accepts every value, including -1 for an
     * unparsable number.
     */
    protected boolean isVersionAllowed(int version) {
        return true;
    }

    /**
     * Returns null when the task leaves the slot empty. The name shown in a failure message is the
     * URL's last path segment, or the whole string if the URL is malformed.
     */
    private File downloadToFile(String url) {
        final File[] tmpFile = new File[1];
        FileDownloadTask task = new FileDownloadTask(this,
                Messages.getString("DOWNLOADING_PROGRESS"), tmpFile, url);
        String filename = url;
        try {
            filename = substringAfterLast(new URL(url).toExternalForm(), "/");
        } catch (MalformedURLException e) {
        }
        runDownloadTask(task,
                Messages.getStringFor("FILE_DOWNLOAD_FAILED", new String[] {filename}));
        return tmpFile[0];
    }

    public boolean isOfflineMode() {
        return false;
    }

    public void showError(String message) {
        JOptionPane.showMessageDialog(getDialogParent(), message, "Error!", JOptionPane.ERROR_MESSAGE);
    }

    private void saveLicenseKey(String key) {
        VttTrackingTask autoUpdateTracker = new VttTrackingTask(getLicense(), false);
        getLicense().saveKeyToFile(key);
    }

    /**
     * Writes the server's license text to a temporary file in the base dir and validates it as an
     * unlock key. The file is deleted in finally whether validation succeeded or not, so
     * validateEnteredKeys must take what it needs before returning. Each failure kind becomes its
     * own reason in the LICENSE_NOT_UPDATED message.
     */
    private void writeLicenseFile(String licenseString) {
        File licFile = null;
        PrintWriter pw = null;
        try {
            licFile = File.createTempFile("mdlic", null, new File(getBaseDir()));
            pw = new PrintWriter(new FileOutputStream(licFile));
            pw.print(licenseString);
            // Closed before validation so the full text is on disk when the license manager reads
            // the file; the second close in finally has no effect on a PrintWriter that is already
            // closed.
            pw.close();
            license.validateEnteredKeys(Arrays.asList(new File[] {licFile}), LicenseKeyType.unlockKey);
        } catch (IOException e) {
            e.printStackTrace();
            reportLicenseFailure(Messages.getString("CAN_NOT_CREATE_TMP_FILE"));
        } catch (LicenseException e) {
            e.printStackTrace();
            reportLicenseFailure(e.getMessage());
        } catch (com.quadalin.license.registration.LicenseException e) {
            e.printStackTrace();
            reportLicenseFailure(Messages.getString("UPDATE_CANCELED"));
        } catch (RegistrationFieldException e) {
            e.printStackTrace();
            reportLicenseFailure(Messages.getStringFor("ERROR_CODE", new String[] {"" + e.getErrorCode()}));
        } finally {
            if (pw != null) {
                pw.close();
            }
            if (licFile != null) {
                licFile.delete();
            }
        }
    }

    private void reportLicenseFailure(String reason)
    {
        String message = Messages.getStringFor("LICENSE_NOT_UPDATED",
                new String[] { reason, "support@vendor.example" });
        showError(message);
    }

    /**
     * Starts a separate Java process running StartUpdate with the arguments updateInfo, commands
     * and base dir, plus an optional proxy host, port and user, and returns without waiting for
     * it.
     */
    private void launchUpdater(String updateInfo, String updateCommands) {
        ArrayList<String> cmd = new ArrayList<String>();
        cmd.add(getJavaHome() + File.separator + "bin" + File.separator + "java");
        cmd.add("-Dlauncher.properties.file=" + System.getProperty("launcher.properties.file"));
        cmd.add("-cp");

        // The classpath is every name FileNameFilter accepts in the update folder, rewritten in
        // place as update/<name>; the list from Arrays.asList is fixed-size but allows set. The
        // entries stay relative, which works because the process starts in the base dir.
        List updateFiles = listFileNames(new File(getBaseDir(), UPDATE_DIR));
        for (int i = updateFiles.size() - 1; i >= 0; i--) {
            updateFiles.set(i, UPDATE_DIR + File.separator + updateFiles.get(i));
        }
        cmd.add(Utilities.implode(updateFiles, File.pathSeparator));

        cmd.add(StartUpdate.class.getName());
        cmd.add(updateInfo);
        cmd.add(updateCommands);
        cmd.add(getBaseDir());
        String password = null;
        // Proxy arguments are added only when a proxy is in use, and the user name only when it
        // authenticates; a typical tail is then host, 8080, user.
        if (proxyData.isUseProxyServer()) {
            cmd.add(proxyData.getAddress());
            cmd.add(Integer.toString(proxyData.getPort()));
            if (proxyData.isAuthenticate()) {
                cmd.add(proxyData.getUser());
                password = new String(proxyData.getPassword());
            }
        }
        String[] t = new String[cmd.size()];
        cmd.toArray(t);
        try {
            ProcessBuilder builder = new ProcessBuilder(t).directory(new File(getBaseDir()));
            if (password != null) {
                /* the password goes in the updater's environment, not in its command line that others can list */
                builder.environment().put("UPDATER_PROXY_PASSWORD", password);
            }
            builder.start();
            // Runs only when start() succeeded; any exception while building or starting the
            // process is logged as UPDATE_FAILED instead.
            onUpdaterStarted();
        } catch (Exception e) {
            e.printStackTrace();
            ui.logError(Messages.getStringFor("UPDATE_FAILED",
                    new String[] {"the updater could not be started", "http://www.vendor.example"}), e);
        }
    }

    /**
     * Hook called after the updater process starts; the default does nothing.
     */
    public void onUpdaterStarted() {
    }

    public void downloadUpdateModule() {
        UpdateModuleDownloadTask task = new UpdateModuleDownloadTask(this,
                Messages.getString("CHECKING_FOR_UPDATES_PROGRESS"));
        runDownloadTask(task, Messages.getString("UPDATE_MODULE_DOWNLOAD_FAILED"));
    }

    private void downloadJre(String downloadUrl, String requiredVersion) {
        JreDownloadTask task = new JreDownloadTask(
                this, Messages.getString("DOWNLOADING_PROGRESS"), downloadUrl, requiredVersion);
        runDownloadTask(task,
                Messages.getStringFor("JAVA_DOWNLOAD_FAILED", new String[] {requiredVersion}));
    }

    protected BaseProgressMonitor createProgressMonitor(Task task) {
        return new BaseProgressMonitor(getDialogParent(), task, TaskConfig.MODAL_CANCEL_NEW_THREAD);
    }

    /**
     * Reads only the first line; the result is -1 when the file is missing, empty or not an
     * integer.
     */
    protected final int readInstalledVersion() {
        int installedVersion = -1;
        BufferedReader br = null;
        try {
            FileReader reader = new FileReader(getBaseDir() + UPDATE_VERSION_FILE);
            br = new BufferedReader(reader);
            String versionString = br.readLine();
            if (versionString != null) {
                installedVersion = Integer.parseInt(versionString);
            }
        } catch (IOException e) {
        } catch (NumberFormatException e) {
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                }
            }
        }
        return installedVersion;
    }

    /**
     * Returns the first line of the timestamp file, or an empty string when the file is absent,
     * unreadable or empty.
     */
    private String readTimestamp() {
        String result = ""; //$NON-NLS-1$
        try (FileReader reader = new FileReader(getBaseDir() + TIMESTAMP_FILE)) {
            BufferedReader br = new BufferedReader(reader);
            result = br.readLine();
            if (result == null) {
                result = ""; //$NON-NLS-1$
            }
        } catch (IOException e) {
        }
        return result;
    }

    /**
     * Uses the runtime's server when it provides one and the built-in default otherwise; in both
     * cases /AutoUpdate.php is appended.
     */
    protected final String getUpdateServerUrl() {
        String mdVersionServerURL = getRuntimeEnvironment().getMagicDrawServer();
        // Turns off trust-all on the shared SSL defaults before the URL is used for a connection.
        SslDefaults.setTrustAll(false);
        final String url = mdVersionServerURL == null ? "https://secure.vendor.example" : mdVersionServerURL; //$NON-NLS-1$
        return url + "/AutoUpdate.php";
    }

    /**
     * Parses a java version string into a comparable number.
     *
     * @param ver
     *            java version string.
     * @return parsed java version as double: the major version (1 of "1.8") before the point.
     */
    public double parseJavaVersion(String ver) {
        String v = "";
        // Collects digits, skipping dots and underscores, until the first other character. For
        // example, 1.8.0_201 gives 180201 and 11.0.2-ea gives 1102.
        for (int i = 0; i < ver.length(); i++) {
            char c = ver.charAt(i);
            if (c >= '0' && c <= '9') {
                v += c;
            } else if (c != '.' && c != '_') {
                break;
            }
        }
        // The length of the leading digit run decides where the point goes: 1.8.0_201 becomes
        // 1.802010 and 11.0.2 becomes 11.020, so newer major versions compare larger. The appended
        // 0 lets a bare 17 parse as 17.0. An empty string, or one that starts with a non-digit,
        // leaves v empty and substring throws.
        int major = Math.max(1, ver.split("[^0-9]", 2)[0].length());
        return Double.parseDouble(v.substring(0, major) + '.' + v.substring(major) + '0');
    }

    /**
     * Fields 1 and 2 of the JAVA entry are the JRE download URL and the required version. Nothing
     * happens when the running version is equal or newer, or when the user declines the download.
     */
    private void checkJavaVersion(String updateLine) {
        String currentVersion = System.getProperty("java.version");
        double cv = parseJavaVersion(currentVersion);

        String[] fields = ConfigEntries.splitParts(updateLine);
        String reqVersion = fields[2];
        String javaDownloadUrl = fields[1];
        double jv = parseJavaVersion(reqVersion);

        if (cv < jv) {
            if (ui.confirm("Current java version (" + currentVersion + ") is too old. Required java version is " + reqVersion
                    + "\nDownload required jre from our site?")) {
                downloadJre(javaDownloadUrl, reqVersion);
            }
        }
    }

    /**
     * Prefers the launcher's Java home and falls back to the java.home property when the launcher
     * throws or returns null or an empty string.
     */
    public String getJavaHome() {
        String res = null;
        try {
            res = Launcher.getJavaHome();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (res == null || res.length() == 0) {
            res = System.getProperty("java.home");
        }

        return res;
    }

    /**
     * Runs BackupTask under a progress dialog; checkForUpdates calls it only in the version-update
     * path, right before the updater starts.
     */
    public void backupConfiguration() {
        BackupTask task = new BackupTask(this);
        ui.runWithProgress(Messages.getString("BACKUP_CONFIGURATION_TITLE"),
                Messages.getString("BACKUP_CONFIGURATION"), task, true, false);
    }

    protected void copyConfigFile(File src, String location, String filename, boolean overwrite) throws IOException {
        FileHelper.copy(src, new File(location + File.separator + filename));
    }

    /**
     * Returns true no matter how the import task ended.
     */
    public boolean importConfiguration(String fromLocation, String toLocation, boolean overwrite) {
        ConfigImportTask task = new ConfigImportTask(this, fromLocation, toLocation, overwrite);
        ui.runWithProgress(Messages.getString("IMPORTING_CONFIGURATION_TITLE"),
                Messages.getString("IMPORTING_CONFIGURATION"), task, true, false);
        return true;
    }

    protected void onImportFinished() {
    }

    public List<String> getImportFileNames() {
        return null;
    }

    public List<String> getBackupFileNames() {
        return null;
    }

    public void onUserMessage(String url) {
    }

    public String getBaseDir() {
        return "";
    }

    public boolean hasConfigInstalled() {
        return false;
    }

    public boolean isConfigCopyEnabled() {
        return false;
    }

    /**
     * A backup folder counts only when a configuration is also installed, and hasConfigInstalled
     * defaults to false.
     */
    public boolean hasBackupFolder() {
        File backupLocation = new File(getBaseDir() + "$$$BACKUP$$$");
        return backupLocation.exists() && backupLocation.isDirectory() && hasConfigInstalled();
    }

    public void restoreConfiguration() {
        String location = "";
        String version = "";
        File backupLocation = new File(getBaseDir() + "$$$BACKUP$$$");
        // A backup folder takes priority and is offered with an empty version. Otherwise, when a
        // configuration is installed, the location and version come from the found-version file,
        // or from the newest local config folder when that file is absent.
        if (hasBackupFolder()) {
            chooseConfiguration(backupLocation.getAbsolutePath(), version, true);
        } else {
            if (hasConfigInstalled()) {
                File f = new File(FOUND_VERSION_FILE);
                if (f.exists()) {
                    Properties p = new Properties();
                    try (FileInputStream in = new FileInputStream(f)) {
                        p.load(in);
                        location = p.getProperty(LOCATION_KEY);

                        version = p.getProperty(VERSION_KEY);
                        // Dots are stripped and the integer is divided by 1000, so 1.9.5 becomes
                        // 195 and then 0.195. A non-numeric version throws NumberFormatException
                        // out of this method, which catches only IOException.
                        version = Utilities.replace(version, ".", "");
                        version = Integer.parseInt(version) / 1000.0f + "";
                        // The file is marked for deletion at exit only after it was read and
                        // parsed successfully.
                        f.deleteOnExit();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    location = findLatestLocalConfig();
                }
                chooseConfiguration(location, version, false);
            }
        }
    }

    public String getConfigDescription(String configFolder, boolean backup) {
        return "";
    }

    public void chooseConfiguration(final String dir, String version, final boolean backup) {
        String location = dir;
        // An empty dir means the base dir.
        if (location.length() == 0) {
            location = getBaseDir();
        }
        String description = getConfigDescription(location, backup);
        if (version.length() != 0) {
            description += "\nVersion " + version + " is found in folder named below.\n";
        }
        ImportOptions importOptions = ui.createDialog(location, description, backup, shouldAskLocation());

        if (importOptions.importConfiguration) {
            String sourceDir = importOptions.previousInstallDir;
            String localConfig = null;
            // A backup folder is already a config folder; for an install folder, the config path
            // is derived from its readme.
            if (backup) {
                localConfig = sourceDir;
            } else {
                localConfig = getLocalConfigPath(sourceDir);
            }
            // When the derived folder is the one currently in use, the newest other local config
            // is taken instead.
            if (localConfig.equals(getRuntimeEnvironment().getLocalConfigDir())) {
                localConfig = findLatestLocalConfig();
            }

            String previousInstallDir = sourceDir;
            // With the LOCALCONFIG system property set to true, an install folder that is not
            // itself a valid config directory is replaced by its local config folder.
            if ("true".equals(System.getProperty("LOCALCONFIG")) && !isValidConfigDirectory(sourceDir)) {
                sourceDir = localConfig;
            } else {
                sourceDir = previousInstallDir;
            }
            location = resolveConfigLocation(sourceDir, getLocalConfigPath(sourceDir));
            // An invalid location reopens the dialog by recursion, starting at that location. The
            // outer call then returns without deleting any backup.
            if (!isValidConfigDirectory(location)) {
                ui.logError("Configuration files are not found!\nPlease choose another location.", null);
                chooseConfiguration(location, version, backup);
                return;
            }

            // Imports into the default config dir with overwrite set to false.
            importConfiguration(location, getDefaultConfigDir(), false);
            /* Import projects */
            if (importOptions.importProjects) {
                onConfigCopied(previousInstallDir, location);
            }
        }
        // When the user chose not to import, location is still the dialog's starting folder, and
        // that is the folder deleted here.
        if (backup) {
            if (importOptions.deleteBackup) {
                deleteConfigDirectory(location);
            }
        }
    }

    /**
     * Hook that maps a chosen folder to its config folder; the default ignores localPath and
     * returns dir unchanged.
     */
    protected String resolveConfigLocation(String dir, String localPath) {
        return dir;
    }

    public boolean shouldAskLocation() {
        return false;
    }

    public void onConfigCopied(String previousInstallDir, String location) {
    }

    public void deleteConfigDirectory(String dir) {
        FileHelper.deleteDirectory(new File(dir));
    }

    /**
     * The default rejects every directory, so chooseConfiguration reaches the import step only
     * when a subclass overrides this.
     */
    public boolean isValidConfigDirectory(String dir) {
        return false;
    }

    public String getDefaultConfigDir() {
        return getBaseDir();
    }

    public String getLocalConfigPath(String installDir) {
        String readmePath = installDir + File.separator + "readme.html";
        String readme = FileHelper.readFileToString(readmePath);
        if (readme.length() > 0) {
            String magicPart = "UML ";
            int idx = readme.indexOf(magicPart);
            // Uses the second occurrence of "UML ": the text after it up to the next '&', trimmed,
            // is the version. For example, "UML 19.0&nbsp;" gives <user.home>/<local config dir
            // name>/19.0/. With an empty readme or fewer than two occurrences, the install dir is
            // returned unchanged; an occurrence with no later '&' makes substring throw.
            int idx2 = readme.indexOf(magicPart, idx + 1);
            if (idx2 > 0) {
                String version = readme.substring(idx2 + 4, readme.indexOf("&", idx2)).trim();
                readme = System.getProperty("user.home") + File.separator + getRuntimeEnvironment().getLocalConfigDirName() + File.separator
                        + version + File.separator;
            } else {
                readme = installDir;
            }

        } else {
            readme = installDir;
        }
        return readme;
    }

    /**
     * Scans the subfolders of <user.home>/<local config dir name> that DirectoryFilter accepts and
     * keeps the one VersionNumberMap ranks latest. Entries after the first are skipped when named
     * like the current default config folder. Returns an empty string when the parent folder is
     * missing or no subfolder matches.
     */
    private String findLatestLocalConfig() {
        String location = "";
        File f = new File(System.getProperty("user.home") + File.separator + getRuntimeEnvironment().getLocalConfigDirName());
        if (f.exists()) {
            File[] files = f.listFiles(new DirectoryFilter(this));
            if (files.length > 0) {
                File maxVersionFile = files[0];
                String currentConfig = "";
                if (hasConfigInstalled()) {
                    currentConfig = new File(getDefaultConfigDir()).getName();
                }
                for (int i = 1; i < files.length; i++) {
                    File file = files[i];
                    String name = file.getName();
                    if (!name.equals(currentConfig) && VersionNumberMap.getInstance().isLaterVersionNumber(name, maxVersionFile.getName())) {
                        maxVersionFile = file;
                    }
                }
                location = maxVersionFile.getPath();
            }
        }
        return location;
    }

    /**
     * Saves a URL into the temp directory while feeding a ProgressStatus, and returns the file
     * once the stream ends. The status starts indeterminate and is then updated by a ProgressTimer
     * as bytes arrive.
     */
    protected static File downloadToTempFile(String downloadUrl, final ProxyServer proxyData, final int timeoutSeconds, final ProgressStatus progress)
            throws IOException {
        progress.reset();
        progress.setIndeterminate(true);
        progress.setDescription(Messages.getString("CONNECTING_PROGRESS"));
        HttpResponse uc = openConnection(downloadUrl, proxyData, timeoutSeconds, 0L);
        File outputFile;
        OutputStream fileOutput = null;
        InputStream input;
        Timer timer = null;
        try {
            String tmpDir = System.getProperty("java.io.tmpdir");
            String filename = "";
            String url = uc.getUrl();
            if (url != null) {
                filename = substringAfterLast(url, "/");
            }
            progress.setDescription(Messages.getStringFor("DOWNLOADING_PROGRESS_", new String[] {filename}));
            // The file is named after the last path segment of the response URL, so an existing
            // file of that name in the temp dir is overwritten.
            outputFile = new File(tmpDir, filename);
            input = openInputStream(uc);
            fileOutput = new BufferedOutputStream(new FileOutputStream(outputFile));
            byte[] buffer = new byte[2048];
            long bytesDone = 0L;
            int readCount = 1;

            long totalSize = uc.getContentLength();
            ProgressTimer progressTimer = new ProgressTimer(progress, filename, totalSize);
            timer = new Timer("Timer for " + filename);
            // ProgressTimer reports every 2 s starting immediately; finally cancels it on every
            // exit path.
            timer.scheduleAtFixedRate(progressTimer, 0, 2000);

            // The loop ends when read returns -1 at the end of the stream.
            while (readCount > 0) {
                boolean ok = false;
                do {
                    try {
                        readCount = input.read(buffer);
                        progressTimer.setProgressing(true);
                        ok = true;
                    } catch (IOException e) {
                        e.printStackTrace();
                        /* reconnect and resume from the bytes already written */
                        progressTimer.setProgressing(false);
                        ok = false;

                        // The old connection is closed on its own thread, so a close that blocks
                        // cannot stall the retry; after 5 s the download reopens at offset
                        // bytesDone. Retries have no limit, but an exception from reopening
                        // propagates to the caller.
                        Runnable dc = new DownloadDisconnector(uc);
                        new Thread(dc, "Disconnector").start();
                        try {
                            Thread.sleep(5000);
                        } catch (InterruptedException e1) { }

                        uc = openConnection(downloadUrl, proxyData, timeoutSeconds, bytesDone);
                        input = openInputStream(uc);
                        progressTimer.nextAttempt();
                    }
                } while (!ok);
                if (readCount > 0) {
                    fileOutput.write(buffer, 0, readCount);
                    bytesDone += readCount;

                    progressTimer.setBytesDone(bytesDone);
                }
            }
            fileOutput.flush();
            fileOutput.close();
            input.close();
        } finally {
            if (timer != null) {
                timer.cancel();
            }
            if (fileOutput != null) {
                fileOutput.close();
            }
            uc.close();
        }
        return outputFile;
    }

    private static InputStream openInputStream(HttpResponse uc) throws IOException {
        return new BufferedInputStream(uc.getContent());
    }

    private static HttpResponse openConnection(String downloadUrl, ProxyServer proxyData, int timeoutSeconds, long offset)
        throws IOException {
        return HttpConnections.openFromOffset(downloadUrl, null, proxyData, timeoutSeconds, offset);
    }

    /**
     * Shows the monitor at once (0 ms delay) and refreshes it every 300 ms. After start returns,
     * any exception the task recorded is logged, with errorBody as the reason.
     */
    private void runDownloadTask(Task task, String errorBody) {
        BaseProgressMonitor monitor = createProgressMonitor(task);
        monitor.setMillisToDecideToPopup(0);
        monitor.setUpdateFrequency(300);
        task.getStatus().setCurrent(0);
        task.getStatus().setDescription(Messages.getString("DOWNLOADING_PROGRESS"));
        monitor.start(true);
        Throwable exc = task.getException();
        if (task.isException() && exc != null) {
            getUi().logError(Messages.getStringFor("UPDATE_FAILED", new String[] {errorBody, "http://www.vendor.example"}), exc);
        }
    }

    /**
     * Returns null whenever File.list does, for instance when the directory does not exist.
     */
    private static List<String> listFileNames(File dir) {
        String[] temp = dir.list(new FileNameFilter());
        return temp != null ? Arrays.asList(temp) : null;
    }

    /**
     * Returns the text after the last separator; without one, lastIndexOf gives -1 and the whole
     * string comes back. For example, a/b/c.zip gives c.zip.
     */
    private static String substringAfterLast(String value, String separator) {
        int idx = value.lastIndexOf(separator);
        return value.substring(idx + 1);
    }

    /**
     * A missing or non-numeric md.autoupdate.timeout keeps 30 seconds, because Integer.parseInt
     * throws NumberFormatException for null as well. Any parsed integer, including zero or a
     * negative number, is used as is.
     */
    protected int getTimeoutSeconds() {
        int timeoutSeconds = DEFAULT_TIMEOUT_SECONDS;
        String val = System.getProperty("md.autoupdate.timeout");
        try {
            timeoutSeconds = Integer.parseInt(val);
        } catch (NumberFormatException e) {
            // keep default
        }
        return timeoutSeconds;
    }

    protected abstract RuntimeEnvironment getRuntimeEnvironment();

    /**
     * Splits at the first occurrence only, and after is null when the delimiter is absent. For
     * example, split("a#K<>b#K<>c", "#K<>") gives a and b#K<>c.
     */
    private static class DelimitedPair {
        String before;
        String after;

        private DelimitedPair(String before, String after) {
            this.before = before;
            this.after = after;
        }

        public static DelimitedPair split(String s, String delimiter) {
            int idx = s.indexOf(delimiter);
            String before;
            String after = null;
            if (idx > -1) {
                before = s.substring(0, idx);
                after = s.substring(idx + delimiter.length());
            } else {
                before = s;
            }
            return new DelimitedPair(before, after);
        }
    }

    /**
     * Closes a stalled connection from a separate thread so the downloading thread can go on to
     * reconnect.
     */
    private static class DownloadDisconnector implements Runnable {
        private HttpResponse connection;

        public DownloadDisconnector(HttpResponse connection) {
            this.connection = connection;
        }

        public void run() {
            connection.close();
        }
    }

    /**
     * Used by getTimeoutSeconds when the system property yields no integer.
     */
    private static final int DEFAULT_TIMEOUT_SECONDS = 30;
}
