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
            thaiBundle.load(new FileInputStream(thaiFile));
            Properties languageBundle = new Properties();
            final String languageFile = "messages.properties";
            languageBundle.load(new FileInputStream(languageFile));

            Iterator<Map.Entry<Object, Object>> iterator = thaiBundle.entrySet().iterator();
            while (iterator.hasNext())
            {
                Map.Entry<Object, Object> entry = iterator.next();
                if (!languageBundle.containsKey(entry.getKey()))
                {
                    iterator.remove();
                }
            }
            thaiBundle.save(new FileOutputStream("messages_th.properties_"), "regenerated");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }
}
