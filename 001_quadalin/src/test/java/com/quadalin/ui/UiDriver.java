package com.quadalin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import com.quadalin.license.CountedLicense;
import com.quadalin.license.UserLicense;

/** Drives windows by their buttons, and the console, for the user-interface tests. */
public class UiDriver {
   /** An installer interface's progress call: title, description, runnable, cancelable. */
   public interface ProgressCall {
      void run(String title, String description, Runnable runnable, boolean cancelable);
   }

   /** Checks an installer interface's confirm (off and on the event thread), error, message and warning. */
   public static void checkMessages(Function<String, Boolean> confirm, BiConsumer<String, Throwable> error,
         Consumer<String> message, Consumer<String> warning, Supplier<Frame> parent) throws Exception {
      // Titles and button texts come from UIManager, so the checks follow the current look and
      // feel's strings.
      String title = UIManager.getString("OptionPane.titleText");
      // confirm is tried once off and once on the event thread, and it must wait for the answer
      // both times.
      FutureTask<Boolean> yes = inThread(() -> confirm.apply("Import now?"));
      assertEquals("Import now?", answer(title, UIManager.getString("OptionPane.yesButtonText")));
      assertTrue(yes.get());
      FutureTask<Boolean> no = onEventThread(() -> confirm.apply("Delete?"));
      assertEquals("Delete?", answer(title, UIManager.getString("OptionPane.noButtonText")));
      assertFalse(no.get());
      FutureTask<Object> shown = inThread(() -> { error.accept("Could not copy", new IOException("disk full")); return null; });
      // Under the title "Error", the text and the throwable's message appear on separate lines.
      assertEquals("Could not copy\ndisk full", answer("Error", UIManager.getString("OptionPane.okButtonText")));
      shown.get();
      shown = inThread(() -> { message.accept("Copied."); return null; });
      assertEquals("Copied.", answer("Message", UIManager.getString("OptionPane.okButtonText")));
      shown.get();
      // None of these calls may leave the parent frame visible.
      assertFalse(parent.get().isVisible());
      // A warning goes to standard output, not to a dialog, and ends with a newline.
      assertEquals("Restart needed\n", console("", () -> { warning.accept("Restart needed"); return null; }));
   }

   /**
    * Checks that an installer interface's progress call shows the description in a dialog while the runnable runs,
    * returns only when the runnable has ended, and, called on the event thread, stops the runnable by Cancel.
    */
   public static void checkProgress(ProgressCall call) throws Exception {
      // The latch holds the runnable until the dialog has been checked. The sleep after release
      // makes the call return true only if it waited for the runnable to end.
      CountDownLatch release = new CountDownLatch(1);
      // An array, so the lambda can write the flag.
      boolean[] finished = new boolean[1];
      FutureTask<Boolean> run = inThread(() -> {
         call.run("Copying", "Copying files ", () -> {
            try {
               release.await();
               Thread.sleep(200);
               finished[0] = true;
            } catch (InterruptedException e) {
               // not cancelable
            }
         }, false);
         return finished[0];
      });
      Window w = window("Copying");
      assertEquals("Copying files ", find(w, JLabel.class, l -> true).getText());
      // A call that is not cancelable shows no button at all.
      assertNull(find(w, JButton.class, b -> true));
      release.countDown();
      assertTrue(run.get());

      CountDownLatch stopped = new CountDownLatch(1);
      String printed = console("", () -> {
         // The cancelable call runs on the event thread. Cancel must interrupt the runnable, which
         // counts down "stopped"; otherwise the 60-second sleep outlasts the wait.
         FutureTask<Object> cancelable = onEventThread(() -> {
            call.run("Importing", "Importing ", () -> {
               try {
                  Thread.sleep(60000);
               } catch (InterruptedException e) {
                  stopped.countDown();
               }
            }, true);
            return null;
         });
         click(window("Importing"), UIManager.getString("OptionPane.cancelButtonText"));
         return cancelable.get();
      });
      assertTrue(stopped.await(5, TimeUnit.SECONDS));
      // Cancelling prints the title followed by " canceled." on standard output.
      assertEquals("Importing canceled.\n", printed);
   }

   /**
    * Checks that an about panel shows a licence's rows: the product, licence type, user, user ID, the expiry
    * (red once past) or the registration deadline, and the build.
    */
   public static void checkAboutPanel(Function<UserLicense, Container> panel) {
      CountedLicense license = new CountedLicense();
      license.setProduct("MagicDraw");
      license.setVersionNumber("16.5");
      license.setLicenseType("Evaluation");
      license.setUser("J\u00f6rg");
      license.setProfile("4711");
      license.setNotes("January 1, 2020");
      license.setExpirationDate("January 2, 2020");
      Container shown = panel.apply(license);
      assertEquals(Arrays.asList("MagicDraw 16.5", "Version:", "Evaluation", "Registered to:", "J\u00f6rg", "User ID:", "4711",
            "Expires at:", "January 2, 2020", "Build:", "unknown"), labels(shown));
      // An expiry date in the past is shown in red.
      assertEquals(Color.RED, find(shown, JLabel.class, l -> "January 2, 2020".equals(l.getText())).getForeground());

      license.setLicenseType("Commercial");
      license.setRegistrationStatus("Not Registered Key");
      license.setRegistrationExpirationDate("March 3, 2031");
      shown = panel.apply(license);
      // From the eighth label on, a commercial key that is not registered shows its registration
      // deadline in place of the expiry, and the deadline is not red.
      assertEquals(Arrays.asList("Registration expires at:", "March 3, 2031", "Build:", "unknown"),
            labels(shown).subList(7, 11));
      assertNotEquals(Color.RED, find(shown, JLabel.class, l -> "March 3, 2031".equals(l.getText())).getForeground());
   }

