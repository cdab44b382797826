/*
 * Implements the updater's user interface on the text console. Messages and errors go to standard
 * output, while yes/no answers and paths are read as lines from standard input through prompt.
 * Long work runs under a ConsoleProgressStatus. The static console stream and shared reader serve
 * every instance, and createDialog chains confirm and prompt calls to fill an ImportOptions.
 */
package com.quadalin.autoupdate;

import com.quadalin.utils.ConsoleProgressStatus;

import java.awt.Frame;
import java.awt.Image;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;

public class ConsoleDialogs implements com.quadalin.autoupdate.ApplicationUi
{

    /**
     * Stream that prompt writes its question to; when it is not System.out, prompt also echoes the
     * question and the answer to System.out.
     */
    private static PrintStream console = System.out;
    /** One reader for standard input, so that what it reads ahead stays for the next prompt. */
    private static BufferedReader bufferedReader;
    /**
     * Stream the shared reader was built over; comparing it with System.in rebuilds the reader
     * after System.in has been replaced.
     */
    private static InputStream readerInput;

    public void logError(String s, Throwable throwable)
    {
        System.out.println("ERROR!: " + s);
        if (throwable != null)
        {
            throwable.printStackTrace(System.out);
        }
    }

    public boolean confirm(String s)
    {
        // Only "y" or "Y" gives true; "yes", an empty line or a failed read all give false.
        return "y".equalsIgnoreCase(prompt(s + "(Y/N):"));
    }

    public void runWithProgress(
            final String taskName,
            final String description,
            final Runnable runnable,
            boolean modal,
            boolean cancelable)
    {
        // taskName, modal and cancelable are not used; the runnable goes straight to the console
        // status with the description.
        ConsoleProgressStatus consoleProgressStatus = new ConsoleProgressStatus(description, 250);
        consoleProgressStatus.startWithProgress(runnable);
    }

    public void showWarning(String s)
    {
        System.out.println(s);
    }

    public Image getIcon()
    {
        return null;
    }

    /**
     * Shows the message.<br>
     * If a non-default output stream is set, then prints the message to it and to the default stream.
     * Reads one line of user input.
     *
     * @param message
     *              the text to display to the user
     * @return user input as a string.
     */
    private static String prompt(String message)
    {
        if (console != System.out)
        {
            System.out.print(message);
        }
        console.print(message);
        if (readerInput != System.in)
        {
            readerInput = System.in;
            InputStreamReader inputStreamReader = new InputStreamReader(System.in);
            bufferedReader = new BufferedReader(inputStreamReader);
        }
        String input = "";
        try
        {
            // At end of input readLine returns null, so trim throws, the catch swallows it, and
            // the empty string is returned.
            input = bufferedReader.readLine().trim();
        }
        catch (Exception e)
        {
            // ignore
        }
        if (console != System.out)
        {
            System.out.println(input);
        }
        return input;
    }

    public void logMessage(String s)
    {
        System.out.println(s);
    }

    public Frame getDialogParent()
    {
        return null;
    }


    @Override
    public ImportOptions createDialog(final String oldLocation, final String message, boolean deleteBackup, boolean canImportProjects)
    {
        logMessage(message);
        ImportOptions options = new ImportOptions();

        String prevInst = oldLocation;
        // In the backup case no import question is asked: configuration import is forced on and
        // the location stays oldLocation.
        if (deleteBackup)
        {
            options.deleteBackup = confirm("Delete backup folder?");
            options.importConfiguration = true;
        }
        else
        {
            logMessage(oldLocation);
            options.importConfiguration = confirm("Would you like to import configuration files?");

            if (options.importConfiguration)
            {
                // Asked only when the user agreed to import; otherwise previousInstallDir below
                // keeps oldLocation.
                prevInst = prompt("Please specify location of previous installation:");
                if (canImportProjects)
                {
                    options.importProjects = confirm("Import all projects?");
                }
            }
        }
        options.previousInstallDir=prevInst;
        return options;
    }
}
