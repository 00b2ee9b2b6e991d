// Stand-in for Pentaho Kettle 3.x.
package org.pentaho.di.trans.steps.excelinput;

public class Messages {
	/**
	 * Returns the key itself; Kettle looks the text up in a message bundle.
	 */
	public static String getString(String key) {
		return key;
	}

	public static String getString(String key, String param) {
		return key + " " + param;
	}
}
