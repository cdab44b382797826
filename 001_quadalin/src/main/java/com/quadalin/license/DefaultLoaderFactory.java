/*
 * Supplies a LicenseLoader bound to whichever LicenseManager is passed in.
 */
package com.quadalin.license;

public class DefaultLoaderFactory implements LicenseProvider {

   public LicenseLoader read(LicenseManager manager) {
       return new LicenseLoader(manager);
   }

}
