/*
 * Gathers file URLs from directory trees to build class loaders, formats messages with
 * MessageFormat, and packs default .properties files into a text.jar archive. collectTextUrls and
 * collectAllUrls walk directories recursively and append into one shared accumulator list.
 * createClassLoader wraps every collected file in a URLClassLoader parented to this class's
 * loader, and getRuntimeClassLoader points it at the runtime data directory when a
 * RuntimeEnvironment exists. createTextJarFromArgs passes three command-line strings to
 * createTextJar, which streams each chosen file into the archive through addFileToZip.
 */
package com.quadalin.commonresources;

import com.quadalin.runtime.Bridge;
import com.quadalin.runtime.RuntimeEnvironment;
import com.quadalin.utils.Utilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class TextResources
{

    public static final String JAR_EXTENSION = ".jar";
    public static final String TEXT_PREFIX = "text";
    /**
     * Evaluates to "text.jar", the archive name that createTextJar writes into the output
     * directory.
     */
    public static final String TEXT_JAR_NAME = "text" + JAR_EXTENSION;

    /**
     * Returns a URL for each regular file, at any depth, whose name starts with "text", such as
     * text.jar. A base that is not a readable directory yields an empty list.
     */
    public static List<URL> findTextUrls(File file)
    {
        return collectTextUrls(file, new ArrayList<URL>());
    }

    private static List<URL> collectTextUrls(File file, List<URL> acc)
    {
        File[] childFiles = file.listFiles();
        // listFiles returns null for a non-directory or on an I/O error, so that subtree is simply
        // skipped.
        if(childFiles == null)
        {
            return acc;
        }

        for(File child : childFiles)
        {
            if(child.isDirectory())
            {
                // The return value is ignored because the recursive call adds into the same acc
                // list.
                collectTextUrls(child, acc);
            }
            else
            {
                if(child.getName().startsWith(TEXT_PREFIX))
                {
                    // A file whose URI cannot be turned into a URL is silently left out instead of
                    // aborting the walk.
                    try
                    {
                        acc.add(child.toURI().toURL());
                    }
                    catch (MalformedURLException ignore)
                    {
                    }
                }
            }
        }
        return acc;
    }

    public static ClassLoader getRuntimeClassLoader()
    {
        RuntimeEnvironment runtime = RuntimeEnvironment.getRuntime();
        if(runtime != null)
        {
            // With a runtime, every file under its data directory becomes loadable. Without one,
            // the loader that loaded this class is returned unchanged.
            return createClassLoader(runtime.getDataDirectory());
        }
        return TextResources.class.getClassLoader();
    }

    /**
     * Returns null when any file URL is malformed, after logging the error, so callers must be
     * ready for a null loader.
     */
    public static ClassLoader createClassLoader(String basePath)
    {
        File base = new File(basePath);
        URLClassLoader res = null;

        try
        {
            List<URL> urls = collectAllUrls(base, new ArrayList<URL>());
            // URLClassLoader delegates to its parent first, so resources visible to this class's
            // loader win over same-named ones in the collected files.
            res = new URLClassLoader(urls.toArray(new URL[urls.size()]), TextResources.class.getClassLoader());
        }
        catch (MalformedURLException e)
        {
            Bridge.getLog().error(e, e);
        }

        return res;
    }

    /**
     * Unlike collectTextUrls, this adds every regular file regardless of name and lets a
     * MalformedURLException abort the whole walk.
     */
    private static List<URL> collectAllUrls(File dir, List<URL> acc) throws MalformedURLException
    {
        File[] childFiles = dir.listFiles();
        if(childFiles == null)
        {
            return acc;
        }

        for(File child : childFiles)
        {
            if(child.isDirectory())
            {
                collectAllUrls(child, acc);
            }
            else
            {
                acc.add(child.toURI().toURL());
            }
        }
        return acc;
    }

    // performs message format on string and performs replace of ' to ''
    // so MessageFormat.format behave as expected when values with ' are passed
    public static String formatMessage(String[] args, String pattern)
    {
        // Doubling quotes makes MessageFormat treat each apostrophe in the pattern literally. For
        // example, "It's {0}" with {"x"} gives "It's x"; unescaped, the quote would start a quoted
        // section and yield "Its {0}".
        return MessageFormat.format(pattern.replaceAll("'", "''"), (Object[])args);
    }

    /**
     * The single method arg should be of the following format:
     * args[0] - input dir
     * args[1] - path
     * args[2] - output dir
     */
    public static void createTextJarFromArgs(String[] args) {
        try {
            // Fewer than three entries cause an ArrayIndexOutOfBoundsException, which is not
            // caught here. An IOException is only printed.
            createTextJar(args[0], args[1], args[2]);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates text.jar in the output directory from the .properties files found in the given path.
     * Files whose name contains _ are excluded from the archive.
     *
     * @param inputDir directory with all language .properties files
     * @param path     relative path to .properties files
     * @param outDir   directory where to create jar archive
     */
    private static void createTextJar(String inputDir, String path, String outDir) throws IOException
    {
        System.out.println("BaseMessages.createTextJar");
        System.out.println("inputDir = " + inputDir);
        System.out.println("directory = " + path);
        System.out.println("outputDir = " + outDir);

        // Closing the zip stream in try-with-resources writes the archive's central directory. An
        // existing text.jar in outDir is overwritten.
        try (ZipOutputStream outputStream = new ZipOutputStream(new FileOutputStream(new File(outDir, TEXT_JAR_NAME))))
        {
            // Requires inputDir/path to be an existing directory, because the array is used below
            // without a null check.
            File[] files = new File(inputDir, path).listFiles();
            // The slash is added only after listing because it is needed just for entry names such
            // as "lang/messages.properties".
            if (!path.endsWith("/"))
            {
                path += "/";
            }
            for (int i = 0; i < files.length; i++)
            {
                File file = files[i];
                // Only default bundles pass: messages.properties is taken, while
                // messages_de.properties is skipped because of its underscore.
                if (file.getName().endsWith(".properties") && file.getName().indexOf('_') < 0)
                {
                    // add default file - messages.properties
                    String name = path + file.getName();
                    addFileToZip(outputStream, file, name);
                    // add the default file once more as english localization file - messages_en.properties
                    String englishName = Utilities.replace(name, ".properties", "_en.properties");
                    // inputDir plus the entry name points at the same file again, so
                    // lang/messages.properties and lang/messages_en.properties carry identical
                    // bytes.
                    file = new File(inputDir, name);
                    addFileToZip(outputStream, file, englishName);
                }
            }
        }
    }

    private static void addFileToZip(ZipOutputStream outputStream, File file, String name) throws IOException
    {
        // ZipOutputStream holds one open entry at a time, so each entry is opened, filled and
        // closed in turn. A duplicate entry name throws a ZipException.
        outputStream.putNextEntry(new ZipEntry(name));
        try (InputStream inputStream = new FileInputStream(file))
        {
            byte[] buffer = new byte[1024];
            int readed = 0;
            // Reads continue until read returns -1. A read that returns zero writes nothing and
            // simply loops again.
            while (readed != -1)
            {
                readed = inputStream.read(buffer);
                if (readed > 0)
                {
                    outputStream.write(buffer, 0, readed);
                }
            }
        }
        outputStream.closeEntry();
    }

}
