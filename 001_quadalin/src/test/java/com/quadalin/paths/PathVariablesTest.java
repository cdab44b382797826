/*
 * Tests PathVariables handling of <install.root> references: registering the root, expanding
 * references, rewriting a concrete path into every equivalent form, and refusing unknown names and
 * self-referencing roots. Each test sets the root through a system property in installedAt, and
 * the @After method clears it again. With false as its second argument expandPath throws on an
 * unknown name; with true it leaves the name as written.
 */
package com.quadalin.paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.quadalin.magicdraw.pathvariables.PathVariableNotFoundException;
import com.quadalin.magicdraw.pathvariables.RecursivePathVariableException;
import com.quadalin.runtime.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

public class PathVariablesTest {
   /**
    * Built through File so that its separators match the platform.
    */
   private static final String ROOT = new File("/opt/app").getPath();
   private static final String S = File.separator;

   /**
    * Sets the property first, then registers the install root from the runtime environment, and
    * only then makes the instance.
    */
   private static PathVariables installedAt(String root) {
      System.setProperty("runtime.install.root", root);
      PathVariables.registerInstallRoot(RuntimeEnvironment.getRuntime());
      return new PathVariables();
   }

   @After
   public void clearRoot() {
      // System properties are global to the JVM, so clearing keeps one test's root out of the
      // next.
      System.clearProperty("runtime.install.root");
   }

   @Test
   public void expandsAndRewritesInstallRootReferences() throws Exception {
      // The root is given with two trailing separators but is stored without them, as
      // getGlobalPath returns plain ROOT.
      PathVariables vars = installedAt(ROOT + S + S);
      assertEquals(ROOT, PathVariables.getGlobalPath(PathVariables.INSTALL_ROOT));
      // The reference expands whether a separator or "/" follows it, and the unknown <other> stays
      // as written because the second argument is true.
      assertEquals(ROOT + S + "lib:" + ROOT + "/b <other>", vars.expandPath("<install.root>" + S + "lib:<install.root>/b <other>", true));
      // A reference followed directly by a name gets a separator inserted: "<install.root>x"
      // becomes "<install.root>" + S + "x".
      assertEquals("<install.root>" + S + "x", PathVariables.appendSeparators("<install.root>x"));

      String path = ROOT + S + "lib:" + ROOT + S + "x";
      String lib = "<install.root>" + S + "lib:", x = "<install.root>" + S + "x";
      // With the root appearing twice, three variants come back in this order: only the second
      // occurrence replaced, only the first, then both. The unchanged path itself is not in the
      // list.
      assertEquals(Arrays.asList(ROOT + S + "lib:" + x, lib + ROOT + S + "x", lib + x), vars.findAllEquivalentPaths(path));
      for (Object each : vars.findAllEquivalentPaths(path)) {
         assertEquals(path, vars.expandPath((String) each, false));
      }
   }

   @Test
   public void refusesUnknownNamesWhenStrictAndCycles() throws Exception {
      PathVariables vars = installedAt(ROOT);
      try {
         vars.expandPath("<install.root>/<other>", false);
         fail();
      } catch (PathVariableNotFoundException expected) {
      }
      // expandPathQuietly returns an unknown reference unchanged instead of throwing.
      assertEquals("<other>", vars.expandPathQuietly("<other>"));

      // A root that contains its own reference would expand forever, so expandPath must throw
      // RecursivePathVariableException.
      vars = installedAt(ROOT + S + "<install.root>");
      try {
         vars.expandPath("<install.root>", true);
         fail();
      } catch (RecursivePathVariableException expected) {
      }
      vars = installedAt("<other>" + S + "<install.root>"); // the cycle follows another reference
      try {
         vars.expandPath("<install.root>", true);
         fail();
      } catch (RecursivePathVariableException expected) {
      }
   }
}
