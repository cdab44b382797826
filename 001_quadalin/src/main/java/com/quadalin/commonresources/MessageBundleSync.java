/*
 * Reads messages_th.properties and messages.properties from the working directory and drops every
 * Thai entry whose key the default bundle lacks. It writes the result to messages_th.properties_,
 * so the source file is never overwritten.
 */
package com.quadalin.commonresources;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class MessageBundleSync
{

    // removes from the thai bundle the keys missing in the default bundle and saves the result to messages_th.properties_
    public static void trimThaiMessages(String[] args)
    {
        try
        {
            Properties thaiBundle = new Properties();
            final String thaiFile = "messages_th.properties";
            try (FileInputStream in = new FileInputStream(thaiFile))
            {
                thaiBundle.load(in);
            }
            Properties languageBundle = new Properties();
            final String languageFile = "messages.properties";
            try (FileInputStream in = new FileInputStream(languageFile))
            {
                languageBundle.load(in);
            }

            Iterator<Map.Entry<Object, Object>> iterator = thaiBundle.entrySet().iterator();
            while (iterator.hasNext())
            {
                Map.Entry<Object, Object> entry = iterator.next();
                if (!languageBundle.containsKey(entry.getKey()))
                {
                    // Removing through the iterator, not through the Properties map, avoids a
                    // ConcurrentModificationException while the entry set is being walked.
                    iterator.remove();
                }
            }
            try (FileOutputStream out = new FileOutputStream("messages_th.properties_"))
            {
                // Properties.save writes the "regenerated" comment and a timestamp header, escapes
                // non-Latin-1 characters, and emits keys in hash order rather than the order of
                // the source file.
                thaiBundle.save(out, "regenerated");
            }
        }
        catch (Exception e)
        {
            // Any failure, such as a missing input file, is only printed. If the failure comes
            // after the output stream opens, a partial or empty output file can remain.
            e.printStackTrace();
        }

    }
}
