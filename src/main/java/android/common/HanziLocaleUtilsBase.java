/*
 * Default name helper: the sort key is the name itself and there are no lookup keys, reported as
 * null rather than empty.
 */
package android.common;

import java.util.Iterator;

public class HanziLocaleUtilsBase {
	public String getSortKey (String name) {
		return name;
	}

	public Iterator<String> getNameLookupKeys (String name) {
		return null;
	}
}
