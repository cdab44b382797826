package com.quadalin.utils;

import com.quadalin.utils.edt.EdtRunnerHolder;
import com.quadalin.utils.http.ProxySettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.SwingUtilities;

/**
 * Method-bag for string, HTTP parameter, file and thread helpers.
 */
public class Utilities {

    /**
     * Replaces every literal occurrence of <code>what</code> in <code>s</code>.
     */
    public static String replace(String s, String what, String with) {
        StringBuilder result = new StringBuilder();
        int from = 0;
        int index;
        // "a-b-c" with "-" replaced by "+" gives "a+b+c"; matches never overlap.
        while ((index = s.indexOf(what, from)) != -1) {
            result.append(s, from, index).append(with);
            from = index + what.length();
        }
        return result.append(s.substring(from)).toString();
    }

    /**
     * Splits the string on each of the separator characters; empty parts are dropped.
     */
    public static String[] splitString(String s, String separators, boolean returnSeparators) {
        ArrayList<String> tokenList = new ArrayList<String>(3);
        // "a,,b" on "," gives [a, b]; with separators returned, [a, ",", ",", b].
        StringTokenizer tk = new StringTokenizer(s, separators, returnSeparators);
        while (tk.hasMoreTokens()) tokenList.add(tk.nextToken());
        return tokenList.toArray(new String[tokenList.size()]);
    }

    /**
     * Joins the parts with the separator between them; an empty list gives "".
     */
    public static String implode(List parts, String separator) {
        StringBuilder result = new StringBuilder();
        for (Iterator it = parts.iterator(); it.hasNext();) {
            result.append(it.next());
            if (it.hasNext()) result.append(separator);
        }
        return result.toString();
    }

    public static String constructHttpParameter(String name, String value) {
        try {
            // Only the value is encoded: ("q", "a b") gives "q=a+b"; null sends an empty value.
            return name + "=" + URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this is not reached.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Appends a URL-encoded parameter to a request body.
     */
    public static String addHttpParameter(String params, String name, String value) {
        String parameter = constructHttpParameter(name, value);
        // A null or empty body starts with the parameter itself, with no leading "&".
        return params == null || params.length() == 0 ? parameter : params + "&" + parameter;
    }

    /**
     * Reads the whole stream; a missing or unknown charset reads as ISO-8859-1.
     */
    public static String toString(InputStream in, String charset) throws IOException {
        byte[] bytes;
        try {
            // The stream is closed even when reading fails.
            bytes = in.readAllBytes();
        } finally {
            in.close();
        }
        try {
            return new String(bytes, charset == null ? "ISO-8859-1" : charset);
        } catch (UnsupportedEncodingException e) {
            return new String(bytes, "ISO-8859-1");
        }
    }

    public static boolean isUseProxy(ProxySettings proxySettings) {
        return proxySettings != null && proxySettings.isUseProxyServer();
    }

    /**
     * @return the lowest <code>byteCount</code> bytes of the value, the most significant first
     */
    public static byte[] distributeInteger(int value, int byteCount) {
        byte[] bytes = new byte[byteCount];
        for (int i = byteCount - 1; i >= 0; i--) {
            // (258, 2) gives {1, 2}; with more than 4 bytes the leading ones are 0.
            bytes[i] = (byte) value;
            value >>>= 8;
        }
        return bytes;
    }

    /**
     * Puts the separator between groups of <code>groupLength</code> characters.
     */
    public static String insertSeparators(String s, String separator, int groupLength) {
        StringBuilder result = new StringBuilder();
        // ("ABCDEFGH", "-", 3) gives "ABC-DEF-GH"; the last group may be shorter, and "" stays "".
        for (int i = 0; i < s.length(); i += groupLength) {
            if (i > 0) result.append(separator);
            result.append(s, i, Math.min(s.length(), i + groupLength));
        }
        return result.toString();
    }

    /**
     * Undoes insertSeparators as long as the separator never occurs inside a group.
     */
    public static String removeSeparators(String s, String separator) {
        return replace(s, separator, "");
    }

    /**
     * Extracts every entry of the zip file into the given folder and closes the zip file;
     * an entry whose path leads outside the folder is refused with an IOException.
     */
    public static void extractZip(ZipFile zipFile, String destDir) throws IOException {
        try {
            // Canonical paths resolve ".." and links, so the check sees where the entry really
            // lands.
            File destRoot = new File(destDir).getCanonicalFile();
            for (Enumeration entries = zipFile.entries(); entries.hasMoreElements();) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                File dest = new File(destDir, entry.getName());
                // Path.startsWith compares whole names, so "dest2" does not pass as inside "dest".
                if (!dest.getCanonicalFile().toPath().startsWith(destRoot.toPath())) {
                    // Entries already written before the refusal stay on disk.
                    throw new IOException("Zip entry outside the destination folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    dest.mkdirs();
                } else {
                    // Parent folders are made even when the zip lists no entry for them.
                    dest.getParentFile().mkdirs();
                    InputStream in = zipFile.getInputStream(entry);
                    // An existing file is overwritten.
                    OutputStream out = new FileOutputStream(dest);
                    try {
                        in.transferTo(out);
                    } finally {
                        out.close();
                        in.close();
                    }
                }
            }
        } finally {
            // The zip file is closed on success and on failure alike.
            zipFile.close();
        }
    }

    /**
     * Marks the file, and everything under it, to be deleted when the VM exits.
     */
    public static void deleteTreeOnExit(File f) {
        // Files registered later are deleted first, so children go before their folder.
        f.deleteOnExit();
        // Null for a plain file or an unreadable folder, which ends the recursion.
        File[] children = f.listFiles();
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                deleteTreeOnExit(children[i]);
            }
        }
    }

    /**
     * Runs the runnable on the event dispatch thread and waits for it.
     */
    public static void invokeAndWaitOnDispatcher(Runnable r) {
        // Already on the dispatch thread: run inline rather than wait for this very thread.
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
            return;
        }
        try {
            EdtRunnerHolder.getRunner().runOnEventThread(r);
        } catch (InterruptedException e) {
            // The interrupt flag is kept; the runnable may not have run.
            Thread.currentThread().interrupt();
        } catch (InvocationTargetException e) {
            // The runnable's own failure is rethrown unchecked.
            throw new RuntimeException(e.getCause());
        }
    }
}
