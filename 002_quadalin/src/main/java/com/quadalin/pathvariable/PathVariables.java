package com.quadalin.pathvariable;

import com.quadalin.magicdraw.pathvariables.PathVariable;
import com.quadalin.magicdraw.pathvariables.PathVariableNotFoundException;
import com.quadalin.magicdraw.pathvariables.RecursivePathVariableException;
import com.quadalin.runtime.RuntimeEnvironment;
import com.quadalin.utils.Utilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Resolves "<name>" references in path strings against a per-instance copy of the global
 * variables, and finds the reverse forms of a path with values turned back into "<name>".
 */
public class PathVariables {

	public static final String PROJECT_DIR_KEY = "project.dir";
	public static final String INSTALL_ROOT_KEY = "install.root";

	private Map variables;

	/** Global path variables are shared throughout the application. */
	private static Map globalVariables = new HashMap(2);

	/**
	 * Creates an instance of the PathVariables<br>
	 * which get its global path variables from a static collection.
	 */
	public PathVariables() {
		// Snapshot taken at construction: variables defined globally afterwards, e.g. by
		// defineInstallRoot, are not seen by this instance.
		variables = copyGlobalVariables();
	}

	/**
	 * Wraps around name between angle brackets.
	 * @param name to append with angle brackets.
	 * @return string from inserted code between angle brackets.
	 */
	public static String toAngleBrackets(String name) {
		StringBuilder b = new StringBuilder(1 + name.length() + 1);
		b.append('<').append(name).append('>');
		return b.toString();
	}

	/**
	 * Cleans the path from non-essential or invalid characters, that may not change its meaning.
	 * @param path to clean.
	 * @return usual form of @p path.
	 */
	public static String normalizePath(String path) {
		return new File(path).getPath();
	}


	/**
	 * Inserts a file separator after each &lt;install.root&gt; and &lt;project.dir&gt; variable in the path.
	 * @param path to transform.
	 * @return transformed path.
	 */
	public static String abbreviateRoots(String path) {
		String installRootWithTags = toAngleBrackets(INSTALL_ROOT_KEY);
		// Example with "/" as separator: "<install.root>lib" becomes "<install.root>/lib".
		String s = Utilities.replace(path, installRootWithTags, installRootWithTags + File.separator);
		String projectDirWithTags = toAngleBrackets(PROJECT_DIR_KEY);
		return Utilities.replace(s, projectDirWithTags, projectDirWithTags + File.separator);
	}

	/**
	 * Lookup the global path variables for a value.
	 * @param name of the variable.
	 * @return corresponding path.
	 */
	public static String getVariablePath(String name) {
		// Throws NullPointerException for an undefined name; check isVariableDefined first.
		return ((PathVariable) globalVariables.get(name)).getPath();
	}

	/**
	 * Checks whether the given variable exists in the set of global path variables.
	 * @param name of the path variable.
	 * @return <code>true</code> if the variable exists in the set of global path
	 * variables; <code>false</code> otherwise.
	 */
	public static boolean isVariableDefined(String name) {
		return globalVariables.containsKey(name);
	}



	/**
	 * Adds the install root of the environment to the global path variables.
	 * @param environment to get install root.
	 */
	public static void defineInstallRoot(RuntimeEnvironment environment) {
		String installRoot = environment.getInstallRoot();
		installRoot = stripTrailingSeparators(installRoot);

		defineVariable(globalVariables, INSTALL_ROOT_KEY, installRoot, "Install root");
	}

	/**
	 * Removes every trailing separator, so "/opt/app//" becomes "/opt/app"; a path made only of
	 * separators becomes empty.
	 */
	private static String stripTrailingSeparators(String directory) {
		String result = directory;

		// Strip all trailing path separators
		while (result.endsWith(File.separator)) {
			result = result.substring(0, result.length() - 1);
		}

		return result;
	}

	/**
	 * A null variable is ignored; otherwise returns the previous variable under the same name, or
	 * null.
	 */
	private static Object putVariable(Map variables, PathVariable variable) {
		if (variable == null) {
			return null;
		}
		return variables.put(variable.getName(), variable);
	}

	private static Object defineVariable(Map variables, String name, String path, String description) {
		PathVariable v = new PathVariable(name, path, description);
		return putVariable(variables, v);
	}

	private Map copyGlobalVariables() {
		Map result = new HashMap();
		result.putAll(globalVariables);

		return result;
	}

