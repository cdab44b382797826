/*
 * Holds the shared window icon, created once at class initialisation; FakeFrame uses its image.
 */
package com.quadalin.runtime;

import javax.swing.ImageIcon;

import com.quadalin.ui.SwingImageIcon;

public class RuntimeUIConstants
{
    public static final ImageIcon WINDOWICON = new SwingImageIcon(RuntimeUIConstants.class, "/com/quadalin/magicdraw/icons/windowicon.gif");
}
