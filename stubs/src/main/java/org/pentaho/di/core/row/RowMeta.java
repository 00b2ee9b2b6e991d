// Stand-in for Pentaho Kettle 3.x.
package org.pentaho.di.core.row;

import java.util.ArrayList;
import java.util.List;

public class RowMeta implements RowMetaInterface {
	private final List<ValueMetaInterface> valueMetas = new ArrayList<ValueMetaInterface>();

	public void addValueMeta(ValueMetaInterface meta) {
		valueMetas.add(meta);
	}

	public int indexOfValue(String valueName) {
		for (int i = 0; i < valueMetas.size(); i++) {
			if (valueMetas.get(i).getName().equalsIgnoreCase(valueName)) {
				return i;
			}
		}
		return -1;
	}

	public ValueMetaInterface searchValueMeta(String valueName) {
		int i = indexOfValue(valueName);
		return i < 0 ? null : valueMetas.get(i);
	}
}
