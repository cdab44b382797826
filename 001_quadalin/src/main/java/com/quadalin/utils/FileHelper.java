package com.quadalin.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * File helpers of the auto-updater: copying and deleting files and folders, reading a text file.
 */
public class FileHelper {

    /**
     * Copies a file, or a folder with everything under it. When <code>dst</code> is an existing folder the copy goes
     * into it under the name of <code>src</code>; otherwise it goes to the path <code>dst</code>, parent folders created.
     */
    public static void copy(File src, File dst) throws IOException {
        if (dst.isDirectory()) {
            dst = new File(dst, src.getName());
        }
        copyTo(src, dst.getAbsoluteFile());
    }

    private static void copyTo(File src, File dst) throws IOException {
        if (src.isDirectory()) {
            dst.mkdirs();
            File[] children = src.listFiles();
            for (int i = 0; i < children.length; i++) {
                copyTo(children[i], new File(dst, children[i].getName()));
            }
        } else {
            dst.getParentFile().mkdirs();
            Files.copy(src.toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * Deletes the folder and everything under it.
     */
    public static void deleteDirectory(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                deleteDirectory(children[i]);
            }
        }
        dir.delete();
    }

    /**
     * @return the text of the file, <code>""</code> when it is missing or cannot be read
     */
    public static String readFileToString(String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()));
        } catch (IOException e) {
            return "";
        }
    }
}
