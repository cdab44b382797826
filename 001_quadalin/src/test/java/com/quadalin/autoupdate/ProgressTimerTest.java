/*
 * Checks the status text of a download: megabytes done of the total, speed, time left in seconds,
 * minutes or hours, and the retry and attempt notes, together with when the bar turns
 * indeterminate.
 */
package com.quadalin.autoupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Locale;

import org.junit.Test;

import com.quadalin.task.ProgressStatus;

public class ProgressTimerTest {
   /**
    * One MB is 1,048,576 bytes, so 10 * MB shows as "10.00".
    */
   private static final long MB = 1024 * 1024;

   /**
    * Sets the bytes done, runs one timer tick by hand, and returns the text that tick put into the
    * status.
    */
   private static String show(ProgressTimer timer, ProgressStatus status, long done) {
      timer.setBytesDone(done);
      timer.run();
      return status.getDescription();
   }

   @Test(timeout = 10000)
   public void showsSizeSpeedAndTimeLeftAndRetries() throws Exception {
      Locale locale = Locale.getDefault();
      // The US locale fixes the decimal point and the comma grouping, as in "10,240.00".
      Locale.setDefault(Locale.US);
      try {
         ProgressStatus[] status = { new ProgressStatus(), new ProgressStatus(), new ProgressStatus(), new ProgressStatus() };
         ProgressTimer patch = new ProgressTimer(status[0], "patch.zip", 10 * MB);
         ProgressTimer version = new ProgressTimer(status[1], "version.zip", 100 * MB);
         ProgressTimer jre = new ProgressTimer(status[2], "jre.zip", 10240 * MB);
         // A total of -1 is an unknown size: it shows as "?", gives no time left, and makes the
         // bar indeterminate.
         ProgressTimer unknown = new ProgressTimer(status[3], "module.zip", -1);
         assertEquals("Downloading patch.zip: 0.00 of 10.00 MB", show(patch, status[0], 0));
         assertFalse(status[0].isIndeterminate());
         assertEquals(10 * MB, status[0].getMax());
         // The wait gives the next ticks elapsed time, so they can show a speed and a time left,
         // which the first tick lacks.
         Thread.sleep(1100);

         assertTrue(show(patch, status[0], 2 * MB).matches("Downloading patch\\.zip: 2\\.00 of 10\\.00 MB; \\d+ kB/s; \\d+ s remaining"));
         assertEquals(2 * MB, status[0].getCurrent());
         assertTrue(show(version, status[1], MB).matches(".*: 1\\.00 of 100\\.00 MB; \\d+ kB/s; \\d+ min \\d+ s remaining"));
         assertTrue(show(jre, status[2], MB).matches(".*: 1\\.00 of 10,240\\.00 MB; \\d+ kB/s; \\d+ h \\d+ min \\d+ s remaining"));
         assertTrue(show(unknown, status[3], MB).matches("Downloading module\\.zip: 1\\.00 of \\? MB; \\d+ kB/s"));
         assertTrue(status[3].isIndeterminate());

         // While not progressing the text shows "retrying" and the bar is indeterminate. After
         // nextAttempt and resuming, "attempt 2" takes the place of speed and time left.
         patch.setProgressing(false);
         assertEquals("Downloading patch.zip: 2.00 of 10.00 MB; retrying", show(patch, status[0], 2 * MB));
         assertTrue(status[0].isIndeterminate());
         patch.nextAttempt();
         patch.setProgressing(true);
         assertEquals("Downloading patch.zip: 3.00 of 10.00 MB; attempt 2", show(patch, status[0], 3 * MB));
         assertFalse(status[0].isIndeterminate());
      } finally {
         Locale.setDefault(locale);
      }
   }
}
