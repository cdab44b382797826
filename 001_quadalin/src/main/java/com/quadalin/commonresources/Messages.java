/*
 * Looks up texts by key in a resource bundle loaded once for the default locale through the
 * runtime class loader; getStringFor fills arguments into the text it finds.
 */
package com.quadalin.commonresources;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Access to the text bundle <code>com.quadalin.commonresources.messages</code>.
 * A translated text.jar in the runtime's data directory overrides the built-in texts.
 */
public class Messages
{
    private static final String BUNDLE_NAME = "com.quadalin.commonresources.messages";

    private static ResourceBundle bundle;

    private static synchronized ResourceBundle getBundle()
    {
        // Synchronized, so the bundle is loaded on first use and then kept.
        if (bundle == null)
        {
            bundle = ResourceBundle.getBundle(BUNDLE_NAME, Locale.getDefault(), TextResources.getRuntimeClassLoader());
        }
        return bundle;
    }

    public static String getString(String key)
    {
        try
        {
            return getBundle().getString(key);
        }
        catch (MissingResourceException e)
        {
            // A missing key shows as, e.g., !OK! instead of failing.
            return '!' + key + '!';
        }
    }

    public static String getStringFor(String key, String[] args)
    {
        return TextResources.formatMessage(args, getString(key));
    }
}
