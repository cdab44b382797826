package com.quadalin.update;

/**
 * Entry point that AutoUpdate.launchUpdater starts by name from the update folder's jars.
 */
public class StartUpdate {
   public static void main(String[] args) {
      Updater.main(args);
   }
}
