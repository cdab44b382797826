/*
 * Sorts strings shorter first, and strings of equal length alphabetically, so it returns zero only
 * for equal strings.
 */
package com.quadalin.pathvariable;

import java.util.Comparator;

class PathLengthComparator implements Comparator{
	final PathVariables owner;

	PathLengthComparator(PathVariables owner) {
		this.owner = owner;
	}

	public int compare(Object arg0, Object arg1) {
		String s1 = (String) arg0;
		String s2 = (String) arg1;
    int len1 = s1.length();
    int len2 = s2.length();

		// Example: "ab" comes before "abc", while "ab" and "ac" fall back to compareTo.
		if (len1 == len2) {
			return s1.compareTo(s2);
		} else if (len1 < len2) {
			return -1;
		} else {
			return 1;
		}
	}
	
}
