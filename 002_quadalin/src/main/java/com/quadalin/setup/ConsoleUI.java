/*
 * Implements the setup UI on a text console. Messages, warnings and errors are printed to standard
 * output, and yes/no answers and paths are read line by line from standard input. Progress runs
 * through a console progress reporter. createDialog chains these prompts to fill a SetupOptions.
 * There is no window, so the icon and parent frame are null.
 */
package com.quadalin.setup;

import com.quadalin.utils.ConsoleProgressStatus;

import java.awt.Frame;
import java.awt.Image;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;

/**
 * Basic UI for consoles
 */
public class ConsoleUI implements UpdateUi
{
    /**
     * Prompts go here; whenever this is not System.out, readInput also echoes each prompt and
     * answer to System.out so they still show on the console.
     */
    private static PrintStream out = System.out;
    /** One reader for standard input, so that what it reads ahead stays for the next prompt. */
    private static BufferedReader stdIn;
    /**
     * Remembers which stream stdIn wraps, so that the reader is rebuilt only when System.in has
     * been replaced.
     */
    private static InputStream stdInSource;

    public void showError(String message, Throwable t)
    {
        System.out.println("ERROR!: " + message);
        if (t != null)
        {
            t.printStackTrace(System.out);
        }
    }

    public boolean confirm(String msg)
    {
        final String answer = readInput(msg + "(Y/N):");
        // Only "y" in any case counts as yes; "yes", an empty line or a failed read all give
        // false.
        return "y".equalsIgnoreCase(answer);
    }

    public void runWithDialog(String title, String message, Runnable run, boolean newThread, boolean showCancel)
    {
        final ConsoleProgressStatus task = new ConsoleProgressStatus(message, 250L);
        task.startWithProgress(run);
    }

    public void showWarning(String message)
    {
        System.out.println(message);
    }

    public Image getIcon()
    {
        return null;
    }

    private static String readInput(String prompt)
    {
        if (out != System.out)
        {
            //echo the prompt
            System.out.print(prompt);
        }
        out.print(prompt);
        if (stdInSource != System.in)
        {
            stdInSource = System.in;
            InputStreamReader reader = new InputStreamReader(System.in);
            stdIn = new BufferedReader(reader);
        }
        String result = "";
        try
        {
            // At end of input readLine returns null and trim throws; the catch then leaves result
            // empty, which confirm treats as no.
            result = stdIn.readLine().trim();
        }
        catch (Exception e)
        {
            //ignore;
        }
        if (out != System.out)
        {
            //echo the input
            System.out.println(result);
        }
        return result;
    }

    public void showMessage(String message)
    {
        System.out.println(message);
    }

    public Frame getParentFrame()
    {
        return null;
    }

    public SetupOptions createDialog(String oldLocation, String message, boolean deleteAllowed, boolean canImportAllProjects)
    {
        String location = oldLocation;
        showMessage(message);
        SetupOptions options = new SetupOptions();
        // When deletion is allowed, only the backup question is asked, config import is forced on,
        // and the location stays oldLocation.
        if (deleteAllowed)
        {
            options.deleteBackup = confirm("Delete backup folder?");
            options.importConfig = true;
        }
        else
        {
            showMessage(location);
            options.importConfig = confirm("Would you like to import configuration files?");
            if (options.importConfig)
            {
                // The typed path replaces oldLocation; if import is declined, oldLocation is
                // returned unchanged.
                location = readInput("Please specify location of previous installation:");
                if (canImportAllProjects)
                {
                    options.importAllProjects = confirm("Import all projects?");
                }
            }

        }
        options.location = location;
        return options;
    }
}