   /** Runs the call in a new thread. */
   public static <T> FutureTask<T> inThread(Callable<T> call) {
      FutureTask<T> task = new FutureTask<T>(call);
      new Thread(task).start();
      return task;
   }

   /** Runs the call on the event thread, from a new thread. */
   public static <T> FutureTask<T> onEventThread(Callable<T> call) {
      // invokeAndWait throws when called on the event thread itself, hence the outer thread. It
      // also keeps the test going while a dialog blocks the call.
      return inThread(() -> {
         FutureTask<T> task = new FutureTask<T>(call);
         SwingUtilities.invokeAndWait(task);
         // An exception from the call comes out of get(), wrapped in ExecutionException.
         return task.get();
      });
   }

   /** Waits for a showing window with the title. */
   public static Window window(String title) throws InterruptedException {
      // Only Dialog and Frame titles are compared; other windows never match.
      return window(w -> w.isShowing()
            && title.equals(w instanceof Dialog ? ((Dialog) w).getTitle() : w instanceof Frame ? ((Frame) w).getTitle() : null));
   }

   /** Waits for a window that passes the test. */
   public static Window window(Predicate<Window> test) throws InterruptedException {
      // Polls every 20 ms with no limit, so callers rely on their test timeouts.
      while (true) {
         for (Window w : Window.getWindows()) {
            if (test.test(w)) {
               return w;
            }
         }
         Thread.sleep(20);
      }
   }

   /** The first component of the type within the container that passes the test, or null. */
   public static <T extends Component> T find(Container c, Class<T> type, Predicate<T> test) {
      // Depth first: a child and all its descendants are searched before the next child.
      for (Component child : c.getComponents()) {
         if (type.isInstance(child) && test.test(type.cast(child))) {
            return type.cast(child);
         }
         T found = child instanceof Container ? find((Container) child, type, test) : null;
         if (found != null) {
            return found;
         }
      }
      return null;
   }

   /** Clicks the button (or check box) with the text on the event thread, without waiting. */
   public static void click(Container c, String text) {
      // If no button has the text, b is null and the method reference throws NullPointerException
      // right away, in this thread.
      AbstractButton b = find(c, AbstractButton.class, x -> text.equals(x.getText()));
      // invokeLater, so the click never waits for a modal dialog it opens or closes.
      SwingUtilities.invokeLater(b::doClick);
   }

   /** Closes the window as its close box would, on the event thread, without waiting. */
   public static void close(Window w) {
      SwingUtilities.invokeLater(() -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));
   }

   /** Presses Escape in the window: runs the action bound to it, on the event thread, without waiting. */
   public static void escape(Window w) {
      KeyStroke esc = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
      // The first component with an Escape binding in WHEN_IN_FOCUSED_WINDOW; the key is looked up
      // again to fetch its action.
      JComponent c = find(w, JComponent.class, x -> x.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(esc) != null);
      Action a = c.getActionMap().get(c.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(esc));
      SwingUtilities.invokeLater(() -> a.actionPerformed(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, null)));
   }

   /** The texts of the labels within the container, in order. */
   public static List<String> labels(Container c) {
      List<String> texts = new ArrayList<String>();
      for (Component child : c.getComponents()) {
         // A label's own children are not searched.
         if (child instanceof JLabel) {
            texts.add(((JLabel) child).getText());
         } else if (child instanceof Container) {
            texts.addAll(labels((Container) child));
         }
      }
      return texts;
   }

   /** Answers the option pane of the window with the title by the button with the text; gives its message. */
   public static Object answer(String title, String button) throws InterruptedException {
      Window w = window(title);
      // The message is read before the click, because the pane goes away once answered.
      Object message = find(w, JOptionPane.class, p -> true).getMessage();
      click(w, button);
      return message;
   }

   /** Runs the call with the lines as standard input, typed one line at a time; gives what it printed. */
   public static String console(String lines, Callable<?> call) throws Exception {
      InputStream in = System.in;
      PrintStream out = System.out;
      ByteArrayOutputStream printed = new ByteArrayOutputStream();
      // Each read returns at most one line, newline included, so a reader sees input as typed one
      // line at a time. An available() of 0 keeps readers from reading ahead. Both the bytes here
      // and the printed text use the platform charset.
      System.setIn(new ByteArrayInputStream(lines.getBytes()) {
         public synchronized int read(byte[] b, int off, int len) {
            int n = 0;
            for (int c = 0; n < len && c != '\n' && (c = read()) >= 0; n++) {
               b[off + n] = (byte) c;
            }
            // -1 only once nothing is left.
            return n == 0 ? -1 : n;
         }

         public int available() {
            return 0;
         }
      });
      // Autoflush, so text printed by the call is in the buffer when it returns.
      System.setOut(new PrintStream(printed, true));
      try {
         call.call();
      } finally {
         System.setIn(in);
         System.setOut(out);
      }
      return printed.toString();
   }
}
