/*
 * String constants shared by license tracking code: RegistrationAction names the kinds of event
 * that can be reported, and ReportField names the keys under which report values are stored.
 */
package com.quadalin.license.tracking;

public interface TrackingConstants
{
	public interface RegistrationAction
	{
		static final String REGISTER = "REGISTER";
		static final String UNREGISTER = "UNREGISTER";
		static final String INSTALL = "INSTALL";
		static final String UNINSTALL = "UNINSTALL";
		/**
		 * The value differs from the constant name, so code must compare against the constant
		 * rather than its name.
		 */
		static final String FIRST_EVALUATION = "FIRST_EVALUATION_PERIOD";
	}

	public interface ReportField
	{
		/**
		 * Each value is the lowercase, underscore-separated key written into a tracking report.
		 */
		static final String MD_KEY_ID = "md_key_id";
		static final String KEY_ID = "key_id";
		static final String VERSION_NUMBER = "version_number";
		static final String PLUGIN_COUNT = "plugin_count";
		static final String PLUGIN = "plugin";
		static final String PLUGIN_VERSION = "plugin_version";
		static final String PLUGIN_INTERNAL_VERSION = "plugin_internal_version";
		static final String PLUGIN_KEY_ID = "plugin_key_id";
		static final String IP_ADDRS = "ip_addrs";
		static final String MAC_ADDRS = "mac_addrs";
		static final String ACTION = "action";
		static final String REGISTRATION_STATUS = "registration_status";
		static final String OS_NAME = "os_name";
		static final String OS_ARCHITECTURE = "os_architecture";
		static final String OS_VERSION = "os_version";
		static final String JAVA_VERSION = "java_version";
		static final String JAVA_VENDOR = "java_vendor";
		static final String USER_ID = "user_id";
		static final String REGISTERED_EMAIL = "registered_email";
		static final String FIRST_NAME = "first_name";
		static final String LAST_NAME = "last_name";
		static final String COMPANY = "company";
		static final String PHONE = "phone";
		static final String EMAIL = "email";
	}
}
