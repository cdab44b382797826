/*
 * Lowercase key names for update information fields: language, timestamp, integration, product and
 * its version number, build info, update module number, fl_server_key_id and version.
 */
package com.quadalin.setup;

public interface UpdateInfoKeys {

	public static final String LANGUAGE_KEY = "language";
	public static final String TIMESTAMP_KEY = "timestamp";
	public static final String INTEGRATION_KEY = "integration";
	public static final String PRODUCT_VERSION_NUMBER_KEY = "product_version_number";
	public static final String PRODUCT_KEY = "product";
	public static final String BUILD_INFO_KEY = "build_info";
	public static final String UPDATE_MODULE_NUMBER_KEY = "update_module_number";
	public static final String FL_SERVER_KEY_ID_KEY = "fl_server_key_id";
	public static final String VERSION_KEY = "version";

}
