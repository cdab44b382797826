/*
 * Lists the hardware addresses of the computer's network interfaces as upper-case hex bytes joined
 * by dashes. Interfaces that report no address are skipped, and duplicate addresses are dropped.
 */
package com.quadalin.utils;

import java.io.IOException;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class MACAddress {
    /**
     * @return the hardware addresses of this computer's network interfaces, as <code>00-1A-2B-3C-4D-5E</code>, each once
     */
    public static List getMacAddresses() throws IOException {
        List addresses = new ArrayList();
        // getNetworkInterfaces can return null when no interface is found, so that case yields an
        // empty list.
        for (Enumeration e = NetworkInterface.getNetworkInterfaces(); e != null && e.hasMoreElements();) {
            byte[] mac = ((NetworkInterface) e.nextElement()).getHardwareAddress();
            if (mac == null || mac.length == 0) {
                continue;
            }
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < mac.length; i++) {
                if (i > 0) text.append('-');
                // Masking with 0xFF makes a negative byte such as -1 print as FF.
                text.append(String.format("%02X", mac[i] & 0xFF));
            }
            if (!addresses.contains(text.toString())) {
                addresses.add(text.toString());
            }
        }
        return addresses;
    }
}
