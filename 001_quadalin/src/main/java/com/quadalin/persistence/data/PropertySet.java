package com.quadalin.persistence.data;

import com.quadalin.commonresources.Messages;
import com.quadalin.utils.ArrayWrapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Named and unnamed property values of an element.
 * Named values are kept in two parallel arrays of names and values,
 * unnamed (anonymous) values in a list.
 */
public class PropertySet implements Serializable {

	/**
	 * Strict mode
	 */
	public static final int MODE_STRICT = 0;

	/**
	 * Lenient mode. No exception if the entry is missing
	 */
	public static final int MODE_LENIENT = 1;

	/**
	 * Slot i of names belongs to slot i of values for every i below nameCount. Each mutator edits
	 * both arrays at the same index and copies back both sizes. Both arrays start with room for 3
	 * and may be longer than their counts.
	 */
	private Object[] values; // array of values, aligned with names

	// current size of 'values'
	private int valueCount;

	private Object[] names; // array of names, aligned with values

	// current size of 'names'
	private int nameCount;

	/**
	 * Filled only by addValueKey, and only with keys equal to valueKey(); it stays null otherwise.
	 */
	protected ArrayList valueList;

	// for anonymous values
	private List unnamedValues;

	// The name of the element. It may be null.
	private String name;

	// strict or lenient mode.
	private int mode;

	/**
	 * Whether put() looks for an existing entry with the same name.
	 */
	private boolean allowDuplicates;

	/** Parent node. */
	private PropertySet parent;
	
	/**
	 * Number of instances created.
	 */
	public static int instanceCount = 0;

	private static final boolean verbose = false;

	/**
	 * Construct a PropertySet and attach it to the supplied entry label.
	 */
	public PropertySet(String name) {
		// A set built this way has allowDuplicates set to true.
		this(name, true);
	}

	public PropertySet(String name, boolean allowDuplicateNames) {
		mode = MODE_STRICT;
		names = new Object[3];
		values = new Object[3];
		this.name = name;
		allowDuplicates = allowDuplicateNames;
		// Counts every construction, subclasses included; it is never decremented.
		instanceCount++;
	}

	/** Set 'strict' or 'lenient' mode */
	public void setMode(int mode) {
		// Any value other than MODE_LENIENT makes lookups behave strictly.
		this.mode = mode;
	}


	/**
	 * Gets the property set mode (STRICT or LENIENT), i.e. whether
	 * a missing value gives null or an exception.
	 */

	public int getMode() {
		return mode;
	}

	/**
	 * Appends a string to the existing value with the same key. If no such entry
	 * exists, a new entry with the passed key and value will be added.
	 */
	public boolean appendString(String key, String val) {
		boolean ok = false;
		// The existing value must be a String, or the cast below throws ClassCastException. "ab"
		// appended with "cd" stores "abcd".
		ArrayWrapper.Data namesData=ArrayWrapper.configureData(names, nameCount);
		int index = ArrayWrapper.indexOf(namesData, key);

		if (index == -1) {
			boolean okey = ArrayWrapper.add(namesData, normalizeKey(key));
			// The Data carries the array and count the helper works on. Both are copied back
			// because add may replace the array when it grows.
			names = namesData.elementData;
			nameCount = namesData.size;
			ArrayWrapper.Data valuesData=ArrayWrapper.configureData(values, valueCount);
			ok = ArrayWrapper.add(valuesData, val) && okey;
			values = valuesData.elementData;
			valueCount = valuesData.size;
		} else {
			ArrayWrapper.Data valuesData = ArrayWrapper.configureData(values, valueCount);
			ArrayWrapper.set(valuesData, index, ((String) values[index]).concat(val));
			values = valuesData.elementData;
			valueCount = valuesData.size;
			ok = true;
		}
		return ok;
	}

	// Normalization hook for keys and string values; returns the string unchanged.
	private String normalizeKey(String key) {
		return key;
	}

	/**
	 * return false, if the entry was not stored.
	 */
	public boolean putString(String key, String val) {
		return put(key, val);
	}

