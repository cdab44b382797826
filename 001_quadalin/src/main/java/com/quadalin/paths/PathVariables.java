/*
 * Holds named path variables, written as <name> references, and converts between plain paths and
 * those references. A static global map, filled by registerInstallRoot, is shallow-copied into
 * each instance at construction, so existing instances do not see later global registrations.
 * expandPath replaces each reference with its variable's path, expanding nested references
 * recursively and tracking the chain of names to detect cycles. findAllEquivalentPaths goes the
 * other way: it repeatedly substitutes references for occurrences of variable paths to list the
 * alternative spellings of a path, shortest first.
 */
package com.quadalin.paths;

import com.quadalin.magicdraw.pathvariables.PathVariable;
import com.quadalin.magicdraw.pathvariables.PathVariableNotFoundException;
import com.quadalin.magicdraw.pathvariables.RecursivePathVariableException;
import com.quadalin.runtime.RuntimeEnvironment;
import com.quadalin.utils.Utilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Path variable encapsulation
 */
public class PathVariables {
    public static final String PROJECT_DIR = "project.dir";
    public static final String INSTALL_ROOT = "install.root";

    /**
     * Per-instance map from variable name to PathVariable. It starts as a copy of the global map
     * and is what expansion and variant search consult.
     */
    private Map variables;

    public PathVariables() {
        variables = copyGlobalVariables();
    }

    /**
     * Delimiters of a variable reference; "<install.root>" names the variable install.root.
     */
    public static interface Brackets { public static final char OPEN_BRACKET = '<';  public static final char CLOSE_BRACKET = '>'; }

    /** This method makes the string specified referencable by surrounding it with brackets.
     */
    public static String toVariableReference(String referencedString)
    {
        // For example, "project.dir" becomes "<project.dir>".
        return Brackets.OPEN_BRACKET + referencedString + Brackets.CLOSE_BRACKET;
    }

    /** This method normalizes the string specified by replacing non-system-specific
     * symbols by system-specific ones.
     */
    public static String normalizePath(String path) {
        // java.io.File converts separators to the platform's and drops duplicate and trailing
        // ones; for example, "a//b/" becomes "a/b" on Unix.
        return new File(path).getPath();
    }

    /** This method appends the needed trailing separators to the string specified.
     * This is necessary to prevent possible ambiguity with variables (project.dir for example)
     * being replaced by their paths and their paths, in turn, referencing other variables.<br><br>
     * Example: the path variable "install.root" is equal to the string "C:\MagicDraw" and is
     * used in some project: <tt>&lt;install.root&gt;/somedir/somefile.jpg</tt>. After registering
     * "temp.dir" = "C:\MagicDraw\temp", the path to somefile.jpg becomes ambiguous.
     * This may occur because "C:\MagicDraw\temp\" is the same as &lt;install.root&gt;\temp\"
     * after evaluation, but on its turn "&lt;install.root&gt;" variable should be evaluated.<br><br>
     * To avoid such ambiguity, we need to append the appropriate separators to the two variables'
     * paths.
     */
    public static String appendSeparators(String line) {
        String referencedInstallRoot = toVariableReference(INSTALL_ROOT);
        // Puts File.separator after each install.root reference, so "<install.root>x" reads
        // "<install.root>/x" on Unix.
        line = Utilities.replace(line, referencedInstallRoot, referencedInstallRoot + File.separator);

        String referencedProjectDir = toVariableReference(PROJECT_DIR);
        line = Utilities.replace(line, referencedProjectDir, referencedProjectDir + File.separator);

        return line;
    }

/* GLOBAL VARIABLES */
    private static Map globalVariables = new HashMap(2);

    /**
     * Throws a NullPointerException for a name that is not registered, so callers should check
     * hasGlobalVariable first.
     */
    public static String getGlobalPath(String name) { return ((PathVariable)globalVariables.get(name)).getPath(); }
    public static boolean hasGlobalVariable(String name) { return globalVariables.containsKey(name); }

    /**
     * Registering again replaces the previous install root, because the map is keyed by name.
     */
    public static void registerInstallRoot(RuntimeEnvironment runtime) {
        String installRoot = runtime.getInstallRoot();
        installRoot = stripTrailingSeparators(installRoot);
        putNewVariable(globalVariables, INSTALL_ROOT, installRoot, "Install root");
    }

    private static String stripTrailingSeparators(String installRoot)
    {
        // Removes every trailing separator, so "/opt/app//" stores "/opt/app". A root of just "/"
        // strips to the empty string.
        while(installRoot.endsWith(File.separator))
        {
            installRoot = installRoot.substring(0, installRoot.length() - 1);
        }
        return installRoot;
    }

