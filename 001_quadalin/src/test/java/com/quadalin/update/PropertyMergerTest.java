/*
 * Tests how a numeric JVM option is found in an argument string and how two argument strings are
 * merged so that the larger value of that option wins. Vendor-aware merging must leave the
 * arguments alone when the vendor maps to VM_IBM. The java.vm.vendor property is saved when the
 * test instance is made and restored after each test, because the vendor test overwrites it.
 */
package com.quadalin.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Test;

public class PropertyMergerTest {
   private final String vendor = System.getProperty("java.vm.vendor");

   @After
   public void restoreVendor() {
      System.setProperty("java.vm.vendor", vendor);
   }

   @Test
   public void parsesNumberWithMultiplierPrefixAndSuffix() {
      // The string is cut around the option: the prefix is everything before it, then the number
      // text and then the rest. The multiplier applies to the number: "64M" gives 64 × 1024 × 1024
      // = 67108864.
      VersionParser.ParsedVersion parsed = VersionParser.parse("-XX:PermSize=", "-Xmx1g -XX:PermSize=64M -Dx=1");
      assertEquals("-Xmx1g ", parsed.getPrefix());
      assertEquals("64M", parsed.getNumberText());
      assertEquals(64L * 1024 * 1024, parsed.getNumericValue());
      assertEquals(" -Dx=1", parsed.getSuffix());
      // A value with no digits gives -1 as its numeric value.
      assertEquals(-1, VersionParser.parse("-XX:PermSize=", "-XX:PermSize=x").getNumericValue());
      // The 'x' after "64" is not part of the number, so the suffix starts there.
      assertEquals("x -b", VersionParser.parse("-XX:PermSize=", "-XX:PermSize=64x -b").getSuffix());
      // parse returns null when the option does not occur at all.
      assertNull(VersionParser.parse("-XX:PermSize=", "-Xmx1g"));
   }

   @Test
   public void keepsTheLargerValueAndAppendsOnlyWhenAsked() {
      VersionPropertyMerger merger = new VersionPropertyMerger("-XX:PermSize=", false);
      // 256m beats 64m, so the new value replaces the old one in place and the surrounding
      // arguments stay.
      assertEquals("-a -XX:PermSize=256m -b", merger.merge("-a -XX:PermSize=64m -b", "-XX:PermSize=256m"));
      // The old 512m is larger and is kept.
      assertEquals("-XX:PermSize=512m", merger.merge("-XX:PermSize=512m", "-XX:PermSize=256m"));
      // When the option is missing from the old string, the string stays unchanged unless the
      // append flag is true; with true, the option is added after a space.
      assertEquals("-Xmx1g", merger.merge("-Xmx1g", "-XX:PermSize=256m"));
      assertEquals("-Xmx1g -XX:PermSize=256m",
            new VersionPropertyMerger("-XX:PermSize=", true).merge("-Xmx1g", "-XX:PermSize=256m"));
   }

   @Test
   public void leavesIbmSettingsAlone() {
      VendorAwarePropertyMerger merger = new VendorAwarePropertyMerger("-XX:PermSize=");
      // getVmVendor reads the vendor from the system property, so changing it between merges
      // switches the behaviour. Under VM_SUN the option is appended, and under VM_IBM the old
      // string comes back unchanged.
      System.setProperty("java.vm.vendor", "Sun Microsystems Inc.");
      assertEquals(VmVendor.VM_SUN, VmVendor.getVmVendor());
      assertEquals("-Xmx1g -XX:PermSize=256m", merger.merge("-Xmx1g", "-XX:PermSize=256m"));
      System.setProperty("java.vm.vendor", "IBM Corporation");
      assertEquals(VmVendor.VM_IBM, VmVendor.getVmVendor());
      assertEquals("-Xmx1g", merger.merge("-Xmx1g", "-XX:PermSize=256m"));
   }
}