	/**
	 * return false, if the entry was not stored.
	 */
	public boolean putNode(String key, PropertySet child) {
		return put(key, child);
	}

	/**
	 * return false, if the entry was not stored.
	 */
	public boolean putIntArray(String key, int[] val) {
		return put(key, val);
	}

	/**
	 * generic inserter; an existing value under the same key is overwritten.
	 * return false, if the entry was not stored.
	 */
	public boolean put(Object key, Object val) {
		// Always passes overwrite as true, so an existing key has its value replaced and the call
		// returns true.
		return putWithFlags(key, val, allowDuplicates, true/*would override*/);
	}

	/**
	 * Returns true when a value was overwritten or both arrays accepted the new entry. If
	 * wouldDbOverwrite is false and wouldAllowDups is true, an existing key leaves the set
	 * unchanged and the result is false. If both are false, no lookup happens and a second entry
	 * with the same name is appended.
	 */
	public boolean putWithFlags(Object key, Object val, boolean wouldAllowDups, boolean wouldDbOverwrite) {
		if (val instanceof String) {
			val = normalizeKey((String) val);
		}
		if (key instanceof String)
			key = normalizeKey((String) key);

		int dupidx = -1;
		boolean dup = false;

		if (wouldAllowDups || wouldDbOverwrite) {
			ArrayWrapper.Data namesData = ArrayWrapper.configureData(names, nameCount);

			dupidx = ArrayWrapper.indexOf(namesData, key);
			
			if (wouldDbOverwrite && dupidx != -1) {
				// If duplicate key found, override existing value
				dup = true; // found duplicate
				ArrayWrapper.Data valuesData=ArrayWrapper.configureData(values, valueCount);
				ArrayWrapper.set(valuesData, dupidx, val); // override existing value with new one
				values = valuesData.elementData;
				valueCount = valuesData.size;
				// The replaced node keeps its own parent reference.
				adoptIfNode(val);
			}
		}

		if (dupidx == -1) {
			ArrayWrapper.Data namesData = ArrayWrapper.configureData(names, nameCount);
			boolean okey = ArrayWrapper.add(namesData, key);
			names = namesData.elementData;
			nameCount = namesData.size;
			ArrayWrapper.Data valuesData = ArrayWrapper.configureData(values, valueCount);
			dup = ArrayWrapper.add(valuesData, val) && okey;
			values = valuesData.elementData;
			valueCount = valuesData.size;
			adoptIfNode(val);
		}
		return dup;
	}

	/**
	 * Makes this set the parent of the entry if the entry is a node.
	 */
	public void adoptIfNode(Object entry) {
		// Put the parent ref if possible
		if (entry instanceof PropertySet) {
			((PropertySet) entry).setParent(this);
		}
	}

	public void setParent(PropertySet set) {
		this.parent = set;
	}

	// By default, value identifier is 'xmi.value'
	public void addValueKey(String key) {
		// Other keys are ignored.
		if (key.equals(valueKey())) {
			if (valueList == null) {
				valueList = new ArrayList(3);
			}
			valueList.add(normalizeKey(key));
		}
	}

	/** Returns the name of the element */
	public String getName() {
		return name;
	}

	/**
	 * @return a boolean entry ("1" counts as true), or NULL in lenient mode
	 * if not found
	 */
	public Boolean getBoolean(String key) throws SexprException {
		// In strict mode getString already throws for a missing key, so null arrives here only in
		// lenient mode. A missing "xmi.value" yields "" and therefore FALSE.
		String val = getString(key);

		if (val == null) {
			if (mode == MODE_LENIENT) {
				return null;
			}else {
				throw new ScopeException(key);
			}
		} else if (val.equals("1")) {
			return Boolean.TRUE;
		} else return Boolean.valueOf(val);
	}

