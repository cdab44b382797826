/*
 * Fills an InfoPanel from a user license: a heading with product title and version, then rows for
 * license type, registered user, profile, expiry and build. The static addVersion and
 * addExpiration accept any InfoPanel, so other panels can add the same heading and expiry row.
 */
package com.quadalin.ui;

import com.quadalin.commonresources.Messages;
import com.quadalin.license.License;
import com.quadalin.license.LicenseManager;
import com.quadalin.license.UserLicense;
import com.quadalin.runtime.RuntimeConstants;
import com.quadalin.runtime.RuntimeEnvironment;

import java.awt.Color;

public class LicenseInfoPanel
  extends InfoPanel
{
  public LicenseInfoPanel(UserLicense licenseInfo)
  {
    populate(licenseInfo);
  }
  
  protected void populate(UserLicense info)
  {
    addVersion(this, getProductTitle(info));
    addDetails(info);
  }
  
  protected void addDetails(UserLicense info)
  {
    // The license type and profile rows are left out when those values are null, but the
    // registered user row is always added.
    if (getVersion(info) != null) {
      addRow(Messages.getString("VERSION"), getVersion(info));
    }
    addRow(Messages.getString("REGISTERED_TO"), info.getUser());
    
    String userId = getUserId(info);
    if (userId != null) {
      addRow(Messages.getString("USER_ID"), userId);
    }
    addExpiration(this, info);
    
    String buildInfo = RuntimeEnvironment.getRuntime().getBuildInfo();
    // An empty build string from the runtime is shown as the localized unknown text instead of a
    // blank value.
    if (buildInfo.length() == 0) {
      buildInfo = Messages.getString("UNKNOWN");
    }
    addRow(Messages.getString("BUILD"), buildInfo);
  }
  
  protected String getProductTitle(UserLicense info)
  {
    return info.getProduct() + " " + info.getVersionNumber();
  }
  
  protected String getVersion(UserLicense info)
  {
    return info.getLicenseType();
  }
  
  protected String getUserId(UserLicense info)
  {
    return info.getProfile();
  }
  
  public static void addVersion(InfoPanel infoPanel, String productTitle)
  {
    infoPanel.addHeading(RuntimeConstants.constructFullVersion(productTitle));
  }
  
  public static void addExpiration(InfoPanel infoPanel, License license)
  {
    // Passed as the value color, so an expired license shows its date in red, and otherwise the
    // default color is kept.
    Color backColor = LicenseManager.isExpired(license) ? Color.RED : null;
    // A registrable but unregistered license shows its registration deadline; any other license
    // shows the expiry date only if it has one, and otherwise no row is added.
    if ((license.isRegistrable()) && (!license.isRegistered()))
    {
      infoPanel.addRow(Messages.getString("REGISTRATION_EXPIRES_AT"), license
        .getRegistrationExpirationDate(), backColor);
    }
    else if (license.hasExpiration())
    {
      infoPanel.addRow(Messages.getString("EXPIRES_AT"), license.getExpirationDate(), backColor);
    }
  }
}
