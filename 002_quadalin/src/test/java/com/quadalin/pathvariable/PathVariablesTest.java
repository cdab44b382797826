/*
 * Checks PathVariables, taking the install root from the runtime.install.root property: expanding
 * <name> references, abbreviating roots, finding the equivalent spellings of a path, and refusing
 * unknown names and roots that refer to themselves. installedAt must run before each use, because
 * defineInstallRoot stores the root in static state and the PathVariables instance is made after
 * it. The property is cleared after each test.
 */
package com.quadalin.pathvariable;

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
    * Built through File so the root uses the platform's separator, the same one S joins paths
    * with.
    */
   private static final String ROOT = new File("/opt/app").getPath();
   private static final String S = File.separator;

   private static PathVariables installedAt(String root) {
      System.setProperty("runtime.install.root", root);
      PathVariables.defineInstallRoot(RuntimeEnvironment.getRuntime());
      return new PathVariables();
   }

   @After
   public void clearRoot() {
      System.clearProperty("runtime.install.root");
   }

   @Test
   public void expandsAndRewritesInstallRootReferences() throws Exception {
      PathVariables vars = installedAt(ROOT + S);
      // The trailing separator given at install time is dropped from the stored root.
      assertEquals(ROOT, PathVariables.getVariablePath(PathVariables.INSTALL_ROOT_KEY));
      // With true, the unknown <other> stays as written instead of failing; the next test shows
      // that false refuses it.
      assertEquals(ROOT + S + "lib <other>", vars.expandVariables("<install.root>" + S + "lib <other>", true));
      // A separator is added after a leading <project.dir> that has none.
      assertEquals("<project.dir>" + S + "x", PathVariables.abbreviateRoots("<project.dir>x"));

      // Two entries joined by ':'; each entry that starts with the root can be written either way.
      String path = ROOT + ":" + ROOT + S + "x";
      String x = "<install.root>" + S + "x";
      // Three alternatives: only the second entry abbreviated, only the first, then both; the
      // unchanged path is not in the list.
      assertEquals(Arrays.asList(ROOT + ":" + x, "<install.root>:" + ROOT + S + "x", "<install.root>:" + x),
            vars.findEquivalentPaths(path));
      // Every alternative expands back to the original path.
      for (Object each : vars.findEquivalentPaths(path)) {
         assertEquals(path, vars.expandVariables((String) each, false));
      }
   }

   @Test
   public void refusesUnknownNamesWhenStrictAndCycles() throws Exception {
      PathVariables vars = installedAt(ROOT);
      try {
         // With false, the undefined <other> makes expansion throw.
         vars.expandVariables("<other>/<install.root>", false);
         fail();
      } catch (PathVariableNotFoundException expected) {
      }
      // The quiet variant expands the known name and leaves <other> as written.
      assertEquals(ROOT + "/<other>", vars.expandVariablesQuietly("<install.root>/<other>"));

      // A root that refers to itself is caught as a cycle when it is expanded.
      vars = installedAt("<install.root>" + S + "x");
      try {
         vars.expandVariables("a <install.root>", false);
         fail();
      } catch (RecursivePathVariableException expected) {
      }
      vars = installedAt("<other>" + S + "<install.root>"); // the cycle follows another reference
      try {
         // The cycle is refused even with the lenient flag true.
         vars.expandVariables("a <install.root>", true);
         fail();
      } catch (RecursivePathVariableException expected) {
      }
   }
}