	/**
	 * @return a double entry, or NULL in lenient mode if not found
	 */
	public Double getDouble(String key) throws SexprException {
		String val = getString(key);

		if (val == null) {
			if (mode == MODE_LENIENT) {
				return null;
			}else {
				throw new ScopeException(key);
			}
		}
		
		try {
			// The "" returned for a missing valueKey fails to parse and becomes a SyntaxException.
			return new Double(val);
		} catch (NumberFormatException nfe) {
			throw new SyntaxException(key);
		}
	}

	/**
	 * @param key for instance "xmi.value"
	 * @return A node, or NULL if not found in lenient mode.
	 * @throws SexprException if not found or if value is of wrong type.
	 */
	public PropertySet getNode(String key)throws SexprException {
		Object val = null;

		prepare();
		
		int valueIndex = ArrayWrapper.indexOf(ArrayWrapper.configureData(names, nameCount), key);

		if (valueIndex == -1) {
			if (mode == MODE_LENIENT) {
				return null;
			} else {
				throw new ScopeException(key + Messages.getString("WAS_NOT_FOUND"));
			}
		} else {
			val = values[valueIndex];
		}

		if (val instanceof PropertySet) {
			return (PropertySet) val;
		} else {
			throw new SyntaxException(key);
		}
	}

	/**
	 * Gets a value object under a specific key.
	 * @param key for instance, "xmi.value"
	 * @return Object with the given key. Difference to getNode() is that the object
	 * may be of any type.
	 * Returns NULL if the property is not found in lenient mode.
	 * @throws SexprException if not found and not in lenient mode.
	 */

	public Object getObject(String key)throws SexprException {
		prepare();
		int valueIndex = ArrayWrapper.indexOf(ArrayWrapper.configureData(names, nameCount), key);
		if (valueIndex == -1) {
			if (mode == MODE_LENIENT) {
				return null;
			} else {
				throw new ScopeException(key);
			}
		} else {
			return values[valueIndex];
		}
	}

	/**
	 * Gets an Integer for a given key.
	 * @param key for instance, "xmi.value"
	 * @return Integer with the given key.
	 * Returns NULL if the property is not found in lenient mode.
	 * @throws SexprException if not found and not in lenient mode.
	 */
	public Integer getInt(String key) throws SexprException {
		String d = getString(key);

		if (d == null) {
			if (mode == MODE_LENIENT) {
				return null;
			} else {
				throw new ScopeException(key);
			}
		}
				try {
					// Going through Double accepts the parser's "5.0" form. "2.9" gives 2 and
					// "-2.9" gives -2, while values beyond the int range clamp to
					// Integer.MAX_VALUE or MIN_VALUE.
					return (int) Double.valueOf(d).doubleValue();
				} catch (NumberFormatException e) {
					throw new SyntaxException(key);
				}
	}

	/**
	 * Gets a Dimension for a given key.
	 * @param key for instance, "xmi.value"
	 * @return Dimension with the given key.
	 * Returns NULL if the property is not found in lenient mode.
	 * @throws SexprException if not found and not in lenient mode.
	 */
	public java.awt.Dimension getDimension(String key) throws SexprException {

		// int[] values of the wrong length are reported as syntax errors.
		Object val = null;
		int valueIndex = ArrayWrapper.indexOf(ArrayWrapper.configureData(names, nameCount), key);
		if (valueIndex == -1) {
			if (mode == MODE_LENIENT) {
				return null;
			} else {
				throw new ScopeException(key);
			}
		} else {
			val = values[valueIndex];
		}
		if (!(val instanceof int[]))
			throw new SyntaxException(key);

		int[] pl = (int[]) val;
		if (pl.length == 2) {
			return new java.awt.Dimension(pl[0], pl[1]);
		} else {
			throw new SyntaxException(key);
		}
	}

