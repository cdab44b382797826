package com.quadalin.ui;

import java.awt.Component;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * An icon loaded from a class path resource; empty when the resource is missing.
 */
public class SwingImageIcon extends ImageIcon
{
    public SwingImageIcon(Class<?> resourceClass, String resourcePath)
    {
        URL url = resourceClass.getResource(resourcePath);
        if (url != null)
        {
            setImage(new ImageIcon(url).getImage());
        }
    }

    public static ImageIcon createImageIcon(Component component, ImageIcon icon)
    {
        return icon;
    }
}
