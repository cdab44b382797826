/*
 * Plain holder for the choices SwingUI reads back from the import dialog.
 */
package com.quadalin.setup;

/**
 * Options for the dialog
 */
public class SetupOptions
{
      public String location;
      public boolean importConfig;
      public boolean deleteBackup;
      public boolean importAllProjects;
}
