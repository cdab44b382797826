/*
 * String values naming when update checks run: manually, on startup, or daily, weekly or monthly.
 */
package com.quadalin.setup;

public interface UpdateCheckMode {

	public static final String MANUALLY_MODE = "MANUALLY";
	public static final String ON_STARTUP_MODE = "ON_STARTUP";
	public static final String ONCE_DAY_MODE = "ONCE_DAY";
	public static final String ONCE_WEEK_MODE = "ONCE_WEEK";
	public static final String ONCE_MONTH_MODE = "ONCE_MONTH";

}
