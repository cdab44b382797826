/*
 * Fixed string values for the ACTION field, one per tracked license event: register, unregister,
 * install, uninstall and first evaluation period.
 */
package com.quadalin.license.tracking;

/**
 * Possible actions to be assigned to ACTION field
 * 
 */
public interface TrackingActions
{
  public static final String ACTION_REGISTER = "REGISTER";
  public static final String ACTION_UNREGISTER = "UNREGISTER";
  public static final String ACTION_INSTALL = "INSTALL";
  public static final String ACTION_UNINSTALL = "UNINSTALL";
  public static final String ACTION_FIRST_EVALUATION_PERIOD = "FIRST_EVALUATION_PERIOD";
}
