// Stand-in for Pentaho Kettle 3.x.
package org.pentaho.di.core.row;

public interface RowMetaInterface {
	int indexOfValue(String valueName);

	ValueMetaInterface searchValueMeta(String valueName);
}