	/**
	 * Gets a Point for a given key.
	 * @param key for instance, "xmi.value"
	 * @return Point with the given key.
	 * Returns NULL if the property is not found in lenient mode.
	 * @throws SexprException if not found and not in lenient mode.
	 */
	public java.awt.Point getPoint(String key) throws SexprException {

		// int[] values of the wrong length are reported as syntax errors.
		Object val = null;
		int valueIndex = ArrayWrapper.indexOf(ArrayWrapper.configureData(names, nameCount), key);

		if (valueIndex == -1) {
			if (mode == MODE_LENIENT) {
				return null;
			} else {
				throw new ScopeException(key);
			}
		} else {
			val = values[valueIndex];
		}

		if (!(val instanceof int[]))
			throw new SyntaxException(key);

		int[] pl = (int[]) val;

		if (pl.length == 2) {
			return new java.awt.Point(pl[0], pl[1]);
		} else {
			throw new SyntaxException(key);
		}
	}

	/**
	 * Gets a Rectangle for a given key.
	 * @param key for instance, "xmi.value"
	 * @return Rectangle with the given key.
	 * Returns NULL if the property is not found in lenient mode.
	 * @throws SexprException if not found and not in lenient mode.
	 */
	public java.awt.Rectangle getRectangle(String key) throws SexprException {
		// int[] values of the wrong length are reported as syntax errors.
		Object val = null;
		int valueIndex = ArrayWrapper.indexOf(ArrayWrapper.configureData(names, nameCount), key);
		if (valueIndex == -1) {
			if (mode == MODE_LENIENT) {
				return null;
			} else {
				throw new ScopeException(key);
				}
		} else {
			val = values[valueIndex];
		}

		if (!(val instanceof int[]))
			throw new SyntaxException(key);

		int[] rl = (int[]) val;

		// The parser builds four ints from two points, so points 10,20 and 30,40 give x 10, y 20,
		// width 30 and height 40.
		if (rl.length == 4) {
			return new java.awt.Rectangle(rl[0], rl[1], rl[2], rl[3]);
		} else {
			throw new SyntaxException(key);
		}
	}

	/**
	 * Gets a String for a given key.
	 * @param key for instance, "xmi.value"
	 * @return String with the given key, or "" for a missing value key.
	 * Returns NULL if the property is not found in lenient mode.
	 * @throws SexprException if not found and not in lenient mode.
	 */
	public String getString(String key) throws SexprException {
		// A null key returns null even in strict mode.
		if (key == null) {
			return null;
		}
		Object val = null;
		int valueIndex = ArrayWrapper.indexOf(ArrayWrapper.configureData(names, nameCount), key);
		if (valueIndex == -1) {
			// This key reads as "" when absent, in either mode.
			if (key.equals(valueKey()))
				return "";
			else {
				if (mode == MODE_LENIENT) {
					return null;
				} else {
					// The whole set is printed to standard error before the strict-mode failure.
					System.err.println(this);
					throw new ScopeException(key);
				}
			}
		} else {
			val = values[valueIndex];
		}

		if (val instanceof String) {
			return (String) val;
		} else {
			throw new SyntaxException(key);
		}
	}

	/**
	 * Key whose missing value is read as an empty string by getString().
	 */
	protected String valueKey() {
		// Subclasses may override this; getString and addValueKey both compare against it.
		return "xmi.value";
	}

	/**
	 * Delete a property name and it's associated value.
	 */
	public void removeProperty(String key) 	{
		
		ArrayWrapper.Data namesData = ArrayWrapper.configureData(names, nameCount);
		int nameIndex = ArrayWrapper.indexOf(namesData, key);
		
		if (nameIndex != -1) {
			ArrayWrapper.remove(namesData, nameIndex);
			names = namesData.elementData;
			nameCount = namesData.size;
			
			ArrayWrapper.Data valuesData = ArrayWrapper.configureData(values, valueCount);
			ArrayWrapper.remove(valuesData, nameIndex);
			values = valuesData.elementData;
			valueCount = valuesData.size;
		}
	}

	/** Returns the number of named element entry values */
	public int getPropertyCount() {
		return nameCount;
	}

	/**
	 * Accessor for internal array.
	 */
	public Object[] getValues() {
		// Returns the backing array itself. It may be longer than getPropertyCount() and may be
		// replaced by the next mutation.
		return values;
	}

