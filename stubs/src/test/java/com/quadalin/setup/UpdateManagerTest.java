package com.quadalin.setup;

import static com.quadalin.ui.UiDriver.console;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.quadalin.license.CountedLicense;
import com.quadalin.runtime.RuntimeEnvironment;
import com.quadalin.stubs.HostLicenseManager;
import com.quadalin.stubs.VendorServer;
import com.quadalin.utils.http.ProxySettings;

public class UpdateManagerTest {
   @Rule
   public TemporaryFolder tmp = new TemporaryFolder();

   @Test(timeout = 30000)
   public void updateModuleTaskAsksForTheModuleDownloadsAndExtractsIt() throws Exception {
      File updates = tmp.newFolder("updates");
      File base = tmp.newFolder("inst");
      try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(updates, "update-3.zip")))) {
         zip.putNextEntry(new ZipEntry("update.jar"));
         zip.write("jar".getBytes());
      }
      VendorServer server = new VendorServer(0, updates);
      System.setProperty("runtime.server", server.getUrl());
      HostLicenseManager license = new HostLicenseManager(null);
      CountedLicense l = new CountedLicense();
      l.setProduct("MagicDraw");
      license.setCurrentLicense(l);
      UpdateManager manager = new UpdateManager() {
         public String resolveLicense(ProxySettings proxySettings, boolean refreshLicense) {
            return null;
         }

         public String getBaseDir() {
            return base.getPath() + File.separator;
         }

         protected RuntimeEnvironment getRuntimeEnvironment() {
            return RuntimeEnvironment.getRuntime();
         }
      };
      manager.setLicense(license);
      try {
         String out = console("", () -> {
            new UpdateModuleTask(manager, "Checking").execute();
            return null;
         });
         assertTrue(out, out.contains("product=MagicDraw&product_version_number=0&build_info=&update_module_number=-1"));
         assertEquals("jar", new String(Files.readAllBytes(new File(base, "update/update.jar").toPath())));
      } finally {
         server.stop();
         System.clearProperty("runtime.server");
      }
   }
}
