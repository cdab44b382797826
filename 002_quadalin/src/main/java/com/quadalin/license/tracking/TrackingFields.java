package com.quadalin.license.tracking;

/**
 * Names of the tracking information fields
 * 
 */
public abstract interface TrackingFields
{
	/* Requested Key Description fields */
  
  /** Represents the name of the md key id registration field */
  public static final String MD_KEY_ID = "md_key_id";
  /** Represents the name of a key id field */
  public static final String KEY_ID = "key_id";
  /** Represents the name of a version number field */
  public static final String VERSION_NUMBER = "version_number";
  /** Represents the name of the plugins count field */
  public static final String PLUGIN_COUNT = "plugin_count";
  /** Represents the name of a plugin name field */
  public static final String PLUGIN = "plugin";
  /** Represents the name of a plugin version */
  public static final String PLUGIN_VERSION = "plugin_version";
  /** Represents the name of a plugin internal version */
  public static final String PLUGIN_INTERNAL_VERSION = "plugin_internal_version";
  /** Represents the name of a plugin key id field */
  public static final String PLUGIN_KEY_ID = "plugin_key_id";
  
  /** Represents the name of a IP addresses field */
  public static final String IP_ADDRS = "ip_addrs";
  /** Represents the name of a MAC addresses field */
  public static final String MAC_ADDRS = "mac_addrs";
  
  /** Represents the name of a tracking action field @see TrackingActions */
  public static final String ACTION = "action";

  /* Registration/tracking information */
  /** Represents the name of a registration status field */
  public static final String REGISTRATION_STATUS = "registration_status";
  /** Represents the name of a operating system name field */
  public static final String OS_NAME = "os_name";
  /** Represents the name of a operating system architecture field */
  public static final String OS_ARCHITECTURE = "os_architecture";
  /** Represents the name of a operating system version field */
  public static final String OS_VERSION = "os_version";
  /** Represents the name of a java version field */
  public static final String JAVA_VERSION = "java_version";
  /** Represents the name of a java vendor field */
  public static final String JAVA_VENDOR = "java_vendor";
  
  /* Registration/tracking information */
  /** Represents the name of a userid field */
  public static final String USER_ID = "user_id";
  /** Represents the name of the registered email field */
  public static final String REGISTERED_EMAIL = "registered_email";
  /** Represents the name of a user's first name field */
  public static final String FIRST_NAME = "first_name";
  /** Represents the name of a user's last name field */
  public static final String LAST_NAME = "last_name";
  /** Represents the name of a company name field */
  public static final String COMPANY = "company";
  /** Represents the name of a phone number field */
  public static final String PHONE = "phone";
  public static final String EMAIL = "email";
}