	/**
	 * trail is the stack of variable names currently being expanded, used to detect cycles; the
	 * search for '<' starts at pathInitialIndex.
	 */
	private String expandVariablesFrom(String pathStr, int pathInitialIndex, List trail, boolean ignoreNotFound) throws RecursivePathVariableException, PathVariableNotFoundException {
		String resultingString = pathStr;

		// In this way will initialize the trail list only from outside
		if (trail == null) {
			trail = new ArrayList();
		}

		// Will get the starting index from which will lookup variables substring
		int initIndex = resultingString.indexOf(PathVariableDelimiters.LESS_THAN_CHAR, pathInitialIndex);

		if (initIndex != -1) {
			// Without a closing '>' the rest of the string is left as it is and scanning stops.
			int endIndex = resultingString.indexOf(PathVariableDelimiters.GREATER_THAN_CHAR, initIndex + 1);

			if (endIndex != -1) {
				// Possibly get the name of the variable and its value
				String variableName = resultingString.substring(initIndex + 1, endIndex);
				PathVariable internalVariable = (PathVariable) variables.get(variableName);

				if ((internalVariable == null) && (!ignoreNotFound)) {
					throw new PathVariableNotFoundException(variableName);
				}

				// Unknown variables (when ignored) and variables with a null path stay in the text
				// unchanged.
				if (internalVariable != null) {
					String variableValue = internalVariable.getPath();

					//  Will replace recursively if needed
					if (variableValue != null) {
						boolean recursiveVariable = trail.contains(variableName);
						// Added before the throw so the exception's trail ends with the repeated
						// name, e.g. [A, B, A].
						trail.add(variableName);

						if (recursiveVariable) {
							throw new RecursivePathVariableException(trail);
						}

						// The value is expanded before insertion, so nested references resolve;
						// the name is popped afterwards so siblings may reuse it.
						variableValue = expandVariablesFrom(variableValue, 0, trail, ignoreNotFound);
						trail.remove(trail.size() - 1);

						// Will replace variable name with its value
						resultingString = resultingString.substring(0, initIndex) + variableValue + resultingString.substring(endIndex + 1);

						// The endIndex will become next possible variable start index
						endIndex = initIndex + variableValue.length() - 1;
					}
				}

				// Will continue for other variables
				resultingString = expandVariablesFrom(resultingString, endIndex + 1, trail, ignoreNotFound);
			}
		}

		return resultingString;
	}
	

	/**
	 * Replaces the variable names in the given string with their corresponding
	 * values and returns the updated string. The given flag indicates whether
	 * the expansion is performed with throwing an exception in case an unknown
	 * path variable occurs or if such occurrences are ignored. Usage example:
	 *
	 * <p>Assume that there is a path variable APP_DIR = C:/Program Files/App.
	 * Then expandVariables("<APP_DIR>/bin/app.exe", true) returns
	 * "C:/Program Files/App/bin/app.exe". </p>
	 *
	 * @param str a copy of the string in which occurrences of path variables are
	 * <emph>recursively</emph> replaced with their corresponding values.
	 * @param ignoreNotFound indicates whether <code>str</code> should be
	 * expanded with throwing an exception in case an unknown path variable occurs
	 * or if such occurrences are ignored.
	 * @return the updated string, in which the variable names are replaced with their
	 * corresponding values.
	 */
	public String expandVariables(String str, boolean ignoreNotFound) throws RecursivePathVariableException, PathVariableNotFoundException {
		return expandVariablesFrom(str, 0, null, ignoreNotFound);
	}