    private static Object putVariable(Map map, PathVariable variable) {
        // A null variable is ignored and yields null. Otherwise the variable previously mapped to
        // that name is returned, which is null for a new name.
        if (variable == null) return null;
        return map.put(variable.getName(), variable);
    }

    private static Object putNewVariable(Map map, String name, String path, String description) {
        return putVariable(map, new PathVariable(name, path, description));
    }

    /**
     * Shallow copy: later additions to either map stay separate, but both maps refer to the same
     * PathVariable objects.
     */
    private Map copyGlobalVariables() {
        Map variables = new HashMap();
        variables.putAll(globalVariables);
        return variables;
    }

    /**
     * Finds the first <name> at or after offset, substitutes its fully expanded path, and then
     * recurses on the text after that substitution, so inserted text is never scanned twice.
     * inclusions is the chain of names currently being expanded. An unknown name is left as
     * written when ignoreNotFound is set, and so is a variable whose path is null.
     */
    private String expandVariablesFrom(String line, int offset, List<String> inclusions, boolean ignoreNotFound)
            throws RecursivePathVariableException, PathVariableNotFoundException
    {
        if (inclusions == null) inclusions = new ArrayList<String>();
        int open = line.indexOf(Brackets.OPEN_BRACKET, offset);
        if (open != -1)
        {
            int close = line.indexOf(Brackets.CLOSE_BRACKET, open + 1);
            // A '<' with no matching '>' ends the scan, and the rest of the line is returned as
            // is.
            if (close != -1)
            {
                String name = line.substring(open + 1, close);

                PathVariable variable = (PathVariable)variables.get(name);
                if (variable == null && !ignoreNotFound)
                    throw new PathVariableNotFoundException(name);
                if (variable != null)
                {
                    String value = variable.getPath();
                    if (value != null)
                    {
                        // The name is added before throwing so the exception's list ends with the
                        // repeated name; with a=<b> and b=<a>, expanding "<a>" reports [a, b, a].
                        boolean recursive = inclusions.contains(name);
                        inclusions.add(name);
                        if (recursive)
                            throw new RecursivePathVariableException(inclusions);

                        value = expandVariablesFrom(value, 0, inclusions, ignoreNotFound);
                        // Popping the name after its value is expanded lets the same variable
                        // appear again later in the line, as in "<x>;<x>", without being reported
                        // as recursive.
                        inclusions.remove(inclusions.size() - 1);
                        line = line.substring(0, open) + value + line.substring(close + 1);
                        // close is moved to the last character of the inserted value. For "<v>/f"
                        // with v="/p", the line becomes "/p/f", close becomes 1, and scanning
                        // resumes at index 2.
                        close = open + value.length() - 1;
                    }
                }

                // Also reached for an ignored unknown name or a null path, in which case scanning
                // resumes just after the original '>'.
                return expandVariablesFrom(line, close + 1, inclusions, ignoreNotFound);
            }
        }
        return line;
    }

    /** This method expands a all path variables in the line specified.
     * @param line The line to process
     * @param ignoreNotFound flag: <tt>true</tt>   - leave unknown variables unexpanded,
     *                  <tt>false</tt> - report an error in such a case.
     */
    public String expandPath(String line, boolean ignoreNotFound) throws RecursivePathVariableException, PathVariableNotFoundException
    {
        // Passing null makes expandVariablesFrom start a fresh inclusion chain on each call.
        return expandVariablesFrom(line, 0, null, ignoreNotFound);
    }

    /** This method is identical to {#expandPath} called with <tt>true</tt>, but
     * suppresses (not recommended) {@link PathVariableNotFoundException}s.
     */
    public String expandPathQuietly(String line) throws RecursivePathVariableException {
        try {
            return expandPath(line, true);
        } catch (PathVariableNotFoundException e) {
            e.printStackTrace();
        }
        return line;
    }

    /**
     * Scans left from pos: reaching '<' before any '>' means pos lies inside a reference. In
     * "<a.b>/x", position 3 is inside and position 6 is not.
     */
    private static boolean isInsideBrackets(String line, int pos)
    {
        for (int i = pos - 1; i >= 0; i--)
        {
            char ch = line.charAt(i);
            if (ch == Brackets.CLOSE_BRACKET) break;
            if (ch == Brackets.OPEN_BRACKET) return true;
        }
        return false;
    }

    public Collection getVariables() {
        // This is a live view backed by the instance map, so it reflects later changes to that
        // map.
        return variables.values();
    }


