/*
 * Defines the shared string constants for an auto-update process: a version file name, text
 * markers, command words, and key and mode names grouped in three nested interfaces. Interface
 * fields are implicitly public, static and final, so any class can read them by name or by
 * implementing the interface.
 */
package com.quadalin.autoupdate;

public interface UpdateManifest
{
    String UPDATE_VERSION_FILE = "updateversion.inf";
    String BACKUP_MARKER = "$$$BACKUP$$$";
    String COMMANDS_MARKER = "#COMMANDS:";
    String MESSAGE_MARKER = "<>#MESSAGE:";

    interface UpdateModuleKeys
    {
         String UPDATE_KEY = "UPDATE";
         String UPDATE_MODULE_LOCATION_KEY = "UPDATE_MODULE_LOCATION";
    }

    String NO_AUTO_UPDATES_FLAG = "NO_AUTO_UPDATES";

    /**
     * Command words are bare upper-case tokens, while the marker constants above carry punctuation
     * such as "#" and "<>".
     */
    String PATCH_COMMAND = "PATCH";
    String VERSION_COMMAND = "VERSION";
    String LICENSE_MARKER = "<>#LICENSE<>";
    String JAVA_COMMAND = "JAVA";
    String KEY_MARKER = "#KEY<>";
    String VERSION_NUMBER_COMMAND = "VERSION_NUMBER";
    String DOWNLOAD_COMMAND = "DOWNLOAD";
    String UNZIP_COMMAND = "UNZIP";

    interface UpdateInfoKeys {
         String LANGUAGE_KEY = "language";
         String TIMESTAMP_KEY = "timestamp";
         String INTEGRATION_KEY = "integration";
         String PRODUCT_VERSION_NUMBER_KEY = "product_version_number";
         String PRODUCT_KEY = "product";
         String BUILD_INFO_KEY = "build_info";
         String UPDATE_MODULE_NUMBER_KEY = "update_module_number";
         String FL_SERVER_KEY_ID_KEY = "fl_server_key_id";
         String VERSION_KEY = "version";
    }

    /**
     * Five update-schedule modes, from manual checks through once a month.
     */
    interface AutoUpdatePolicy {
        String MANUAL_MODE = "MANUALLY";
        String STARTUP_MODE = "ON_STARTUP";
        String DAILY_MODE = "ONCE_DAY";
        String WEEKLY_MODE = "ONCE_WEEK";
        String MONTHLY_MODE = "ONCE_MONTH";
    }
}
