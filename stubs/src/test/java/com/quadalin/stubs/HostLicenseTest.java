package com.quadalin.stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.Collections;
import java.util.HexFormat;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.quadalin.license.CountedLicense;
import com.quadalin.license.LicenseConstants;
import com.quadalin.license.LicenseKeyType;
import com.quadalin.license.LicenseLoader;
import com.quadalin.license.LicenseWriter;
import com.quadalin.license.LicenseUserInterface;
import com.quadalin.license.UserLicense;
import com.quadalin.license.tracking.VttTrackingTask;
import com.quadalin.runtime.ApplicationExitedException;
import com.quadalin.ui.UiDriver;
import com.quadalin.utils.http.ProxyServer;

public class HostLicenseTest {
   private static final long DAY = 24L * 60 * 60 * 1000;

   @Rule
   public TemporaryFolder tmp = new TemporaryFolder();

   private HostLicenseManager manager;
   private VendorServer server;

   @Before
   public void setUp() throws Exception {
      System.setProperty("host.license.dir", tmp.getRoot().getPath());
      server = new VendorServer(0);
      System.setProperty("runtime.server", server.getUrl());
      manager = new HostLicenseManager(Host.createUi("console", null));
   }

   @After
   public void tearDown() {
      server.stop();
      System.clearProperty("host.license.dir");
      System.clearProperty("runtime.server");
   }

   static String date(long offsetDays) {
      return LicenseConstants.dateFormat.format(new Date(System.currentTimeMillis() + offsetDays * DAY));
   }

   static CountedLicense license(String type, String version, String expiration, String notes) {
      CountedLicense license = new CountedLicense();
      license.setKeyId("K-1");
      license.setProduct("MagicDraw");
      license.setProfile("4711");
      license.setLicenseType(type);
      license.setVersionNumber(version);
      license.setExpirationDate(expiration);
      license.setNotes(notes);
      license.setUser("J\u00f6rg");
      return license;
   }

   File foreignKeyFile() throws Exception {
      byte[] block = new byte[256];
      new Random(1).nextBytes(block);
      File key = tmp.newFile("key.xml");
      Files.write(key.toPath(), ("<root><key><protected>" + HexFormat.of().formatHex(block)
            + "</protected></key></root>").getBytes(StandardCharsets.UTF_8));
      return key;
   }

   @Test
   public void firstRunShowsTheAgreementRefusesAForeignKeyAndEndsUnlicensed() throws Exception {
      String key = foreignKeyFile().getPath();
      final boolean[] licensed = new boolean[1];

      String out = UiDriver.console("I agree\n" + key + "\ny\n" + key + "\nn\n", () -> licensed[0] = manager.register());

      assertFalse(licensed[0]);
      assertTrue(out, out.contains("MagicDraw licence agreement"));
      assertEquals(out, 2, out.split("This key is not a key of MagicDraw").length - 1);
      assertFalse(new File(tmp.getRoot(), "mdlicense.dat").exists());
      assertNull(manager.getLicense());
   }

   @Test
   public void refusesStoredLicencesThatExpiredAreForAnotherVersionOrWereUsedLater() throws Exception {
      String[][] cases = {
            { "Evaluation", "16.5", date(-1), date(-2), "The evaluation period has expired." },
            { "Commercial", "17.0", "", date(-2), "The stored license is not for this version of MagicDraw." },
            { "Commercial with expiration", "16.5", date(300), date(30), "The license key has expired." } };
      for (String[] c : cases) {
         LicenseWriter.save(license(c[0], c[1], c[2], c[3]), manager.getLicensePath());
         final boolean[] licensed = new boolean[1];

         String out = UiDriver.console("\nn\n", () -> licensed[0] = manager.register());

         assertFalse(c[0], licensed[0]);
         assertTrue(out, out.contains("ERROR!: " + c[4]));
         assertTrue(out, out.contains("No key of MagicDraw was given."));
      }
   }

   @Test
   public void storedLicenceReadsBackAsWritten() throws Exception {
      CountedLicense written = license("Commercial", "16.5", "", date(0));
      written.setRegistrationStatus("Manual Registration");
      written.setRegistrationIdRandom(4242);
      written.setRestricted(true);
      written.setConfidential(true);
      written.setCount(5);
      String path = manager.getLicensePath();
      assertTrue(LicenseWriter.save(written, path));

      CountedLicense read = (CountedLicense) new LicenseLoader(manager).loadLicense(false);

      assertEquals("J\u00f6rg", read.getUser());
      assertEquals(date(0), read.getNotes());
      assertEquals("Manual Registration", read.getRegistrationStatus());
      assertEquals(4242, read.getRegistrationIdRandom());
      assertTrue(read.isRestricted() && read.isConfidential());
      assertEquals(5, read.getCount());
      byte[] stored = Files.readAllBytes(new File(path).toPath());
      assertFalse(new String(stored, StandardCharsets.ISO_8859_1).contains("MagicDraw"));

      try (RandomAccessFile file = new RandomAccessFile(path, "rw")) {
         file.setLength(stored.length / 2);
      }
      assertNull(new LicenseLoader(manager).loadLicense(false));
      new File(path).delete();
      assertNull(new LicenseLoader(manager).loadLicense(false));
   }