    /**
     * Breadth-first search: each round rewrites every path from the previous round with every
     * variable, collects the new variants, and stops once a round derives none. The input path
     * itself is not put in the result by this method.
     */
    public List findAllEquivalentPaths(final String path) {
        final HashSet fullPathSet = new HashSet();
        final Collection variables = getVariables();
        final HashSet derivedSet = new HashSet();
        final HashSet sourceSet = new HashSet();
        sourceSet.add(path);
        while (!sourceSet.isEmpty()) {
            derivedSet.clear();
            for (Iterator sourceIter = sourceSet.iterator(); sourceIter.hasNext(); ) {
                final String s = (String) sourceIter.next();
                for (Iterator varIter = variables.iterator(); varIter.hasNext(); ) {
                    final PathVariable variable = (PathVariable) varIter.next();
                    final String varPath = variable.getPath();
                    // Variables without a path are skipped, since an empty path would match at
                    // every position.
                    if (varPath == null || varPath.length() <= 0) continue;
                    final Set variants = findPathVariants(s, varPath, PathVariables.toVariableReference(variable.getName()));
                    derivedSet.addAll(variants);
                }
            }
            fullPathSet.addAll(derivedSet);
            sourceSet.clear();
            sourceSet.addAll(derivedSet);
        }
        final ArrayList resultSet = new ArrayList(fullPathSet);
        // Sorted by length, then alphabetically among equal lengths; for example, "<r>/f" (5
        // chars) comes before "/o/p/f" (6 chars).
        Collections.sort(resultSet, new Comparator() {
            public int compare(final Object o1, final Object o2) {
                final String s1 = (String) o1;
                final String s2 = (String) o2;
                final int i1 = s1.length();
                final int i2 = s2.length();
                if (i1 == i2) {
                    return s1.compareTo(s2);
                }
                return (i1 < i2) ? -1 : 1;
            }
        });
        return resultSet;
    }

    //--------------------------------------------------- Private members -------------------------------------------------

    private static String normalizeCase(String currentPath) {

        // On Windows, matching ignores case by lower-casing with a fixed English locale, which
        // avoids locale-specific mappings such as the Turkish dotless i.
        if (new RuntimeEnvironment().isWindows()) {
            currentPath = currentPath.toLowerCase(Locale.ENGLISH);
        }
        return normalizePath(currentPath);
    }

    /**
     * Returns the paths obtained from s by replacing occurrences of varPath with varPathWithBraces
     * in any combination. Each map entry pairs a candidate with the offset where its next search
     * begins. For s="/p/a:/p/b", varPath "/p" and reference "<v>", the result is "<v>/a:/p/b",
     * "/p/a:<v>/b" and "<v>/a:<v>/b".
     */
    private static Set findPathVariants(final String s, final String varPath, final String varPathWithBraces) {
        final String variable = normalizeCase(varPath);
        final HashSet result = new HashSet();
        final Map<String, Integer> sourceMap = new HashMap<String, Integer>();
        putOffset(sourceMap, normalizePath(s), 0);
        final Map resultMap = new HashMap();
        while (!sourceMap.isEmpty()) {
            resultMap.clear();
            for (final String currentPath : sourceMap.keySet()) {
                final int offset = getOffset(sourceMap, currentPath);
                final int index = normalizeCase(currentPath).indexOf(variable, offset);
                if (index == -1) {
                    continue;
                }
                // A match inside an existing reference is not substituted, so variable names are
                // never rewritten. The search restarts the variable's length past the previous
                // offset.
                if (isInsideBrackets(currentPath, index)) {
                    putOffset(resultMap, currentPath, offset + variable.length());
                } else {
                    putOffset(resultMap, currentPath, index + variable.length());
                    // The unchanged path continues past the match, and the substituted copy
                    // resumes after the inserted reference, so the reference's own text is not
                    // searched again.
                    putOffset(resultMap, currentPath.substring(0, index) + varPathWithBraces + currentPath.substring(index + variable.length()), index + varPathWithBraces.length());
                }
            }
            result.addAll(resultMap.keySet());
            sourceMap.clear();
            sourceMap.putAll(resultMap);
        }
        // Any match puts the unchanged input into the result during the first round, so it is
        // removed here.
        result.remove(normalizePath(s));
        return result;
    }



    private static void putOffset(final Map map, final String path, final int offset) {
        map.put(path, offset);
    }

    private static int getOffset(final Map map, final String path) {
        // Called only with keys taken from the same map, so the stored Integer is present when it
        // is unboxed.
        return (Integer) map.get(path);
    }
}
