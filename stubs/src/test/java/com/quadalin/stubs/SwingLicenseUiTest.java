package com.quadalin.stubs;

import static com.quadalin.ui.UiDriver.click;
import static com.quadalin.ui.UiDriver.find;
import static com.quadalin.ui.UiDriver.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameter;
import org.junit.runners.Parameterized.Parameters;

import com.quadalin.license.CountedLicense;
import com.quadalin.license.LicenseKeyType;
import com.quadalin.license.LicenseUserInterface;
import com.quadalin.ui.UiDriver;
import com.quadalin.utils.http.ProxyServer;

/** Every job of the two Swing licence interfaces (001's and 002's), called off and on the event thread. */
@RunWith(Parameterized.class)
public class SwingLicenseUiTest {
   interface Job {
      Object run(LicenseUserInterface ui) throws Exception;
   }

   interface Act {
      void on(Window w) throws Exception;
   }

   @Parameters(name = "{0}, on the event thread: {1}")
   public static Object[][] uis() {
      return new Object[][] { { "swing", false }, { "swing", true }, { "swing002", false }, { "swing002", true } };
   }

   @Parameter(0)
   public String choice;
   @Parameter(1)
   public boolean onEventThread;
   @Rule
   public TemporaryFolder tmp = new TemporaryFolder();

   private final List<Object[]> jobs = new ArrayList<Object[]>();

   @Before
   public void setUp() {
      System.setProperty("host.license.dir", tmp.getRoot().getPath());
   }

   @After
   public void tearDown() {
      System.clearProperty("host.license.dir");
   }

   /** A job, the title of the window it shows (null: none), what the user does there, what the job gives. */
   private void job(Job job, String title, Act act, Object expected) {
      jobs.add(new Object[] { job, title, act, expected });
   }

   private static void type(JTextComponent field, String text) throws Exception {
      SwingUtilities.invokeAndWait(() -> field.setText(text));
   }

   private void choose(Window w, File file) throws Exception {
      click(w, "Select unlock key");
      JFileChooser chooser = find(window("Select Key File"), JFileChooser.class, c -> true);
      assertEquals(tmp.getRoot(), chooser.getCurrentDirectory());
      SwingUtilities.invokeLater(() -> {
         chooser.setSelectedFile(file);
         chooser.approveSelection();
      });
   }

   private static void shows(Window w, String text) {
      assertNotNull(text, find(w, JTextComponent.class, t -> text.equals(t.getText())));
   }