   @Test
   public void trackingAndRegistrationReachTheLicenceServerAndHandleItsRefusal() throws Exception {
      CountedLicense license = license("Commercial", "16.5", "", date(0));
      license.setRegistrationStatus("Not Registered Key");
      manager.setCurrentLicense(license);

      String out = UiDriver.console("n\nn\n", () -> {
         manager.installLicense();
         assertFalse(license.isRestricted());
         license.setRestricted(true);
         new VttTrackingTask(manager, false);
         Thread.sleep(1000);
         assertTrue(license.isRestricted());
         manager.registerOnline();
         return null;
      });
      assertTrue(out, out.contains("TrackLicense.php key_id=K-1&version_number=16.5&registration_status=Not+Registered+Key"));
      assertTrue(out, out.contains("action=INSTALL"));
      assertTrue(out, out.contains("action=UNINSTALL"));
      assertTrue(out, out.contains("action=REGISTER"));
      assertEquals("Manual Registration", license.getRegistrationStatus());
      assertTrue(out, out.contains("Registration ID: "));

      license.setRegistrationStatus("Registered");
      out = UiDriver.console("n\n", () -> {
         manager.unregisterOnline(false);
         return null;
      });
      assertTrue(out, out.contains("action=UNREGISTER"));
      assertTrue(out, out.contains("ERROR!: The license could not be unregistered."));
      assertTrue(license.isRegistered());
   }

   @Test
   public void remindsToRegisterAndRequiresItAfterTheDeadline() throws Exception {
      CountedLicense license = license("Commercial", "16.5", "", date(0));
      license.setRegistrationStatus("Not Registered Key");
      license.setRegistrationExpirationDate(date(10));
      manager.setCurrentLicense(license);

      String out = UiDriver.console("n\n", () -> {
         manager.suggestRegistration();
         return null;
      });
      assertTrue(out, out.contains("MagicDraw is not registered yet. Days left to register: 9."));

      license.setRegistrationExpirationDate(date(-1));
      try {
         UiDriver.console("n\n", () -> {
            manager.suggestRegistration();
            return null;
         });
         fail("registration is required");
      } catch (ApplicationExitedException expected) {
      }
   }

   /** A job of the console interface, what the user types, what the job gives, and a part of what it prints. */
   static Object[] job(Callable<Object> call, String input, Object expected, String printed) {
      return new Object[] { call, input, expected, printed };
   }

   @Test(timeout = 30000)
   public void consoleJobsAnswerFromStandardInput() throws Exception {
      LicenseUserInterface ui = Host.createUi("console", null);
      File key = foreignKeyFile();
      boolean[] ended = new boolean[1];
      Object[][] jobs = {
            job(() -> ui.showLicenseAgreement("MagicDraw", "Terms"), "I agree\n", true, "Terms\nIf You agree please type 'I agree': "),
            job(() -> ui.showLicenseAgreement("MagicDraw", "Terms"), "no\n", false, "Terms"),
            job(() -> ui.enterKey("MagicDraw 16.5", LicenseKeyType.unlockKey), key.getPath() + "\n",
                  Collections.singletonList(key), "Enter the path to MagicDraw 16.5 unlock key file :"),
            job(() -> ui.enterKey("MagicDraw 16.5", LicenseKeyType.unlockKey), "gone.xml\n", Collections.emptyList(), ""),
            job(() -> ui.isReenterKey(3, null), "y\n", true, "The key is invalid (Error code: 3)! Reenter? (y/n)"),
            job(() -> ui.showVersionApproval("MagicDraw", new CountedLicense(),
                  Map.of("License", Map.of("Registered to", "J\u00f6rg"))), "n\n", false, "License\nRegistered to: J\u00f6rg\n"),
            job(() -> {
               ProxyServer p = ui.enterProxyServerData(new ProxyServer("old", 80, false));
               return p.getAddress() + ":" + p.getPort() + " " + p.isUseProxyServer();
            }, "y\nproxy.local\n3128\n", "proxy.local:3128 true", "Enter Http Proxy Server port (default is 80):"),
            job(() -> ui.showRegistrationSuggestion("9 days left to register.", 9), "y\n", true, "9 days left to register.\n"),
            job(() -> ui.showManualRegistration("Registration ID: ABCD-EFGH\n", "MagicDraw"), "n\n", false,
                  "Registration ID: ABCD-EFGH\n"),
            job(() -> ui.showUnregistrationQuestion("Unregister MagicDraw"), "y\n", true, "Unregister MagicDraw?\n (y/n)"),
            job(() -> ui.showQuestionOnEventDispatcher("Go on?", false), "n\n", 3, "Go on?(Y/N):"),
            job(() -> {
               ui.showError("Broken");
               ui.showMessage("Done");
               return null;
            }, "", null, "ERROR!: Broken\nDone\n"),
            job(() -> {
               ui.runWithProgressStatus("Registering", "Sending", () -> {
                  try {
                     Thread.sleep(600);
                  } catch (InterruptedException e) {
                     return;
                  }
                  ended[0] = true;
               });
               return ended[0];
            }, "", true, "Sending.") };
      for (Object[] job : jobs) {
         Object[] result = new Object[1];
         String out = UiDriver.console((String) job[1], () -> result[0] = ((Callable<?>) job[0]).call());
         assertEquals(out, job[2], result[0]);
         assertTrue(out, out.contains((String) job[3]));
      }
   }
}
