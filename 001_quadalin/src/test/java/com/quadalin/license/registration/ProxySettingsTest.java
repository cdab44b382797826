/*
 * Round-trips proxy settings through the file that ProxySettings keeps in a given directory. With
 * no file present, defaults come back; after a save, the loaded server matches every saved field
 * except the password.
 */
package com.quadalin.license.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.quadalin.utils.http.ProxyServer;

public class ProxySettingsTest {
   @Rule
   public TemporaryFolder tmp = new TemporaryFolder();

   @Test
   public void savesAndLoadsTheProxyFileWithoutThePassword() throws Exception {
      String dir = tmp.getRoot().getPath();
      // The fresh temporary directory holds no settings file yet, so these are the defaults: port
      // 8080 and the proxy switched off.
      ProxyServer defaults = ProxySettings.getProxySettings(dir);
      assertEquals(8080, defaults.getPort());
      assertFalse(defaults.isUseProxyServer());

      ProxySettings.saveProxySettings(new ProxyServer("proxy.local", 3128, "joe", "pw".toCharArray(), true, true), dir);
      ProxyServer loaded = ProxySettings.getProxySettings(dir);

      assertEquals("proxy.local", loaded.getAddress());
      assertEquals(3128, loaded.getPort());
      assertEquals("joe", loaded.getUser());
      assertTrue(loaded.isAuthenticate());
      assertTrue(loaded.isUseProxyServer());
      // The password is not written to the file, so it reads back as an empty char array.
      assertEquals("", new String(loaded.getPassword()));
      assertTrue(new File(dir, "http_proxy_settings.txt").exists());
   }
}