   @Test(timeout = 180000)
   public void everyJobAnswersByItsButtons() throws Exception {
      String agreement = "MagicDraw License Agreement", keyTitle = "MagicDraw 16.5 unlock key";
      Job agree = ui -> ui.showLicenseAgreement("MagicDraw", "Terms");
      job(agree, agreement, w -> {
         List<Window> before = Arrays.asList(Window.getWindows());
         click(w, "Print");
         // the print dialog, or the message that there is no printer
         Window print = window(x -> x.isShowing() && !before.contains(x));
         SwingUtilities.invokeLater(print::dispose);
         click(w, "I Agree");
      }, true);
      job(agree, agreement, w -> click(w, "I Do Not Agree"), false);
      job(agree, agreement, UiDriver::close, false);

      File key = tmp.newFile("key.xml");
      Job enterKey = ui -> ui.enterKey("MagicDraw 16.5", LicenseKeyType.unlockKey);
      job(enterKey, keyTitle, w -> choose(w, key), Collections.singletonList(key));
      job(enterKey, keyTitle, w -> choose(w, new File(tmp.getRoot(), "gone.xml")), Collections.emptyList());
      job(enterKey, keyTitle, w -> click(w, "Cancel"), null);
      job(enterKey, keyTitle, UiDriver::escape, null);
      job(enterKey, keyTitle, UiDriver::close, null);

      Job reenter = ui -> ui.isReenterKey(3, null);
      job(reenter, "Error", w -> {
         shows(w, "The key is not valid (error code 3). Please contact support@"
               + (choice.equals("swing") ? "licensing" : "vendor") + ".example.");
         click(w, "Enter Key");
      }, true);
      job(reenter, "Error", w -> click(w, "Cancel"), false);

      Job approve = ui -> ui.showVersionApproval("MagicDraw", new CountedLicense(),
            Map.of("License", Map.of("Registered to", "J\u00f6rg")));
      job(approve, "MagicDraw version information", w -> {
         assertNotNull(find(w, JLabel.class, l -> "J\u00f6rg".equals(l.getText())));
         click(w, "OK");
      }, true);
      job(approve, "MagicDraw version information", w -> click(w, "Cancel"), false);

      Job proxy = ui -> {
         ProxyServer p = ui.enterProxyServerData(new ProxyServer("old", 80, "u", "pw".toCharArray(), true, true));
         return p == null ? null : p.getAddress() + ":" + p.getPort() + " " + p.getUser() + "/"
               + new String(p.getPassword()) + " " + p.isAuthenticate() + " " + p.isUseProxyServer();
      };
      job(proxy, "HTTP Proxy Server Connection", w -> {
         JPasswordField password = find(w, JPasswordField.class, f -> true);
         assertEquals("pw", new String(password.getPassword()));
         JTextComponent port = find(w, JTextComponent.class, f -> "80".equals(f.getText()));
         type(port, "x");
         click(w, "OK");
         Window error = window("Error");
         shows(error, "The port number is not correct.");
         click(error, "OK");
         type(port, "3128");
         type(find(w, JTextComponent.class, f -> "old".equals(f.getText())), "proxy.local");
         type(find(w, JTextComponent.class, f -> "u".equals(f.getText())), "me");
         type(password, "secret");
         click(w, "OK");
      }, "proxy.local:3128 me/secret true true");
      job(proxy, "HTTP Proxy Server Connection", w -> click(w, "Cancel"), null);

      job(ui -> ui.showRegistrationSuggestion("9 days left to register.", 9), "Registration",
            w -> click(w, "Register Now"), true);
      job(ui -> ui.showRegistrationSuggestion("Registration has expired.", -1), "Registration", w -> {
         shows(w, "Registration has expired.");
         click(w, "Exit");
      }, false);

      Job manual = ui -> ui.showManualRegistration("ABCD-EFGH", "MagicDraw");
      job(manual, "Registration", w -> click(w, "Enter Registration Key"), true);
      job(manual, "Registration", w -> click(w, "Close"), false);
      job(manual, "Registration", UiDriver::escape, false);

      Job unregister = ui -> ui.showUnregistrationQuestion("Unregister MagicDraw?");
      job(unregister, "Question", w -> click(w, "Yes"), true);
      job(unregister, "Question", w -> click(w, "No"), false);

      Job question = ui -> ui.showQuestionOnEventDispatcher("Go on?", false);
      job(question, "Question", w -> click(w, "Yes"), 2);
      job(question, "Question", UiDriver::escape, -1);
      job(question, "Question", w -> click(w, "No"), 3);

      job(ui -> {
         ui.showError("Broken");
         return "shown";
      }, "Error", w -> {
         shows(w, "Broken");
         click(w, "OK");
      }, "shown");
      job(ui -> {
         ui.showMessage("Done");
         return "shown";
      }, "Message", w -> click(w, "OK"), "shown");

      CountDownLatch release = new CountDownLatch(1);
      boolean[] ended = new boolean[1];
      job(ui -> {
         ui.runWithProgressStatus("Registering", "Sending the registration", () -> {
            try {
               release.await();
               Thread.sleep(100);
               ended[0] = true;
            } catch (InterruptedException e) {
               // ends unfinished
            }
         });
         return ended[0];
      }, "Registering", w -> {
         assertNotNull(find(w, JLabel.class, l -> "Sending the registration".equals(l.getText())));
         release.countDown();
      }, true);
      // a task that ends at once must not leave the dialog up
      job(ui -> {
         for (int i = 0; i < 100; i++) {
            ui.runWithProgressStatus("Quick", "", () -> {
            });
         }
         return "returned";
      }, null, null, "returned");
      // nor a task that fails
      job(ui -> {
         ui.runWithProgressStatus("Failing", "", () -> {
            throw new IllegalStateException("task fails");
         });
         return "returned";
      }, null, null, "returned");

      LicenseUserInterface ui = Host.createUi(choice, null);
      for (Object[] row : jobs) {
         Callable<Object> call = () -> ((Job) row[0]).run(ui);
         FutureTask<Object> task = onEventThread ? UiDriver.onEventThread(call) : UiDriver.inThread(call);
         if (row[1] != null) {
            ((Act) row[2]).on(window((String) row[1]));
         }
         try {
            assertEquals(row[1] + " " + row[3], row[3], task.get(60, TimeUnit.SECONDS));
         } catch (TimeoutException e) {
            throw new AssertionError(row[1] + " " + row[3] + ": no answer", e);
         }
      }
   }
}
