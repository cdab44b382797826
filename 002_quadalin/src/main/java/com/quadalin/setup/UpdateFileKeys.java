/*
 * Shared string constants for update files: the version file name, the backup directory name,
 * section tags and a no-auto-updates flag.
 */
package com.quadalin.setup;

public interface UpdateFileKeys {

	public static final String UPDATE_VERSION_FILE_NAME = "updateversion.inf";
	public static final String BACKUP_DIR_NAME = "$$$BACKUP$$$";
	public static final String COMMANDS_TAG = "#COMMANDS:";
	public static final String MESSAGE_TAG = "<>#MESSAGE:";
	public static final String NO_AUTO_UPDATES_FLAG = "NO_AUTO_UPDATES";

	/**
	 * Type names for update entries, with the license and key tags and the version-number key.
	 */
	public static final String PATCH_TYPE = "PATCH";
	public static final String VERSION_TYPE = "VERSION";
	public static final String LICENSE_TAG = "<>#LICENSE<>";
	public static final String JAVA_TYPE = "JAVA";
	public static final String KEY_TAG = "#KEY<>";
	public static final String VERSION_NUMBER_KEY = "VERSION_NUMBER";
	public static final String DOWNLOAD_TYPE = "DOWNLOAD";
	public static final String UNZIP_TYPE = "UNZIP";
}