	/**
	 * Similar to {@link #expandVariables(String, boolean) }, but ignores unknown variables
	 * and prints a PathVariableNotFoundException's stack trace instead of throwing it.
	 * @param str string to expand.
	 * @return string with replaced variable names.
	 */
	public String expandVariablesQuietly(String str) throws RecursivePathVariableException {
		try {
			return expandVariables(str, true);
		} catch (PathVariableNotFoundException e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * Checks whether the character at <code>index</code> is inside angle brackets.
	 * This method assumes that everything before <code>index</code> is well
	 * formed and no brackets are nested. The behavior is undefined when these
	 * assumptions do not hold, e.g. in case of negative indices etc.
	 */
	private static boolean isInsideBrackets(String str, int index) {
		// Scans backwards to the nearest bracket: in "<a>b" index 3 gives false, in "<ab" index 2
		// gives true.
		for (int i = index - 1; i >= 0; i--) {
			char c = str.charAt(i);

			if (c == '>') {
				return false;
			}
			if (c == '<') {
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns the path variables which are used for the replacements. The user
	 * may examine the values of the variables via the result of this method.
	 *
	 * @return a collection with all path variables.
	 */
	public Collection getVariables() {
		// A live view of this instance's map in unspecified order, not a copy.
		return variables.values();
	}

	/**
	 * Computes all possible replacements of <code>path</code> with the current
	 * set of path variables, sorted by length.
	 *
	 * @param path a path string.
	 * @return a list with the paths after the replacements.
	 */
	public List findEquivalentPaths(String path) {
		// Breadth-first: each round applies every variable once to each path derived in the
		// previous round, until a round derives nothing.
		Set replacements = new HashSet();

		Collection vars = getVariables();

		// The following loop is repeated until no new paths can be derived.
		Set recentlyDerivedPaths = new HashSet();
		Set recentlyDerivedPathsCopy = new HashSet();

		recentlyDerivedPaths.add(path);

		do {
			recentlyDerivedPathsCopy.clear();

			// Iterate through all recently derived paths and derive new paths
			for (Iterator it_rdp = recentlyDerivedPaths.iterator(); it_rdp.hasNext();) {
				String rdp = (String) it_rdp.next();

				// Generate paths which can be derived from rdp using only one of the path variables
				for (Iterator it = vars.iterator(); it.hasNext();) {
					PathVariable var = (PathVariable) it.next();
					String varPath = var.getPath();

					// An empty path would match at every index and collectReplacements would never
					// advance, so such variables are skipped.
					if (varPath != null && varPath.length() > 0) {
						recentlyDerivedPathsCopy.addAll(collectReplacements(rdp, varPath, toAngleBrackets(var.getName())));
					}
				}
			}

			replacements.addAll(recentlyDerivedPathsCopy);
			recentlyDerivedPaths.clear();
			recentlyDerivedPaths.addAll(recentlyDerivedPathsCopy);
		} while (!recentlyDerivedPaths.isEmpty());

		List list = new ArrayList(replacements);
		Collections.sort(list, new PathLengthComparator(this));

		return list;
	}

	private static String normalizeForComparison(String path) {
		if (new RuntimeEnvironment().isWindows()) {
			// Windows paths compare case-insensitively; Locale.ENGLISH avoids locale-specific case
			// rules such as the Turkish dotless i.
			path = path.toLowerCase(Locale.ENGLISH);
		}

		return normalizePath(path);
	}

	/**
	 * Computes new paths by replacing <em>one</em> or <em>more
	 * non-overlapping</em> occurrences of <code>subpath</code> in
	 * <code>path</code> with <code>replacement</code>. Occurrences inside
	 * angle brackets are not replaced. The original path is not part of the result.
	 *
	 * @param path the original path to be transformed.
	 * @param subpath a non-empty sequence of characters.
	 * @param replacement the sequence of characters which is to replace
	 * <code>subpath</code>.
	 *
	 * @return the paths after the replacements.
	 */
	private static Set collectReplacements(String path, String subpath, String replacement) {
		// Normalize subpath and path, so that indices found in the normalized path hold in the path
		subpath = normalizeForComparison(subpath);
		// Indices found in the lowercased copy are applied to p, which holds only while
		// lowercasing keeps the length.
		path = normalizePath(path);

		// In the general case, the paths which can be produced from the original one by replacing subpath.
		Set result = new HashSet();

		// The tree to be traversed: keys are paths, values are indices from which search for subpath starts
		Map tree = new HashMap();

		// Add the root of the tree: the original path
		putIndex(tree, path, 0);

		// Will hold all nodes of the next layer
		Map nextLevel = new HashMap();

		// While all leaves are not processed
		while (!tree.isEmpty()) {
			// Each node is a path plus the index to search from; every occurrence splits a node
			// into a kept and a replaced child. Example: "/a/a", subpath "/a", replacement "<V>"
			// yields "<V>/a", "/a<V>", "<V><V>".
			nextLevel.clear();

			for (Iterator it = tree.keySet().iterator(); it.hasNext();) {
				String p = (String) it.next();
				int index = getIndex(tree, p);

				// Check if currently processed node can be continued from index
				int indexOfSubpath = normalizeForComparison(p).indexOf(subpath, index);

				if (indexOfSubpath != -1) {
					// The new search starting index
					int nextIndex = indexOfSubpath + subpath.length();

					// Occurrences inside an existing "<...>" are never replaced, so inserted names
					// are not rewritten.
					if (isInsideBrackets(p, indexOfSubpath)) {
						putIndex(nextLevel, p, index + subpath.length());
					} else {
						// Substring can be replaced, add up unmodified and replaced path
						putIndex(nextLevel, p, nextIndex);
						// The search resumes after the inserted replacement, so it cannot match
						// the replacement itself.
						putIndex(nextLevel, p.substring(0, indexOfSubpath) + replacement + p.substring(indexOfSubpath + subpath.length()), indexOfSubpath + replacement.length());
					}
				}
			}

			// Add unprocessed nodes to result and copy next level
			result.addAll(nextLevel.keySet());
			tree.clear();
			tree.putAll(nextLevel);
		}

		// The original path is not considered to be a result of replacement process
		result.remove(path);

		return result;
	}

	private static void putIndex(Map map, String path, int index) {
		// A path reached by two branches keeps only the index put last.
		map.put(path, index);
	}

	private static int getIndex(Map map, String path) {
		return ((Integer) map.get(path)).intValue();
	}
}
