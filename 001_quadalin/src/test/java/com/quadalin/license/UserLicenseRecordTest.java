/*
 * Checks that a license record built from a parsed XML key map fills a CountedLicense with the
 * key's fields, and that fill refuses a key missing a required field or carrying a malformed one.
 * keyMap builds the XML with common fields fixed and lets each test vary the version, the
 * registration status and extra elements. Each test makes the record through an empty anonymous
 * subclass and calls fill on a fresh license.
 */
package com.quadalin.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Map;

import org.junit.Test;

import com.quadalin.license.registration.RegistrationFieldException;
import com.quadalin.license.registration.keyfile.XmlKeyParser;

public class UserLicenseRecordTest {

   /**
    * Splices the version and status into their elements and the extra text just before the closing
    * root tag, then turns the XML into a map through XmlKeyParser. The user value holds a
    * non-ASCII character, which must come through unchanged.
    */
   static Map keyMap(String version, String status, String extra) throws Exception {
      return XmlKeyParser.parseXmlToMap("<root><keyID>K-1</keyID><product>MagicDraw</product><profile>4711</profile>"
            + "<registrationStatus>" + status + "</registrationStatus><version>" + version + "</version>"
            + "<internalVersionNumber>165</internalVersionNumber><versionNumber>16.5</versionNumber>"
            + "<region>EU</region><user>J\u00f6rg</user><confidential>true</confidential>" + extra + "</root>");
   }

   @Test
   public void fillsACommercialKeyWithItsRegistrationDeadline() throws Exception {
      CountedLicense license = new CountedLicense();
      new UserLicenseRecord(keyMap("Commercial", "Not Registered Key",
            "<registrationExpirationDate>March 3, 2031</registrationExpirationDate>")) {}.fill(license);

      assertEquals("K-1", license.getKeyId());
      assertEquals("MagicDraw", license.getProduct());
      assertEquals("16.5", license.getVersionNumber());
      // The element text "165" comes back as an int, so fill parses it rather than copying the
      // string.
      assertEquals(165, license.getInternalVersionNumber());
      assertEquals("J\u00f6rg", license.getUser());
      assertTrue(license.isConfidential());
      assertEquals("March 3, 2031", license.getRegistrationExpirationDate());
      // A commercial key with status "Not Registered Key" and a deadline reports itself
      // registrable.
      assertTrue(license.isRegistrable());
   }

   @Test
   public void refusesAKeyWithoutARequiredOrWithABadField() throws Exception {
      try {
         // The same unregistered commercial key with no extra elements lacks
         // registrationExpirationDate, so fill must throw RegistrationFieldException.
         new UserLicenseRecord(keyMap("Commercial", "Not Registered Key", "")) {}.fill(new CountedLicense());
         fail("registration deadline missing");
      } catch (RegistrationFieldException expected) {
      }
      try {
         // registrationIDRandom has to parse as a number; the text "x" makes fill throw.
         new UserLicenseRecord(keyMap("Commercial", "Manual Registration", "<registrationIDRandom>x</registrationIDRandom>")) {}
               .fill(new CountedLicense());
         fail("random is no number");
      } catch (RegistrationFieldException expected) {
      }
   }
}
