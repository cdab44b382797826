package com.quadalin.utils;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Opens a web page in the system's browser.
 */
public class NativeBrowserLauncher
{
    /**
     * Opens the page through the desktop, or with <code>xdg-open</code> where the desktop cannot browse.
     */
    public static void openURL(String url) throws IOException
    {
        if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
        {
            try
            {
                Desktop.getDesktop().browse(new URI(url));
            }
            catch (URISyntaxException e)
            {
                throw new IOException(e);
            }
        }
        else
        {
            new ProcessBuilder("xdg-open", url).start();
        }
    }
}