	/**
	 * insert an entry to the list of unnamed (anonymous) values
	 */
	public void addUnnamed(Object entry) {
		if (unnamedValues == null) {
			unnamedValues = new ArrayList();
		}
		// Entries added here are not adopted, so this call does not set their parent.
		unnamedValues.add(entry);
	}

	/**
	 * Accessor to read unnamed values.
	 */
	public Object getUnnamedValue(int index)
							throws SexprException {
		// A negative index passes this check, and List.get then throws IndexOutOfBoundsException
		// instead of ScopeException.
		if (unnamedValues != null && unnamedValues.size() > index) {
			return unnamedValues.get(index);
		} else {
			throw new ScopeException(null);
		}
	}

	public PropertySet getUnnamedNode(int index)
							throws SexprException {
		if (unnamedValues != null && unnamedValues.size() > index) {
			Object o = unnamedValues.get(index);

			if (o instanceof PropertySet) {
				return (PropertySet) o;
			} else {
				throw new SyntaxException(null);
			}
		} else {
			throw new ScopeException(null);
		}
	}

	/**
	 * Accessor for internal array.
	 */
	public Object[] getNames() {
		return names;
	}

	/**
	 * Accessor to obtain the generic values.
	 */
	public Object getValueAt(int index) {
		// Only indexes below getPropertyCount() address live entries.
		return values[index];
	}

	/**
	 * Removes an unnamed value. Use with getUnnamedValue(int)
	 */
	public boolean removeUnnamed(int index) {
		if (unnamedValues != null && unnamedValues.size() > index) {
			unnamedValues.remove(index);
			return true;
		}
		return false;
	}

	/**
	 * Number of unnamed values. Use it with getUnnamedValue()
	 */
	public int getUnnamedCount() {
		if (unnamedValues == null) return 0;
		return unnamedValues.size();
	}

	/**
	 * Performance note: linear time (as well as get())
	 */
	public void removeValue(Object valueToRemove) {
		for (int i = 0; i < valueCount; i ++) {
			// Matches by identity, not equals(), and removes every occurrence. The i-- re-examines
			// the slot that shifted into i.
			if (values[i] == valueToRemove) {
				ArrayWrapper.Data namesData = ArrayWrapper.configureData(names, nameCount);
				ArrayWrapper.remove(namesData, i);
				names = namesData.elementData;
				nameCount = namesData.size;
				ArrayWrapper.Data valuesData = ArrayWrapper.configureData(values, valueCount);
				ArrayWrapper.remove(valuesData, i);
				values = valuesData.elementData;
				valueCount = valuesData.size;
				i --;
			}
		}
	}

	/**
	 * Recursively removes all entries whose 'mID' part appears
	 * in the passed list. Use with caution
	 */
	public void removeByIds(Collection ids) {
		for (int i = 0; i < valueCount; i ++) {
			Object o = values[i];

			if (o instanceof PropertySet) {
				PropertySet ps = (PropertySet) o;
				int psMode = ps.getMode();
				// Lenient mode makes a missing "mID" come back as null instead of throwing. The
				// child's own mode is restored afterwards.
				ps.setMode(MODE_LENIENT);
				try {
					String curID = ps.getString("mID");

					// A matched child is dropped with its whole subtree. Only unmatched children,
					// and those whose "mID" is not a string, are searched further.
					if (curID != null && ids.contains(curID)) {
						ArrayWrapper.Data namesData = ArrayWrapper.configureData(names, nameCount);
						ArrayWrapper.remove(namesData, i);
						names = namesData.elementData;
						nameCount = namesData.size;
						ArrayWrapper.Data valuesData = ArrayWrapper.configureData(values, valueCount);
						ArrayWrapper.remove(valuesData, i);
						values = valuesData.elementData;
						valueCount = valuesData.size;
						i --;
					} else 	{ ps.removeByIds(ids); }
				} catch (SexprException e) { ps.removeByIds(ids); }
				ps.setMode(psMode);
			}
		}

		if (unnamedValues != null) {
			for (int i = 0; i < unnamedValues.size(); i ++) {
				Object obj = unnamedValues.get(i);

				if (obj instanceof PropertySet) {
					PropertySet ps = (PropertySet) obj;
					int psMode = ps.getMode();
					ps.setMode(MODE_LENIENT);
					try {
						String curID = ps.getString("mID");
						if (curID != null && ids.contains(curID)) {
							unnamedValues.remove(obj);
							// Removal shifts later elements down, so this index is examined again.
							i --;
						} else {
							ps.removeByIds(ids);
						}
					} catch (SexprException ex) { ps.removeByIds(ids); }
					ps.setMode(psMode);
				}
			}
		}
	}

