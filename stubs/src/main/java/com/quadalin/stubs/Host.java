package com.quadalin.stubs;

import com.quadalin.license.LicenseDialogBase;
import com.quadalin.license.LicenseUserInterface;

/**
 * Stand-in for the host application (MagicDraw), which is not part of this code: it starts the jobs the
 * host starts, with the user interface it chooses.
 * <p>
 * Usage: <code>Host &lt;command&gt; &lt;ui&gt; [-key:&lt;key file&gt;]</code>; command <code>license</code>: the
 * start-up licence check; ui <code>console</code>.
 */
public class Host {

    public static void main(String[] args) throws Exception {
        String keyPath = null;
        for (int i = 2; i < args.length; i++) {
            if (args[i].startsWith("-key:")) {
                keyPath = args[i].substring("-key:".length());
            }
        }
        HostLicenseManager license = new HostLicenseManager(createUi(args[1], keyPath));
        if ("license".equals(args[0])) {
            boolean licensed = license.register();
            System.out.println(licensed ? "Licensed." : "Not licensed.");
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
            return new com.quadalin.license.ui.SwingLicenseDialogs(null) {
                @Override
                protected String getProductVersion() {
                    return dir;
                }
            };
        }
        if ("swing002".equals(choice)) {
            return new com.quadalin.license.dialog.LicenseUiPresenter(null) {
                @Override
                protected String getProductName() {
                    return dir;
                }
            };
        }
        throw new IllegalArgumentException("Unknown user interface: " + choice);
    }
}
