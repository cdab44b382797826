/*
 * Checks encoding a random value into a registration ID bound to a profile number and decoding it
 * back. It also checks that the ID fails validation under another profile or with a foreign
 * character, and that a profile past the range is refused.
 */
package com.quadalin.license.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class RegistrationIdGeneratorTest {

   @Test
   public void encodesAndDecodesTheRandomValueOfAProfile() throws Exception {
      // Profiles at zero, at a middle value and at 16777215, the largest 24-bit number; 16777216
      // is refused further down.
      for (int profile : new int[] { 0, 123456, 16777215 }) {
         String id = RegistrationIdGenerator.encodeRegistrationId(profile, 0xBEEF);
         // The ID is two groups of four digits or capital letters joined by a hyphen.
         assertTrue(id, id.matches("[0-9A-Z]{4}-[0-9A-Z]{4}"));
         assertEquals(0xBEEF, RegistrationIdGenerator.decodeRegistrationValue(profile, id));
         assertTrue(RegistrationIdGenerator.isValidRegistrationId(profile, id));
      }
   }

   @Test
   public void rejectsAnIdOfAnotherProfileOrWithForeignCharacters() throws Exception {
      String id = RegistrationIdGenerator.encodeRegistrationId(4711, 42);
      assertFalse(RegistrationIdGenerator.isValidRegistrationId(4712, id));
      // Replacing the first character, and every copy of it, with 'I' must make the ID invalid
      // even for its own profile.
      assertFalse(RegistrationIdGenerator.isValidRegistrationId(4711, id.replace(id.charAt(0), 'I')));
      try {
         RegistrationIdGenerator.encodeRegistrationId(16777216, 42);
         fail("profile out of range");
      } catch (Exception expected) {
      }
   }
}