	@Override
	public String toString() {
		try {
			// Any failure while dumping, such as a null value or a name that is not a String,
			// makes toString return null.
			return dump(0).toString();
		} catch (Exception ex) {
			return null;
		}
	}

	private StringBuffer dump(final int indent)	{
		StringBuffer sb = new StringBuffer();

		indent(sb, indent).append("Name: ").append(name).append("\n");

		// named entries
		indent(sb, indent).append("Named properties:\n");
		// Nested sets are printed one space deeper per level.
		for (int i = 0; i < nameCount; i ++) {
			String curName = (String) names[i];
			Object val = values[i];

			if (val instanceof PropertySet) {
				indent(sb, indent).append(' ').append(curName)
								  .append(" - ")
								  .append("\n")
								  .append(((PropertySet) val).dump(indent + 1).toString());
			} else {
				indent(sb, indent).append(' ').append(curName)
								  .append(" - ")
								  .append(val.toString())
								  .append('\n');
			}
		}

		// unnamed entries
		if (unnamedValues != null) {
			indent(sb, indent).append("Unamed values:\n");
			for (int i = 0; i < unnamedValues.size(); i ++) {
				Object o = unnamedValues.get(i);
				if (o instanceof PropertySet)
				{
					indent(sb, indent).append(((PropertySet) o).dump(indent + 1).toString());
				} else {
					indent(sb, indent).append(o.toString()).append('\n');
				}
			}
		}

		return sb;
	}

	private StringBuffer indent(StringBuffer sb, int indent) {
		for (int i = 0; i < indent; i ++) {
			sb.append(' ');
		}
		return sb;
	}

	/**
	 * Hook for subclasses, run before the lookup in getNode and getObject only; the other getters
	 * skip it.
	 */
	protected void prepare(){}

	public void setName(String aName) {
		name = aName;
	}
	public boolean hasProperty(String aName) {
		ArrayWrapper.Data namesData = ArrayWrapper.configureData(names, nameCount);
		int index = ArrayWrapper.indexOf(namesData, aName);
		return index != -1;
	}

	/**
	 * Set by putWithFlags for nodes stored under a name, or by setParent; it stays null otherwise.
	 */
	public PropertySet getParent() {
		return parent;
	}

	/**
	 * Compares the serialized representation of the two objects.
	 */
	public boolean isSerializedEqual(PropertySet that) {
		// Java serialization writes every non-static field, so mode, allowDuplicates, the parent
		// chain and spare array capacity all affect the bytes. Equal entries under different
		// parents, or in arrays of different length, compare unequal.
		try	{
			ByteArrayOutputStream bStr1 = new ByteArrayOutputStream();
			ObjectOutputStream oStr1 = new ObjectOutputStream(bStr1);

			oStr1.writeObject(this);
			oStr1.close();

			ByteArrayOutputStream bStr2 = new ByteArrayOutputStream();
			ObjectOutputStream oStr2 = new ObjectOutputStream(bStr2);
			oStr2.writeObject(that);
			oStr2.close();

			byte[] arr1 = bStr1.toByteArray();
			byte[] arr2 = bStr2.toByteArray();

			if (arr1.length == arr2.length) {
				for (int i = 0; i < arr1.length; i ++) {
					if (arr1[i] != arr2[i]) {
						return false;
					}
				}
				return true;
			}
			return false;
		}
		catch(IOException e)	{
			e.printStackTrace();
			return false;
		}
	}
}
