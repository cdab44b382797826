/*
 * Constants naming the update action and its module-location key.
 */
package com.quadalin.setup;

public interface UpdateActionKeys {

	public static final String UPDATE_ACTION = "UPDATE";
	public static final String UPDATE_MODULE_LOCATION_KEY = "UPDATE_MODULE_LOCATION";

}
