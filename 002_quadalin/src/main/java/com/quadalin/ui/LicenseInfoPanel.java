package com.quadalin.ui;

import com.quadalin.commonresources.Messages;
import com.quadalin.license.License;
import com.quadalin.license.LicenseInfo;
import com.quadalin.license.LicenseManager;
import com.quadalin.runtime.RuntimeConstants;
import com.quadalin.runtime.RuntimeEnvironment;

import java.awt.Color;

public class LicenseInfoPanel
  extends InfoPanel
{
  public LicenseInfoPanel(LicenseInfo licenseInfo)
  {
    populate(licenseInfo);
  }
  
  protected void populate(LicenseInfo info)
  {
    addVersion(this, getProductTitle(info));
    addDetails(info);
  }
  
  protected void addDetails(LicenseInfo info)
  {
    if (getVersion(info) != null) {
      addRow(Messages.getString("VERSION"), info.getVersion());
    }
    addRow(Messages.getString("REGISTERED_TO"), info.getRegisteredTo());
    
    String userId = getUserId(info);
    if (userId != null) {
      addRow(Messages.getString("USER_ID"), userId);
    }
    addExpiration(this, info);
    
    String buildInfo = RuntimeEnvironment.getRuntime().getBuildInfo();
    if (buildInfo.length() == 0) {
      buildInfo = Messages.getString("UNKNOWN");
    }
    addRow(Messages.getString("BUILD"), buildInfo);
  }
  
  protected String getProductTitle(LicenseInfo info)
  {
    return info.getProductName() + " " + info.getEditionName();
  }
  
  protected String getVersion(LicenseInfo info)
  {
    return info.getVersion();
  }
  
  protected String getUserId(LicenseInfo info)
  {
    return info.getUserId();
  }
  
  public static void addVersion(InfoPanel infoPanel, String productTitle)
  {
    infoPanel.addHeader(RuntimeConstants.constructFullVersion(productTitle));
  }
  
  public static void addExpiration(InfoPanel infoPanel, License license)
  {
    Color backColor = LicenseManager.isExpired(license) ? Color.RED : null;
    if ((license.hasRegistrationExpiration()) && (!license.isRegistrationPermanent()))
    {
      infoPanel.addRow(Messages.getString("REGISTRATION_EXPIRES_AT"), license
        .getRegistrationExpirationDate(), backColor);
    }
    else if (license.hasExpirationDate())
    {
      infoPanel.addRow(Messages.getString("EXPIRES_AT"), license.getExpirationDate(), backColor);
    }
  }
}
