/*
 * Checks the pieces used to merge launcher settings: VersionParser splits an argument string
 * around one option, the version rules merge values, JvmVendorDetector reads java.vm.vendor, and
 * ListUtils splits update command strings.
 */
package com.quadalin.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Test;

public class UpdateRulesTest {
   /**
    * The vendor is saved before any test changes it and is put back after each test.
    */
   private final String vendor = System.getProperty("java.vm.vendor");

   @After
   public void restoreVendor() {
      System.setProperty("java.vm.vendor", vendor);
   }

   @Test
   public void parsesNumberWithMultiplierPrefixAndSuffix() {
      VersionInfo parsed = VersionParser.parseVersion("-XX:PermSize=", "-Xmx1g -XX:PermSize=64M -Dx=1");
      assertEquals("-Xmx1g ", parsed.getPrefix());
      assertEquals("64M", parsed.getValueText());
      // 64M gives 64 × 1024 × 1024 = 67108864. A value that does not parse gives -1, and an
      // unknown unit letter goes into the suffix: 64x leaves "x -b".
      assertEquals(64L * 1024 * 1024, parsed.getValue());
      assertEquals(" -Dx=1", parsed.getSuffix());
      assertEquals(-1, VersionParser.parseVersion("-XX:PermSize=", "-XX:PermSize=x").getValue());
      assertEquals("x -b", VersionParser.parseVersion("-XX:PermSize=", "-XX:PermSize=64x -b").getSuffix());
      assertNull(VersionParser.parseVersion("-XX:PermSize=", "-Xmx1g"));
   }

   @Test
   public void keepsTheLargerValueAndAppendsNothingUnasked() {
      ProductVersionRule rule = new ProductVersionRule("-XX:PermSize=", false);
      // The text around the option is kept, and the larger value wins: 256m replaces 64m, and 512m
      // stays over 256m. With false, an option missing from the first string is not added.
      assertEquals("-a -XX:PermSize=256m -b", rule.merge("-a -XX:PermSize=64m -b", "-XX:PermSize=256m"));
      assertEquals("-XX:PermSize=512m", rule.merge("-XX:PermSize=512m", "-XX:PermSize=256m"));
      assertEquals("-Xmx1g", rule.merge("-Xmx1g", "-XX:PermSize=256m"));
   }

   @Test
   public void appendsMissingValuesExceptOnIbm() {
      NonIbmVersionRule rule = new NonIbmVersionRule("-XX:PermSize=");
      System.setProperty("java.vm.vendor", "Sun Microsystems Inc.");
      assertEquals(JvmVendorDetector.VENDOR_SUN, JvmVendorDetector.detectVendor());
      // On a non-IBM vendor the missing option is appended after a space; on IBM the first string
      // comes back unchanged.
      assertEquals("-Xmx1g -XX:PermSize=256m", rule.merge("-Xmx1g", "-XX:PermSize=256m"));
      System.setProperty("java.vm.vendor", "IBM Corporation");
      assertEquals(JvmVendorDetector.VENDOR_IBM, JvmVendorDetector.detectVendor());
      assertEquals("-Xmx1g", rule.merge("-Xmx1g", "-XX:PermSize=256m"));
   }

   @Test
   public void splitsCommandsIntoEntriesAndFields() {
      String commands = "UPDATE$http://h/a.jar$lib;;UNZIP$/t/p.zip;";
      // Entries split on ; and the empty entry between ;; is dropped; fields split on $. findEntry
      // returns the entry led by the given command, or null when there is none.
      assertArrayEquals(new String[] { "UPDATE$http://h/a.jar$lib", "UNZIP$/t/p.zip" }, ListUtils.splitEntries(commands));
      assertArrayEquals(new String[] { "UPDATE", "http://h/a.jar", "lib" }, ListUtils.splitFields("UPDATE$http://h/a.jar$lib"));
      assertEquals("UNZIP$/t/p.zip", ListUtils.findEntry(commands, "UNZIP"));
      assertNull(ListUtils.findEntry(commands, "PATCH"));
   }
}
