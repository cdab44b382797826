/*
 * Drives ConsoleUI through UiDriver.console, which feeds typed answers and returns what was
 * printed. It checks the prompts, the SetupOptions built from the answers, and the error, message,
 * warning and progress output. A second test pipes all answers on System.in at once.
 */
package com.quadalin.setup;

import static com.quadalin.ui.UiDriver.console;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;

public class ConsoleUITest {
   private final ConsoleUI ui = new ConsoleUI();
   private SetupOptions options;

   @Test(timeout = 10000)
   public void asksAndPrintsOverTheConsole() throws Exception {
      // The answers y, a folder and n turn config import on, set the location to /opt/app-15 and
      // skip all projects. The third argument false leaves deleteBackup off.
      String printed = console("y\n/opt/app-15\nn\n", () -> options = ui.createDialog("/opt/app-16", "Import?", false, true));
      assertEquals("Import?\n/opt/app-16\nWould you like to import configuration files?(Y/N):y\n"
            + "Please specify location of previous installation:/opt/app-15\nImport all projects?(Y/N):n\n", printed);
      assertEquals("/opt/app-15", options.location);
      assertTrue(options.importConfig && !options.importAllProjects && !options.deleteBackup);

      // One answer is enough here: the location keeps the given default, and deleteBackup follows
      // the third argument, true.
      console("y\n", () -> options = ui.createDialog("/opt/app-16", "Import?", true, true));
      assertEquals("/opt/app-16", options.location);
      assertTrue(options.importConfig && options.deleteBackup);

      printed = console("", () -> {
         ui.showError("Could not copy", new IOException("disk full"));
         ui.showMessage("Copied.");
         ui.showWarning("Restart needed");
         ui.runWithDialog("Copy", "Copying", () -> {
            try {
               // The 600 ms task gives the progress output time to print one to three dots after
               // Copying.
               Thread.sleep(600);
            } catch (InterruptedException e) {
               // not interrupted
            }
         }, true, true);
         return null;
      });
      assertTrue(printed.startsWith("ERROR!: Could not copy\njava.io.IOException: disk full\n"));
      // (?s) lets .* span the stack-trace lines that showError prints.
      assertTrue(printed, printed.matches("(?s).*\nCopied\\.\nRestart needed\nCopying\\.{1,3}\n"));
   }

   @Test(timeout = 10000)
   public void answersPipedAllAtOnceReachEachPrompt() throws Exception {
      InputStream in = System.in;
      // Every answer is already in the stream before the first prompt, so each prompt must still
      // take only its own line.
      System.setIn(new ByteArrayInputStream("y\n/opt/app-15\ny\n".getBytes()));
      try {
         options = ui.createDialog("/opt/app-16", "Import?", false, true);
      } finally {
         // System.in is restored in finally so that a failure does not leave later tests reading
         // this stream.
         System.setIn(in);
      }
      assertEquals("/opt/app-15", options.location);
      assertTrue(options.importConfig && options.importAllProjects);
   }
}
