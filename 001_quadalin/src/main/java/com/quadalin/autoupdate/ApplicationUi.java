/*
 * Declares the user-interface operations callers rely on: error and message logging, a boolean
 * confirmation, running a Runnable with status and cancel text, warnings, a dialog parent Frame,
 * and building ImportOptions.
 */
package com.quadalin.autoupdate;

import java.awt.Frame;

public interface ApplicationUi
{

    void logError(String title, Throwable exception);
    void logMessage(String message);
    boolean confirm(String title);

    void runWithProgress(String statusText, String cancelText, Runnable action, boolean modal, boolean stopEnabled);

    void showWarning(String message);

    Frame getDialogParent();

    ImportOptions createDialog(String oldLocation, String message, boolean deleteBackup, boolean canImportProjects);
}
