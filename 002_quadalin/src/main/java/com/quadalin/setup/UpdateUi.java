package com.quadalin.setup;

import java.awt.Frame;

/**
 * User interaction needed by setup code; implementations decide how errors, messages,
 * confirmations, warnings and progress dialogs are presented.
 */
public interface UpdateUi {

	/**
	 * Shows error message to user
	 * @param msg  message
	 * @param t  exception with details what has happened
	 */
	void showError(String msg, Throwable t);

	/**
	 * Shows info message to user
	 * @param msg  message
	 */
	void showMessage(String msg);

	/**
	 * Shows confirmation dialog to user
	 * @param msg message
	 * @return true if user agreed, otherwise - false
	 */
	boolean confirm(String msg);

	/**
	 * Allows to show progress to user
	 *
	 * @param title  title of progress window
	 * @param errorMessage  error message title in case something wrong in progress
	 * @param runnable  progress runnable
	 * @param isInterruptable  whether the progress may be interrupted
	 * @param modal  whether the progress window is modal
	 */
	void runWithDialog(final String title, final String errorMessage, final Runnable runnable, boolean isInterruptable, boolean modal);

	/**
	 * Shows warning message for user
	 * @param msg  message for user
	 */
	void showWarning(String msg);

	Frame getParentFrame();

	SetupOptions createDialog(String oldLocation, String message, boolean deleteAllowed, boolean canImportAllProjects);

}
