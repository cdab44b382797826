package com.quadalin.stubs;

import com.quadalin.autoupdate.ApplicationUi;
import com.quadalin.autoupdate.ConsoleDialogs;
import com.quadalin.autoupdate.SwingDialogs;
import com.quadalin.license.LicenseDialogBase;
import com.quadalin.license.LicenseUserInterface;
import com.quadalin.license.dialog.LicenseUiPresenter;
import com.quadalin.license.ui.SwingLicenseDialogs;

/**
 * Stand-in for the host application (MagicDraw), which is not part of this code: it starts the jobs the
 * host starts, with the user interface it chooses.
 * <p>
 * Usage: <code>Host &lt;command&gt; &lt;ui&gt; [-key:&lt;key file&gt;]</code>; command <code>license</code>: the
 * start-up licence check; <code>update</code>: the start-up licence check, then the update check;
 * <code>restore</code>: the configuration restore after an update; ui <code>console</code>, <code>swing</code>
 * (001's dialogs) and, for <code>license</code>, <code>swing002</code> (002's licence dialogs).
 */
public class Host {

    public static void main(String[] args) throws Exception {
        String keyPath = null;
        for (int i = 2; i < args.length; i++) {
            if (args[i].startsWith("-key:")) {
                keyPath = args[i].substring("-key:".length());
            }
        }
        if ("restore".equals(args[0])) {
            HostUpdate update = new HostUpdate();
            update.setUi(createApplicationUi(args[1]));
            update.restoreConfiguration();
            System.exit(0);
        }
        HostLicenseManager license = new HostLicenseManager(createUi(args[1], keyPath));
        if ("license".equals(args[0]) || "update".equals(args[0])) {
            boolean licensed = license.register();
            System.out.println(licensed ? "Licensed." : "Not licensed.");
            if (licensed && "update".equals(args[0])) {
                HostUpdate update = new HostUpdate();
                update.setUi(createApplicationUi(args[1]));
                update.setLicense(license);
                update.checkForUpdates(false);
            }
            System.exit(licensed ? 0 : 1);
        }
        throw new IllegalArgumentException("Unknown command: " + args[0]);
    }

    static LicenseUserInterface createUi(String choice, final String keyPath) {
        if ("console".equals(choice)) {
            return new LicenseDialogBase(true) {
                @Override
                protected String getKeyPath() {
                    return keyPath;
                }

                @Override
                protected String getFallbackKeyPath() {
                    return null;
                }
            };
        }
        // ui swing: 001's dialogs, swing002: 002's; the key-file chooser opens in the licence folder
        final String dir = System.getProperty("host.license.dir", System.getProperty("user.dir"));
        if ("swing".equals(choice)) {
            return new SwingLicenseDialogs(null) {
                @Override
                protected String getProductVersion() {
                    return dir;
                }
            };
        }
        if ("swing002".equals(choice)) {
            return new LicenseUiPresenter(null) {
                @Override
                protected String getProductName() {
                    return dir;
                }
            };
        }
        throw new IllegalArgumentException("Unknown user interface: " + choice);
    }

    static ApplicationUi createApplicationUi(String choice) {
        if ("swing".equals(choice)) {
            return new SwingDialogs();
        }
        if ("console".equals(choice)) {
            return new ConsoleDialogs();
        }
        throw new IllegalArgumentException("Unknown user interface: " + choice);
    }
}
