/*
 * Tests the console form of the update dialogs by feeding answers as standard input and comparing
 * the printed text with what the dialogs ask. Covers the import questions, a yes/no confirmation,
 * error and message output, and the dots printed while a job runs.
 */
package com.quadalin.autoupdate;

import static com.quadalin.ui.UiDriver.console;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;

public class ConsoleDialogsTest {
   private final ConsoleDialogs ui = new ConsoleDialogs();
   private ImportOptions options;

   @Test(timeout = 10000)
   public void asksAndPrintsOverTheConsole() throws Exception {
      // With both flags false and true, three answers are read in turn: yes to configuration, the
      // previous folder, then yes to projects. The expected text holds each answer right after its
      // prompt.
      String printed = console("y\n/opt/app-15\ny\n", () -> options = ui.createDialog("/opt/app-16", "Import?", false, true));
      assertEquals("Import?\n/opt/app-16\nWould you like to import configuration files?(Y/N):y\n"
            + "Please specify location of previous installation:/opt/app-15\nImport all projects?(Y/N):y\n", printed);
      assertEquals("/opt/app-15", options.previousInstallDir);
      assertTrue(options.importConfiguration && options.importProjects && !options.deleteBackup);

      // With the third argument true, the single answer "n" is enough: the folder stays the path
      // passed in, configuration import is on, and project import is off.
      console("n\n", () -> options = ui.createDialog("/opt/app-16", "Import?", true, true));
      assertEquals("/opt/app-16", options.previousInstallDir);
      assertTrue(options.importConfiguration && !options.deleteBackup && !options.importProjects);

      // A one-element array lets the lambda store the result, and starting at true proves that
      // "no" turned it false.
      boolean[] confirmed = {true};
      console("no\n", () -> confirmed[0] = ui.confirm("Delete?"));
      assertFalse(confirmed[0]);
      // The lambda returns null because only the printed text is checked.
      printed = console("", () -> {
         ui.logError("Could not copy", new IOException("disk full"));
         ui.logMessage("Copied.");
         ui.showWarning("Restart needed");
         return null;
      });
      // Only the start and the end are fixed, so whatever lines the error output puts between them
      // is not checked.
      assertTrue(printed.startsWith("ERROR!: Could not copy\njava.io.IOException: disk full\n"));
      assertTrue(printed.endsWith("Copied.\nRestart needed\n"));
   }

   @Test(timeout = 10000)
   public void answersPipedAllAtOnceReachEachPrompt() throws Exception {
      // System.in is saved and restored in finally, so later tests do not read from the used-up
      // stream.
      InputStream in = System.in;
      // All three answers sit in one buffer before the first prompt, so reading the first answer
      // must not swallow the ones meant for later prompts.
      System.setIn(new ByteArrayInputStream("y\n/opt/app-15\ny\n".getBytes()));
      try {
         options = ui.createDialog("/opt/app-16", "Import?", false, true);
      } finally {
         System.setIn(in);
      }
      assertEquals("/opt/app-15", options.previousInstallDir);
      assertTrue(options.importConfiguration && options.importProjects);
   }

   @Test(timeout = 10000)
   public void runWithProgressPrintsTicksUntilTheRunnableEnds() throws Exception {
      boolean[] finished = new boolean[1];
      String printed = console("", () -> {
         ui.runWithProgress("Copy", "Copying", () -> {
            try {
               Thread.sleep(1100);
               finished[0] = true;
            } catch (InterruptedException e) {
               // not interrupted
            }
         }, true, true);
         return null;
      });
      assertTrue(finished[0]);
      // The text must be the description, three to five dots and a line break; the range leaves
      // room for timing around the 1.1 s job.
      assertTrue(printed, printed.matches("Copying\\.{3,5}\n"));
   }
}
